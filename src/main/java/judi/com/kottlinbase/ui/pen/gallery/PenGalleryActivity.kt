/*
 * Shows a list of downloadable pen packages and installs the one the user picks. loadData fills
 * the shared list from a cached market JSON in filesDir, or from a bundled raw resource when no
 * cache exists, and then tells the adapter to redraw. refreshNewestFromServer downloads a newer
 * JSON over that same cache file and offers a reload when the pen count changed. A click checks
 * the item's minVersion, then downloads it at once or defers the download to onAdsClose.
 * downloadBokeh saves a zip in cacheDir and unzips it into the resource directory, and
 * onBackPressed reports RESULT_OK once a package has been installed.
 */
package judi.com.kottlinbase.ui.pen.gallery

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import judi.com.kottlinbase.model.PenMarket
import judi.com.kottlinbase.model.PenMarketWrapper
import judi.com.kottlinbase.support.FileUtils
import judi.com.kottlinbase.support.ItemClickSupport
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.dialog.AppAlertDialog
import judi.com.kottlinbase.ui.pen.ResourceProvider
import judi.com.pencil.R
import kotlinx.android.synthetic.main.activity_pen_market.*
import java.io.File
import java.io.IOException

class PenGalleryActivity : BaseActivity<BasePresenter<*>>(), ItemClickSupport.OnItemClickListener {
    /**
     * The adapter gets this same list instance in onInit, so every reload clears and refills it in
     * place before notifying the adapter.
     */
    private val list: MutableList<PenMarket> = mutableListOf()
    private var resProvider: ResourceProvider? = null
    /**
     * Starts as cancelled and becomes RESULT_OK only after a successful unzip; onBackPressed
     * returns it to the caller.
     */
    private var resultCode = Activity.RESULT_CANCELED
    /**
     * Holds the clicked position while a download waits for onAdsClose.
     */
    private var lastPosition = 0
    private fun getBokehDataFile(): File = FileUtils.createFile(filesDir, "bokeh_version", "bokeh_market", "json")
    private fun loadData() {
        val file = getBokehDataFile()
        // The downloaded copy takes priority, so after refreshNewestFromServer has written the
        // file, later loads use it instead of the bundled data.
        val json = if (file.exists()) {
            FileUtils.readFile(file)
        } else {
            FileUtils.readRawResource(this, R.raw.pen_market)
        }

        val market = Gson().fromJson(json, PenMarketWrapper::class.java)
        // If parsing yields null or no pens, the current list is kept unchanged, but the adapter
        // is still notified.
        if (market?.pens != null) {
            list.clear()
            this.list.addAll(market.pens)
        }
        recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun refreshNewestFromServer() {
        val file = getBokehDataFile()
        val url = FirebaseRemoteConfig.getInstance().getString("pencil_pen_market")
        // With no configured URL, nothing is fetched and the progress bar stays hidden.
        if (url.isNullOrEmpty()) return
        progress_bar.visibility = View.VISIBLE
        val storage = FirebaseStorage.getInstance().getReferenceFromUrl(url)
        // This overwrites the file that loadData reads, so the new data is used on the next load
        // even if the user declines the refresh dialog.
        val task = storage.getFile(file)
        task.addOnFailureListener {
            if (!isFinishing) progress_bar.visibility = View.GONE
        }
        task.addOnSuccessListener {
            if (!isFinishing) {
                progress_bar.visibility = View.GONE
                val json = FileUtils.readFile(file)
                Log.d("refreshNewestFromServer", ": $json")

                val market = Gson().fromJson(json, PenMarketWrapper::class.java)
                Log.d("refreshNewestFromServer", "${market?.pens?.size}/${this.list.size}")
                // Only the counts are compared. For example, 12 server pens against 10 shown opens
                // the dialog, while 10 against 10 does not, even if the contents differ.
                if (market?.pens != null && market.pens.size != this.list.size) {
                    AppAlertDialog.Builder(this)
                            .setMessage(R.string.msg_new_pen_available)
                            .setPositiveButton(R.string.btn_refresh) {
                                loadData()
                            }
                            .create().show()
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_pen_market
    }

    override fun onInit() {
        resProvider = ResourceProvider(this)
        recyclerView.adapter = PenGalleryAdapter(this, list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        ItemClickSupport.attachTo(recyclerView).setOnItemClickListener(this)
        loadData()
        refreshNewestFromServer()
    }


    override fun onBackPressed() {
        setResult(resultCode)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        adsBanner?.cancel()
    }

    private fun isInsideDir(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalPath
        val filePath = file.canonicalPath
        // Appending the separator rejects a sibling path such as /a/res2/x against base /a/res,
        // and it also rejects the base directory itself.
        return filePath.startsWith(basePath + File.separator)
    }

    private fun downloadBokeh(pen: PenMarket, dir: File) {
        val destFile = File(resProvider!!.getResDir(), pen.folder)
        // pen.folder comes from the downloaded JSON, so any value that resolves outside the
        // resource directory, such as one containing "..", is refused before anything is fetched.
        if (!isInsideDir(File(resProvider!!.getResDir(), "."), destFile)) {
            showMessage(getString(R.string.msg_unknow_error))
            return
        }
        showProgress()
        val saveFile = FileUtils.createFile(cacheDir, "bokeh", "zip")
        val storage = FirebaseStorage.getInstance().getReferenceFromUrl(pen.url)
        val task = storage.getFile(saveFile)
        task.addOnSuccessListener {
            // Progress is hidden before the isFinishing check, so the indicator is dismissed in
            // both cases.
            hideProgress()
            if (!isFinishing) {
                if (saveFile.exists()) {
                    try {
                        // Extracts into destFile's parent rather than into destFile itself, so the
                        // entries inside the archive decide the resulting folder layout.
                        FileUtils.unzip(saveFile.inputStream(), destFile.parentFile)
                        showMessage(getString(R.string.msg_bokeh_downloaded))
                        resultCode = Activity.RESULT_OK
                    } catch (e: IOException) {
                        showMessage(e.message ?: getString(R.string.msg_unknow_error))
                    }
                } else {
                    showMessage(getString(R.string.msg_unknow_error))
                }

            }

        }
        task.addOnFailureListener {
            hideProgress()
            showMessage(it?.message ?: getString(R.string.msg_unknow_error))
        }
        task.addOnProgressListener {
            if (!isFinishing) {
                try {
                    // For example, 512 of 2048 bytes gives 25%. A zero totalByteCount makes the
                    // Long division throw, and the catch below silently skips that update.
                    val progress = it.bytesTransferred * 100 / it.totalByteCount
                    showProgressText(getString(R.string.msg_downloading) + " " + progress + "%")
                } catch (ex: Exception) {

                }

            }
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, position: Int, v: View?) {
        // Items whose minVersion is greater than 6 offer updateApp instead of a download.
        if (6 < list[position].minVersion) {
            AppAlertDialog.Builder(this)
                    .setMessage(R.string.msg_require_update_app)
                    .setPositiveButton(android.R.string.yes) { updateApp() }
                    .setNegativeButton(android.R.string.no, null)
                    .create().show()
        } else {
            // When setting 25 is off, the download starts immediately; otherwise only the position
            // is stored and onAdsClose starts the download later.
            if (!settings.isEnabled(25, false)) {
                startDownload(list[position])
            } else {
                lastPosition = position
            }
        }
    }

    override fun onAdsClose(finished: Boolean) {
        // The bounds check guards against a list that changed, for example by a refresh, between
        // the click and the close callback.
        if (lastPosition < 0 || lastPosition >= list.size) return
        startDownload(list[lastPosition])
    }

    private fun startDownload(penMarket: PenMarket) {
        val file = File(filesDir, "bokeh")
        // A package that already exists asks for confirmation before it is downloaded and
        // extracted again.
        if (checkPackageDownloaded(penMarket, file)) {
            AppAlertDialog.Builder(this)
                    .setTitle(R.string.msg_pen_has_download)
                    .setMessage(R.string.msg_update_package)
                    .setPositiveButton(android.R.string.ok) {
                        downloadBokeh(penMarket, file)
                    }.create().show()
        } else {
            downloadBokeh(penMarket, file)
        }
    }

    private fun checkPackageDownloaded(pen: PenMarket, dir: File): Boolean {
        val destDir = File(resProvider!!.getResDir(), pen.folder)
        // listFiles returns null for a path that is not a readable directory, so the package
        // counts as downloaded only when the folder exists and has entries.
        return destDir.exists() && destDir.listFiles() != null && !destDir.listFiles().isEmpty()
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

}
