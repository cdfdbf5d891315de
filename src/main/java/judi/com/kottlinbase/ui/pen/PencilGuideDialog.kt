/*
 * Shows a non-cancelable guide dialog with a tutorial image and a checkbox whose state is written
 * to the session singleton each time it toggles. The close and draw handlers both dismiss the
 * dialog first and then pass the choice on to the host activity, but only when that activity
 * implements the nested Listener; any other host just sees the dialog close.
 */
package judi.com.kottlinbase.ui.pen

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import judi.com.kottlinbase.ViewIdResources
import judi.com.kottlinbase.ui.dialog.BaseDialogFragment
import judi.com.pencil.R
import core.common.SessionManager

class PencilGuideDialog : BaseDialogFragment(), CompoundButton.OnCheckedChangeListener {
    override fun onInit(view: View?, fragmentArg: Bundle?, saveInstance: Bundle?) {
        // Back presses and touches outside don't dismiss it, so the dialog ends only through a
        // dismissal such as onCloseClick or onDrawClick.
        isCancelable = false
        requireView().findViewById<CheckBox>(ViewIdResources.checkbox).setOnCheckedChangeListener(this)
        Glide.with(this)
                .load("https://firebasestorage.googleapis.com/v0/b/sample-project.example/o/photo_project%2Ftut%2Fbrush_sketch_tut.gif?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER")
                .apply(RequestOptions().centerInside())
                .into(requireView().findViewById<ImageView>(ViewIdResources.imgTut))

    }

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        SessionManager.getInstance().isPencilGuideChecked = requireView().findViewById<CheckBox>(ViewIdResources.checkbox).isChecked
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_guide_pencil
    }

    fun onCloseClick() {
        dismissDialog()
        val host = activity
        if (host is Listener) {
            host.onClose()
        }
    }

    fun onDrawClick() {
        dismissDialog()
        val host = activity
        if (host is Listener) {
            host.onDraw()
        }
    }

    interface Listener {
        fun onDraw()

        fun onClose()
    }

}
