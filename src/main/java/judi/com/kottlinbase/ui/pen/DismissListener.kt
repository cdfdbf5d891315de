package judi.com.kottlinbase.ui.pen

/**
 * Told when a tooltip closes: a on a tap that dismisses it, b when it is skipped.
 */
interface DismissListener {
    fun a(id: String?)
    fun b(id: String?)
}
