package judi.com.kottlinbase.ui

import android.os.Bundle

/**
 * Presenter of a screen whose view is V. The screen hands it its arguments before its own onInit.
 */
abstract class BasePresenter<V> {
    open fun initView(arguments: Bundle?, savedInstanceState: Bundle?) {
    }
}
