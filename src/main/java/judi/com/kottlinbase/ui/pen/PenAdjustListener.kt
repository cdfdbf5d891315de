package judi.com.kottlinbase.ui.pen

import judi.com.kottlinbase.model.Adjust
import judi.com.kottlinbase.ui.BaseCallback

/**
 * One callback per editor control. onAdjustChanged instead passes a whole named Adjust.
 */
interface PenAdjustListener : BaseCallback {
    fun onAdjustChanged(name: String, adjust: Adjust)
    fun onThresholdChanged(value: Int)
    fun onToolsItemClick(value: Int)
    fun onGamaLevelChanged(value: Int)
    fun onToolsItemPreview(value: Int)
    fun onExportClick(value: Int)
    fun onContrastChanged(value: Int)
}
