package judi.com.kottlinbase.ui.pen.editor

import android.os.Bundle
import android.view.View
import judi.com.pencil.R

/**
 * Export choices: save to the gallery (type 0) or share (type 1).
 */
class ExportFragment : BaseEditorFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_export
    }

    override fun onInit(view: View, arg: Bundle?, savedInstanceState: Bundle?) {
    }

    fun onSaveClick() {
        listener?.onExportClick(0)
    }

    fun onShareClick() {
        listener?.onExportClick(1)
    }
}
