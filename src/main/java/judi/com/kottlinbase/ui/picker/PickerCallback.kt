/*
 * Single-method callback interface that passes a selected item's integer position to whatever
 * implements it.
 */
package judi.com.kottlinbase.ui.picker

interface PickerCallback {

    fun onItemSelected(position: Int)

}
