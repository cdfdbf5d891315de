package judi.com.kottlinbase.ui.pen.editor

import android.os.Bundle

class GamaSketchLineLevel : LevelEditor() {

    companion object {
        /**
         * Stored under "arg_level", which LevelEditor.onInit reads to preset the seek bar.
         */
        fun newInstance(level: Int): LevelEditor {
            val fragment = GamaSketchLineLevel()
            val bundle = Bundle()
            bundle.putInt("arg_level", level)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This level reaches the host as the gamma level of the sketch lines.
     */
    override fun onLevelUpdate(level: Int) {
        listener?.onGamaLevelChanged(level)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
