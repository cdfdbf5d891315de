package judi.com.kottlinbase.model

/**
 * One preset of a pen: the values the editor's tools set.
 */
data class Adjust(var threshold: Int = 0, var constInput: Int = 0, var gamaLevel: Int = 0)
