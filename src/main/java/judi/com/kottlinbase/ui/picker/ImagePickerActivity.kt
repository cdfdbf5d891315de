/*
 * A screen with no layout that makes one ACTION_GET_CONTENT request for an image. It forwards the
 * chosen URI to PencilActivity as "arg_origin_uri".
 */
package judi.com.kottlinbase.ui.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import judi.com.kottlinbase.ui.pen.PencilActivity

/**
 * Asks the system for an image and opens the editor on the one chosen; cancelled, it goes back.
 */
class ImagePickerActivity : Activity() {

    companion object {
        private const val REQUEST_PICK = 1

        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, ImagePickerActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the request is already pending, so a second picker is not launched.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && uri != null) {
            startActivity(Intent(this, PencilActivity::class.java).putExtra("arg_origin_uri", uri.toString()))
        }
        // Finishes whether or not an image came back, so this screen never stays in the back
        // stack.
        finish()
    }
}
