/*
 * Calls ensureResources before anything else, then starts HomeActivity and finishes, so Back from
 * Home does not return here. Home is started only after ensureResources returns.
 */
package judi.com.kottlinbase.ui.splash

import android.content.Intent
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.home.HomeActivity
import judi.com.kottlinbase.ui.pen.ResourceProvider
import judi.com.pencil.R

/**
 * Launcher: unpacks the bundled pen on first start, then opens Home.
 */
class SplashActivity : BaseActivity<BasePresenter<*>>() {
    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun createPresenter(): BasePresenter<*>? = null

    override fun onInit() {
        ResourceProvider(this).ensureResources()
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
