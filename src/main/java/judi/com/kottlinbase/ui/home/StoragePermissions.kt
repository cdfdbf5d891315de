/*
 * Runs the storage-permission flow for HomeActivity: checkStorageReady starts it, and
 * handleStoragePermissionResult, fed from onRequestPermissionsResult, completes it. Both sides use
 * request code 0.
 */
package judi.com.kottlinbase.ui.home

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val storagePermissions = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

internal fun getStoragePermissions(): Array<String> {
    return storagePermissions
}

// Runs onStorageReady when the permissions are held, otherwise asks for them.
internal fun HomeActivity.checkStorageReady() {
    if (PermissionUtils.hasSelfPermissions(this, *storagePermissions)) {
        onStorageReady()
        return
    }
    if (PermissionUtils.shouldShowRequestPermissionRationale(this, *storagePermissions)) {
        onStorageRationale(StoragePermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, storagePermissions, 0)
    }
}

internal fun HomeActivity.handleStoragePermissionResult(requestCode: Int, grantResults: IntArray) {
    // 0 is the code used by every request in this flow, so other codes belong to other requests.
    if (requestCode != 0) {
        return
    }
    if (PermissionUtils.verifyPermissions(*grantResults)) {
        onStorageReady()
    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *storagePermissions)) {
        onStorageNeverAsk()
    }
}
