package judi.com.kottlinbase.ui.rate

import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.pencil.R
import kotlinx.android.synthetic.main.activity_rate.*

/**
 * Invites the user to rate the app on its store page.
 */
class RateActivity : BaseActivity<BasePresenter<*>>() {
    override fun getLayoutId(): Int = R.layout.activity_rate

    override fun createPresenter(): BasePresenter<*>? = null

    override fun onInit() {
        btnRateUs.setOnClickListener { updateApp() }
    }
}
