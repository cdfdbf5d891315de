/*
 * Dialog base using the AllDialogTransparent style. Subclasses call setupWindow after
 * setContentView, so the window is centered, spans the full width, wraps its height and resizes
 * for the soft keyboard.
 */
package judi.com.kottlinbase.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import judi.com.pencil.R

open class BaseAlert(context: Context?) : Dialog(context, R.style.AllDialogTransparent) {

    fun setupWindow() {
        if (window != null) {
            window!!.setGravity(Gravity.CENTER)
            window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // Copies the current attributes first, so only the width and height change.
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(window!!.attributes)
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window!!.attributes = layoutParams
        }
    }
}
