package judi.com.kottlinbase.ui.pen

import judi.com.kottlinbase.model.Adjust
import judi.com.kottlinbase.ui.BaseCallback

/**
 * One callback per brush setting. onAdjustChanged instead passes a whole named Adjust.
 */
interface PenAdjustListener : BaseCallback {
    fun onAdjustChanged(name: String, adjust: Adjust)
    fun onScaleChanged(value: Int)
    fun onAngleChanged(value: Int)
    fun onOpacityChanged(value: Int)
    fun onSpacingChanged(value: Int)
    fun onHardnessChanged(value: Int)
    fun onRoughnessChanged(value: Int)
}
