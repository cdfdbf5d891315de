/*
 * Lets the rationale path continue the storage request later: proceed asks the system with request
 * code 0 if the activity still exists, and cancel does nothing.
 */
package judi.com.kottlinbase.ui.home

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class StoragePermissionRequest constructor(target: HomeActivity) : PermissionRequest {
    /**
     * Held weakly so that a stored request does not keep a finished activity in memory.
     */
    private val weakTarget: WeakReference<HomeActivity>

    init {
        this.weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, getStoragePermissions(), 0)
    }

    override fun cancel() {
    }
}
