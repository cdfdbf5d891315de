package judi.com.kottlinbase.ui.pen.editor

import android.os.Bundle
import android.view.View
import judi.com.pencil.R

/**
 * Export choices: save to the gallery (hardness 0) or share (hardness 1).
 */
class ExportFragment : BaseEditorFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_export
    }

    override fun onInit(view: View, arg: Bundle?, savedInstanceState: Bundle?) {
    }

    fun onSaveClick() {
        listener?.onHardnessChanged(0)
    }

    fun onShareClick() {
        listener?.onHardnessChanged(1)
    }
}
