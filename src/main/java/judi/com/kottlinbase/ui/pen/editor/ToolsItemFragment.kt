package judi.com.kottlinbase.ui.pen.editor

import android.os.Bundle
import android.view.View
import judi.com.pencil.R

/**
 * Click handlers report a container id through onAngleChanged, preview handlers through
 * onSpacingChanged. containerPen has only a click handler.
 */
class ToolsItemFragment : BaseEditorFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_tools_item
    }

    override fun onInit(view: View, arg: Bundle?, savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun onCoolorClick() {
        listener?.onAngleChanged(R.id.containerColor)
    }

    /**
     * Preview ids need a matching case in PreviewToolsDialog to show an image.
     */
    fun onCoolorPreview() {
        listener?.onSpacingChanged(R.id.containerColor)
    }

    fun onFocusClick() {
        listener?.onAngleChanged(R.id.containerFocus)
    }

    fun onFocusPreview() {
        listener?.onSpacingChanged(R.id.containerFocus)
    }


    fun onGamaClick() {
        listener?.onAngleChanged(R.id.containerGama)
    }

    fun onGamaPreview() {
        listener?.onSpacingChanged(R.id.containerGama)
    }

    fun onPenClick() {
        listener?.onAngleChanged(R.id.containerPen)
    }


    fun onThresholdClick() {
        listener?.onAngleChanged(R.id.containerThreshold)
    }

    fun onThresholdPreview() {
        listener?.onSpacingChanged(R.id.containerThreshold)
    }

}
