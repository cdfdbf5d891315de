/*
 * Slider editor whose level reaches the host as the sketch threshold when the drag ends; all
 * slider handling lives in LevelEditor.
 */
package judi.com.kottlinbase.ui.pen.editor

import android.os.Bundle

class ThresholdLevel : LevelEditor() {

    companion object {
        /**
         * Stores the starting level under arg_level, the key LevelEditor.onInit reads to preset
         * the bar.
         */
        fun newInstance(level: Int): LevelEditor {
            val fragment = ThresholdLevel()
            val bundle = Bundle()
            bundle.putInt("arg_level", level)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The threshold level reaches the host as the sketch threshold.
     */
    override fun onLevelUpdate(level: Int) {
        listener?.onThresholdChanged(level)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
