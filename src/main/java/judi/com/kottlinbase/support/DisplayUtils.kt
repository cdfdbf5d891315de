/*
 * Screen width in pixels, or 0 when the context is null.
 */
package judi.com.kottlinbase.support

import android.content.Context

object DisplayUtils {
    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        return context?.resources?.displayMetrics?.widthPixels ?: 0
    }
}
