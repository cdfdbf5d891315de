/*
 * Both handlers dismiss the dialog before acting: Download then starts OtherAppActivity from the
 * host activity, and Exit finishes the host.
 */
package judi.com.kottlinbase.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import judi.com.kottlinbase.ui.dialog.BaseDialogFragment
import judi.com.kottlinbase.ui.other.OtherAppActivity
import judi.com.pencil.R

/**
 * Shown on leaving Home: Download opens the other apps, Exit closes Home.
 */
class OtherAppDialog : BaseDialogFragment() {
    override fun getLayoutId(): Int = R.layout.dialog_other_app

    override fun onInit(view: View?, fragmentArg: Bundle?, saveInstance: Bundle?) {
    }

    fun onDownloadClick() {
        dismissDialog()
        startActivity(Intent(activity, OtherAppActivity::class.java))
    }

    fun onExistClick() {
        dismissDialog()
        // activity is null once the fragment is detached, and then nothing is finished.
        activity?.finish()
    }
}
