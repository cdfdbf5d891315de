/*
 * Tool menu panel that keeps no state. Each handler forwards one fixed container id to the host
 * listener, and the host acts on that id. The same ids key the images in PreviewToolsDialog. If no
 * host implements PenAdjustListener, every handler does nothing.
 */
package judi.com.kottlinbase.ui.pen.editor

import android.os.Bundle
import android.view.View
import judi.com.pencil.R

/**
 * Click handlers report a container id through onToolsItemClick, preview handlers through
 * onToolsItemPreview. containerPen has only a click handler.
 */
class ToolsItemFragment : BaseEditorFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_tools_item
    }

    /**
     * Nothing to set up, because the handlers read no views and only pass constant ids.
     */
    override fun onInit(view: View, arg: Bundle?, savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The Coolor handlers send containerColor, the id PreviewToolsDialog maps to its first image
     * address.
     */
    fun onCoolorClick() {
        listener?.onToolsItemClick(R.id.containerColor)
    }

    fun onCoolorPreview() {
        listener?.onToolsItemPreview(R.id.containerColor)
    }

    fun onFocusClick() {
        listener?.onToolsItemClick(R.id.containerFocus)
    }

    fun onFocusPreview() {
        listener?.onToolsItemPreview(R.id.containerFocus)
    }


    fun onGamaClick() {
        listener?.onToolsItemClick(R.id.containerGama)
    }

    fun onGamaPreview() {
        listener?.onToolsItemPreview(R.id.containerGama)
    }

    /**
     * Because PreviewToolsDialog has no case for containerPen, a preview for it would show the
     * empty address.
     */
    fun onPenClick() {
        listener?.onToolsItemClick(R.id.containerPen)
    }


    fun onThresholdClick() {
        listener?.onToolsItemClick(R.id.containerThreshold)
    }

    fun onThresholdPreview() {
        listener?.onToolsItemPreview(R.id.containerThreshold)
    }

}
