/*
 * Base for fragments that pair a layout with a presenter. The presenter is built once in onCreate
 * and the layoutId() layout is inflated in onCreateView. In onViewCreated, views are bound and
 * then the presenter and onInit get the arguments and saved state. onDestroyView calls cleanup,
 * which subclasses override to release view-bound resources.
 */
package judi.com.kottlinbase.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife

abstract class BaseFragment<P : BasePresenter<*>> : Fragment(), BaseView {
    /**
     * Null when createPresenter returns null, and then initView is skipped.
     */
    private var presenter: P? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutId(), container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding runs before the presenter and onInit so subclasses can use the injected views.
        ButterKnife.bind(this, view)
        presenter?.initView(arguments, savedInstanceState)
        onInit(view, arguments, savedInstanceState)
    }

    abstract fun onInit(view: View, arguments: Bundle?, savedInstanceState: Bundle?)

    override fun onDestroyView() {
        super.onDestroyView()
        cleanup()
    }

    open fun cleanup() {}

    abstract fun createPresenter(): P?
    abstract fun layoutId(): Int
}
