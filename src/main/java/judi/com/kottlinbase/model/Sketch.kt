/*
 * Holds one pen's settings and compares or applies Adjust presets against them. threshold and
 * constInput sit on the sketch itself, but the gamma level lives on the first layer whose type is
 * 2.
 */
package judi.com.kottlinbase.model

/**
 * A pen's data.json: the layers PencilActivity renders and mixes, and the adjusts it offers.
 */
class Sketch(var resDir: String = "", var threshold: Int = 0, var constInput: Int = 0,
             val adjusts: List<Adjust> = listOf(), val layers: List<Layer> = listOf()) {

    private fun lineLayer(): Layer? = layers.firstOrNull { it.type == 2 }

    fun equalsAdjust(adjust: Adjust): Boolean {
        // Without such a layer the gamma test compares the adjust with itself, so only threshold
        // and constInput decide.
        return threshold == adjust.threshold && constInput == adjust.constInput &&
                (lineLayer()?.gamaLevel ?: adjust.gamaLevel) == adjust.gamaLevel
    }

    fun updateAdjust(adjust: Adjust) {
        threshold = adjust.threshold
        constInput = adjust.constInput
        lineLayer()?.gamaLevel = adjust.gamaLevel
    }

    class Layer(val name: String = "", val type: Int = 0, val pattern: String = "", val patternRot: Float = 0f,
                val patternScale: Float = 1f, val sensitivity: Float = 0f, val angleNumber: Float = 0f,
                var gamaLevel: Int = 0, val blendMode: Int = 0)
}
