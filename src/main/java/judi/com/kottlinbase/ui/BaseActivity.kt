/*
 * onCreate runs a fixed order: session flags, layout, view binding, presenter, then the subclass's
 * onInit. By onInit the views are therefore bound and the presenter has seen the intent's extras.
 * The progress dialog is built on first use and reused, and isBusy reports whether it is on
 * screen. The store and settings helpers start system activities.
 */
package judi.com.kottlinbase.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import ads.AdsHelper
import ads.AdsSettings
import androidx.fragment.app.FragmentActivity
import butterknife.ButterKnife
import core.common.SessionManager
import judi.com.kottlinbase.ui.dialog.AppAlertDialog
import judi.com.kottlinbase.ui.dialog.ProgressDialog
import judi.com.pencil.R

/**
 * Sets the subclass's layout, binds its views and calls onInit. Loading, progress and messages
 * share one ProgressDialog and AppAlertDialog.
 */
abstract class BaseActivity<P : BasePresenter<*>> : FragmentActivity(), BaseView {
    private var presenter: P? = null
    private var progressDialog: ProgressDialog? = null
    private val adsHelper = AdsHelper()
    val settings = AdsSettings()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first, so any onInit can rely on SessionManager.getInstance() being set.
        SessionManager.init(this)
        setContentView(getLayoutId())
        // Binding looks views up in the content view, so it must follow setContentView.
        ButterKnife.bind(this)
        // createPresenter may return null, as every screen shown here does; initView is then
        // skipped.
        presenter = createPresenter()
        presenter?.initView(intent.extras, savedInstanceState)
        onInit()
    }

    protected abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P?

    abstract fun onInit()

    fun adsHelper(): AdsHelper = adsHelper

    /** Called when a full-screen ad closes. */
    open fun onAdsClose(reload: Boolean) {
    }

    fun showMessage(message: String) {
        AppAlertDialog.Builder(this).setMessage(message).create().show()
    }

    fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    open fun showLoading() {
        showProgress()
    }

    open fun showLoadingMessage(msg: String) {
        showProgress()
        showProgressText(msg)
    }

    open fun dismissLoading() {
        hideProgress()
    }

    open fun isBusy(): Boolean = progressDialog?.isShowing == true

    fun showProgress() {
        // Built on the first call and kept, so repeated calls show the same dialog.
        val dialog = progressDialog ?: ProgressDialog(this).also { progressDialog = it }
        dialog.show()
    }

    fun hideProgress() {
        progressDialog?.dismiss()
    }

    fun showProgressText(text: String) {
        // Does nothing until showProgress has created the dialog, which is why showLoadingMessage
        // shows the dialog before setting the text.
        progressDialog?.setProgressMessage(text)
    }

    fun openAppSettings() {
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
    }

    /** Opens the app store's page of the app with that package; without a store, says so. */
    fun openStore(appPackage: String) {
        try {
            // The market scheme needs a store app; without one startActivity throws
            // ActivityNotFoundException, which the catch turns into a message.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackage")))
        } catch (e: ActivityNotFoundException) {
            showMessage(getString(R.string.msg_no_store))
        }
    }

    fun updateApp() {
        openStore(packageName)
    }
}
