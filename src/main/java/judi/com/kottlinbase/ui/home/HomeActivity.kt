/*
 * Serves as the app's home screen: it sends taps to other screens and turns either a picker tap or
 * an incoming image share into a storage-permission check that ends in onStorageReady. intentMode
 * records which of the two started the check, so onStorageReady either forwards the shared Uri to
 * PencilActivity or launches the image picker. Each onResume fetches a remote pen list to show or
 * hide the new-pen badge. Back presses go through the ad helper, and onAdsClose may then ask
 * before exiting.
 */
package judi.com.kottlinbase.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.Toast
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import java.io.File
import judi.com.kottlinbase.model.PenMarketWrapper
import judi.com.kottlinbase.support.FileUtils
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.dialog.AppAlertDialog
import judi.com.kottlinbase.ui.other.OtherAppActivity
import judi.com.kottlinbase.ui.pen.PencilActivity
import judi.com.kottlinbase.ui.pen.ResourceProvider
import judi.com.kottlinbase.ui.pen.gallery.PenGalleryActivity
import judi.com.kottlinbase.ui.picker.ImagePickerActivity
import judi.com.kottlinbase.ui.rate.RateActivity
import judi.com.kottlinbase.ui.save.SaveResultActivity
import judi.com.pencil.R
import kotlinx.android.synthetic.main.activity_home.*
import permissions.dispatcher.PermissionRequest

class HomeActivity : BaseActivity<BasePresenter<*>>() {

    companion object {
        private const val MODE_PICK = 1
        private const val MODE_INTENT = 2

    }

    /**
     * Set before each checkStorageReady call because the permission result can arrive later, and
     * onStorageReady reads the mode only then.
     */
    private var intentMode = MODE_PICK

    public override fun getLayoutId(): Int = R.layout.activity_home

    override fun createPresenter(): BasePresenter<*>? = null

    private fun countCurrentPen(): Int {
        // Lists the installed pens afresh on each call; only the count is used, for comparison
        // with the market list.
        return ResourceProvider(this).listPens().size
    }

    private fun getBokehDataFile(): File {
        // Built from fixed arguments under the app's private filesDir; the download is written to
        // this file and then read back from it.
        return FileUtils.createFile(filesDir, "bokeh_version", "bokeh_market", "json")
    }

    // Downloads the pen market file and shows the "new pen" badge when it lists more pens than are installed.
    private fun refreshNewestFromServer() {
        val marketFile = getBokehDataFile()
        val marketUrl = FirebaseRemoteConfig.getInstance().getString("pencil_pen_market")
        // An empty remote-config value skips the download, so the badge keeps whatever visibility
        // it had.
        if (marketUrl.isNotEmpty()) {
            FirebaseStorage.getInstance()
                    .getReferenceFromUrl(marketUrl)
                    .getFile(marketFile)
                    .addOnSuccessListener {
                        // The download can finish after the activity has started finishing, so the
                        // views are left alone then.
                        if (!isFinishing) {
                            val json = FileUtils.readFile(marketFile)
                            Log.d("refreshNewestFromServer", ": $json")
                            val wrapper = Gson().fromJson(json, PenMarketWrapper::class.java)
                            // Reads as (wrapper?.pens?.size ?: 0) > countCurrentPen(), so a null
                            // wrapper or pen list counts as 0: with 7 pens listed and 5 installed
                            // the badge shows, and with 0 listed and 5 installed it hides.
                            if (wrapper?.pens?.size ?: 0 > countCurrentPen()) {
                                tvNewPen.visibility = View.VISIBLE
                            } else {
                                // INVISIBLE keeps the badge's layout space, so the layout does not
                                // shift.
                                tvNewPen.visibility = View.INVISIBLE
                            }
                        }
                    }

        }
    }


    /**
     * An ACTION_SEND with an image/ MIME type switches to MODE_INTENT and starts the permission
     * check at once. Any other launch falls through to MODE_PICK and waits for onPickClick.
     */
    override fun onInit() {
        intent.also { intent ->
            val action = intent.action
            val type = intent.type

            // The null check on type is needed before startsWith can be called on it.
            if (Intent.ACTION_SEND == action && type != null) {
                if (type.startsWith("image/")) {
                    intentMode = MODE_INTENT
                    checkStorageReady()
                    return
                }
            }
        }
        intentMode = MODE_PICK
    }

    /**
     * Resets the mode so that a MODE_INTENT left over from a share launch does not send the old
     * Uri again.
     */
    fun onPickClick() {
        intentMode = MODE_PICK
        checkStorageReady()
    }

    fun onSaveClick() {
        val intent = Intent(this, SaveResultActivity::class.java)
        startActivity(intent)
    }

    fun onPenGalleryClick() {
        val intent = Intent(this, PenGalleryActivity::class.java)
        startActivity(intent)
    }

    fun onRateClick() {
        intentMode = MODE_PICK
        val intent = Intent(this, RateActivity::class.java)
        startActivity(intent)
    }

    fun onPolicyClick() {
        // With no app to handle the view intent, startActivity throws ActivityNotFoundException;
        // the catch shows its message instead of crashing.
        try {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://app-policy.example/home")))
        } catch (e: Exception) {
            showMessage(e.message!!)
        }
    }

    fun onOtherClick() {
        intentMode = MODE_PICK
        val intent = Intent(this, OtherAppActivity::class.java)
        startActivity(intent)
    }

    // Called once the storage permissions are granted.
    fun onStorageReady() {
        if (intentMode == MODE_INTENT) {
            // The share's EXTRA_STREAM Uri is passed on in its string form as "arg_origin_uri". A
            // share without one opens nothing.
            val uri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri ?: return
            val filePath = uri.toString()
            openPencil(filePath)
        } else {
            ImagePickerActivity.launch(this)
        }
    }

    /**
     * Reached when a denial leaves no rationale to show, meaning the system will no longer prompt;
     * the toast explains this before openAppSettings is called.
     */
    fun onStorageNeverAsk() {
        Toast.makeText(this, R.string.msg_goto_permission, Toast.LENGTH_SHORT).show()
        openAppSettings()
    }

    /**
     * Goes straight to the system prompt without showing any rationale screen first.
     */
    fun onStorageRationale(request: PermissionRequest) {
        request.proceed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Routes every result into the storage flow, which ignores request codes other than 0.
        handleStoragePermissionResult(requestCode, grantResults)
    }

    private fun openPencil(filePath: String) {
        val intent = Intent(this, PencilActivity::class.java)
        // The Uri travels as a plain string extra under this key.
        intent.putExtra("arg_origin_uri", filePath)
        startActivity(intent)
    }

    override fun onBackPressed() {
        // super is never called, so back does not finish the activity here. When showFullAds
        // returns false, OtherAppDialog is shown instead.
        if (!adsHelper().showFullAds(100, true)) {
            val dialog = OtherAppDialog()
            dialog.show(supportFragmentManager, "OtherAppDialog")
        }
    }

    /**
     * Only reload == true offers the exit confirmation: OK finishes the activity, and Cancel has
     * no listener.
     */
    override fun onAdsClose(reload: Boolean) {
        Log.d("dddd", ": onAdsClose$reload")
        if (reload)
            AppAlertDialog
                    .Builder(this)
                    .apply {
                        setMessage(R.string.msg_confirm_exit)
                        setPositiveButton(android.R.string.ok, object : AppAlertDialog.OnClickListener {
                            override fun onClick(v: View?) {
                                finish()
                            }
                        })
                        setNegativeButton(android.R.string.cancel, null)
                    }
                    .create()
                    .show()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the badge reflects pens added while other screens were open.
        refreshNewestFromServer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // banner is the layout's view, released here after super.onDestroy().
        banner.destroy()
    }

}
