/*
 * Shared seek-bar editor for the level screens. onInit presets the bar from arg_level and
 * registers this fragment as the bar's listener. Only the release of a drag hands the bar's
 * progress to the subclass's onLevelUpdate, which forwards it to the host.
 */
package judi.com.kottlinbase.ui.pen.editor

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import judi.com.kottlinbase.ViewIdResources
import judi.com.pencil.R

abstract class LevelEditor : BaseEditorFragment(), SeekBar.OnSeekBarChangeListener {

    override fun layoutId(): Int {
        return R.layout.fragment_contrast_level
    }

    override fun onInit(view: View, arg: Bundle?, savedInstanceState: Bundle?) {
        if (arg != null) {
            // A missing key gives 0, and SeekBar clamps the value to its own range, so the bar
            // starts within bounds.
            val level = arg.getInt("arg_level", 0)
            val bar = requireView().findViewById<SeekBar>(ViewIdResources.seekLevel)
            bar!!.progress = level
        }

        requireView().findViewById<SeekBar>(ViewIdResources.seekLevel)!!
                .setOnSeekBarChangeListener(this)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Values are sent only when the touch ends, so dragging from 10 through 60 reports 60 once
     * rather than every step.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val bar = requireView().findViewById<SeekBar>(ViewIdResources.seekLevel)
        val value = bar!!.progress
        onLevelUpdate(value)
    }

    abstract fun onLevelUpdate(level: Int)

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
