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
     * This level reaches the host as opacity.
     */
    override fun onLevelUpdate(level: Int) {
        listener?.onOpacityChanged(level)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
