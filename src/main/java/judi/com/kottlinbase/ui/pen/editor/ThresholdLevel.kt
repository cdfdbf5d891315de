package judi.com.kottlinbase.ui.pen.editor

import android.os.Bundle

class ThresholdLevel : LevelEditor() {

    companion object {
        /**
         * Stored under "arg_level", which LevelEditor.onInit reads to preset the seek bar.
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
     * The threshold level reaches the host as scale.
     */
    override fun onLevelUpdate(level: Int) {
        listener?.onScaleChanged(level)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
