/*
 * Shows the progress layout in a window set up by BaseAlert, with a message line that can be
 * hidden.
 */
package judi.com.kottlinbase.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import judi.com.kottlinbase.ViewIdResources
import judi.com.pencil.R

class ProgressDialog(context: Context) : BaseAlert(context) {
    fun setProgressMessage(mesage: String) {
        // An empty message hides the line as INVISIBLE, so it keeps its space and the dialog keeps
        // its size.
        findViewById<TextView>(ViewIdResources.tvProgressMsg).visibility = if (mesage.isEmpty()) View.INVISIBLE else View.VISIBLE
        findViewById<TextView>(ViewIdResources.tvProgressMsg).text = mesage
    }

    /**
     * Hides the message line before dismissing; the old text stays, but the next
     * setProgressMessage call sets the visibility again.
     */
    override fun dismiss() {
        findViewById<TextView>(ViewIdResources.tvProgressMsg).visibility = View.INVISIBLE
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress)
        setupWindow()
    }
}
