/*
 * Slider editor whose level reaches the host as contrast when the drag ends; all slider handling
 * lives in LevelEditor.
 */
package judi.com.kottlinbase.ui.pen.editor

import android.os.Bundle

class ContrastLevel : LevelEditor() {

    companion object {
        /**
         * Stores the starting level under arg_level, the key LevelEditor.onInit reads to preset
         * the bar.
         */
        fun newInstance(level: Int): LevelEditor {
            val fragment = ContrastLevel()
            val bundle = Bundle()
            bundle.putInt("arg_level", level)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The contrast level reaches the host as the contrast input.
     */
    override fun onLevelUpdate(level: Int) {
        listener?.onContrastChanged(level)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
