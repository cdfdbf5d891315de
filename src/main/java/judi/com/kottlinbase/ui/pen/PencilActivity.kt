/*
 * Turns a picked image into a layered pencil-sketch preview and can save it as a JPEG. On start
 * the image is scaled with Glide and written into a fresh working folder described by a Config.
 * The app then shows a guide dialog once, or opens the background editor that produces a mask.
 * After that editor returns, and whenever a threshold, contrast, gamma or pen setting changes,
 * genLayersSync reruns chosen processing steps on one background thread. Those steps rewrite layer
 * files in the working folder and blend them with GPUImage into mix.png for gpuView. Editor panels
 * share one fragment slot, and the visibility of scanProgress serves as the busy flag that blocks
 * new work.
 */
package judi.com.kottlinbase.ui.pen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.os.FileObserver
import android.os.PersistableBundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import core.common.SessionManager
import core.common.service.Config
import judi.com.kottlinbase.support.FileUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.concurrent.Callable

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter

import judi.com.kottlinbase.model.Adjust
import judi.com.kottlinbase.model.Sketch
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.brush.BackgroundEditorActivity
import judi.com.kottlinbase.ui.pen.effect.PenEffectProcessor
import judi.com.kottlinbase.ui.pen.editor.BaseEditorFragment
import judi.com.kottlinbase.ui.pen.editor.ContrastLevel
import judi.com.kottlinbase.ui.pen.editor.ExportFragment
import judi.com.kottlinbase.ui.pen.editor.GamaSketchLineLevel
import judi.com.kottlinbase.ui.pen.editor.PreviewToolsDialog
import judi.com.kottlinbase.ui.pen.editor.ThresholdLevel
import judi.com.kottlinbase.ui.pen.editor.pens.PenGalleryEditor
import judi.com.kottlinbase.ui.result.ResultDetailActivity
import judi.com.kottlinbase.ui.splash.SplashActivity
import judi.com.pencil.R

import kotlinx.android.synthetic.main.activity_pencil.*

import judi.com.kottlinbase.ui.pen.DismissListener
import me.toptas.fancyshowcase.FancyShowCaseView

/**
 * Creates no presenter. The listener and guide-dialog callbacks below change sketch and then call
 * genLayersSync or open another screen.
 */
class PencilActivity : BaseActivity<BasePresenter<PenAdjustListener>>(), PenAdjustListener, PencilGuideDialog.Listener {
    private var TAG = PencilActivity::class.java.simpleName
    /**
     * Request code for the background editor; onActivityResult matches on it.
     */
    private val REQUEST_MANUAL_EDIT = 1000

    private var originUri: String? = null
    /**
     * Read from the saved bundle in onCreate. True means this instance was recreated, so onInit
     * restarts the app instead of rebuilding config, sketch and the processors.
     */
    private var hasSaveInstance = false
    /**
     * The three lateinit fields are set only in onInit's fresh-start branch; every method that
     * uses them assumes that branch ran.
     */
    private lateinit var layerCreator: PenEffectProcessor
    private lateinit var resProvider: ResourceProvider
    private lateinit var sketch: Sketch
    /**
     * Watches the layers folder during a regeneration. There is at most one, since
     * startReceiveLayerUpdate stops the previous watcher first.
     */
    private var layerUpdate: FileObserver? = null
    private var config: Config? = null
    /**
     * Pixel size of the scaled input, used as the canvas size for pattern layers. With
     * override(1080) and centerInside, a 4000x3000 photo becomes 1080x810.
     */
    private  var imgWidth: Int = 0
    private  var imgHeight: Int = 0
    /**
     * Path of the last exported JPEG, kept across state saves.
     */
    private var resultPath: String? = null


    private fun loadImage(path: String) {
        // Each load gets its own folder under filesDir/detector, named with the current time in
        // milliseconds, so no files from an earlier session are reused.
        var dir = FileUtils.getDir(FileUtils.getDir(filesDir, "detector"), "" + (System.currentTimeMillis()))


        val config = Config(dir.getPath())
        config.setTemp(true)

        // Kept in the field because the Glide callbacks and every later step read this.config!!;
        // the local val only shadows it here.
        this.config = config

        showLoading()

        // The future from submit() is ignored. Results arrive only through the listener, which
        // switches to the UI thread before touching views. Both callbacks return true, which tells
        // Glide the result has been handled.
        Glide.with(this).run {
            asBitmap()
                    .load(path)
                    .apply(RequestOptions.centerInsideTransform().override(1080))
                    .listener(object : RequestListener<Bitmap> {
                        // A failed decode shows the exception text and closes the activity.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                            runOnUiThread {
                                dismissLoading()
                                Toast.makeText(this@PencilActivity, e.toString(), Toast.LENGTH_SHORT).show()
                                finish()
                            }
                            return true
                        }

                        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

                            Log.d("dddd", "input size  ->>> " + resource?.width + "/" + resource?.height)
                            // Assumes Glide delivers a non-null bitmap on success.
                            imgWidth = resource!!.width
                            imgHeight = resource.height

                            // The same bitmap is written twice, as inputFileName and inputRaw;
                            // both paths are later passed to applyContrast in action 2.
                            FileUtils.saveBitmap(this@PencilActivity, Bitmap.CompressFormat.JPEG, dir, resource, this@PencilActivity.config!!.inputFileName)
                            FileUtils.saveBitmap(this@PencilActivity, Bitmap.CompressFormat.JPEG, dir, resource, this@PencilActivity.config!!.inputRaw)

                            runOnUiThread {
                                dismissLoading()

                                // Continues only if both sides are nonzero and the input file
                                // really exists on disk; otherwise it shows a generic error and
                                // finishes.
                                if (imgWidth != 0
                                        && imgHeight != 0 && File(this@PencilActivity.config!!.outPutDir, this@PencilActivity.config!!.inputFileName).exists()) {
                                    // The guide is shown once ever, per the SessionManager flag.
                                    // On the first run only the dialog appears; later runs go
                                    // straight to the background editor.
                                    if (SessionManager.getInstance().isGuideShown) {
                                        startBackgroundEditor()
                                    } else {
                                        SessionManager.getInstance().isGuideShown = true
                                        PencilGuideDialog().show(supportFragmentManager, "PencilGuideDialog")
                                    }
                                } else {
                                    toast(getString(R.string.msg_unknow_error))
                                    finish()
                                }
                            }
                            return true
                        }

                    }).submit()

        }
    }

    /**
     * A recreated instance has lost sketch and config, so it relaunches SplashActivity with
     * NEW_TASK and CLEAR_TASK, which clears this task rather than calling finish.
     */
    override fun onInit() {
        if (hasSaveInstance) {
            val intent = Intent(this, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        } else {
            // With no arg_origin_uri extra, or an empty one, the activity finishes at once.
            originUri = intent.getStringExtra("arg_origin_uri")

            layerCreator = PenEffectProcessor(this)

            resProvider = ResourceProvider(this)
            sketch = resProvider.getDefaultSketch()

            gpuView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
            if (originUri.isNullOrEmpty()) {
                finish()
            } else {
                loadImage(originUri!!)
            }
        }
    }

    /**
     * Returns the fragment in the shared editor slot, or null when no panel is open.
     */
    private fun currentEditorFrm(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.frmEditor)
    }

    /**
     * isBusy already shows the busy toast. The result handler later checks this same folder for
     * maskFileName.
     */
    private fun startBackgroundEditor() {
        if (isBusy()) {
            return
        }
        val intent = Intent(this, BackgroundEditorActivity::class.java)
        intent.putExtra("arg_path", File(config!!.outPutDir, config!!.inputFileName).path)
        intent.putExtra("arg_folder", config!!.outPutDir)
        startActivityForResult(intent, REQUEST_MANUAL_EDIT)
    }

    /**
     * Back closes an open editor panel first and only leaves the activity when the slot is empty.
     */
    override fun onBackPressed() {
        val editor = currentEditorFrm()
        if (editor != null && editor.isAdded) {
            detachEditor()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A recreated editor has no image or sketch and is already restarting at the splash
        // screen, so it ignores the result.
        if (requestCode == REQUEST_MANUAL_EDIT && !hasSaveInstance) {
            // On success runs actions [2, 3, 1]: contrast from the raw copy, then the threshold
            // input, then all sketch layers, then the mix. On cancel, the guide reappears only
            // while no mask file exists yet.
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, ":onActivityResult update mask")
                genLayersSync(mutableListOf(2, 3, 1))
            } else {
                if (!File(config!!.outPutDir, config!!.maskFileName).exists()) {
                    PencilGuideDialog().show(supportFragmentManager, "PencilGuideDialog")
                }
            }
        }
    }

    /**
     * The returned path is opened in ResultDetailActivity.
     */
    override fun onExportClick(type: Int) {
        if (isBusy()) {
            return
        }

        // Type 1 (share) only shows a coming-soon message.
        if (type == 1) {
            toast(getString(R.string.msg_comming_soon))
            return
        }

        // The spinner stays up until the save finishes, so isBusy blocks a second export in the
        // meantime.
        showLoading()
        // saveResult runs inside the Callable. The result path is kept in resultPath, and the
        // result screen opens only if the activity is not finishing. A failed save shows an error.
        Observable.fromCallable(Callable { saveResult() })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> { data ->
                    dismissLoading()
                    resultPath = data
                    if (!isFinishing) {
                        openResult(resultPath)
                    }
                }, Consumer<Throwable> {
                    dismissLoading()
                    toast(getString(R.string.msg_unknow_error))
                })
    }


    /**
     * Passes the saved JPEG path to the result screen as arg_path.
     */
    private fun openResult(inputImg: String?) {
        val intent = Intent(this, ResultDetailActivity::class.java)
        intent.putExtra("arg_path", inputImg)
        startActivity(intent)
    }


    @SuppressLint("CheckResult")
    fun onSaveClick() {
        // If an ExportFragment is already open, attachEditor closes it instead.
        attachEditor(ExportFragment())
    }

    override fun onDraw() {
        startBackgroundEditor()
    }

    /**
     * The value is stored as the sketch threshold.
     */
    override fun onThresholdChanged(threshold: Int) {
        sketch.threshold = threshold
        // For resDir "first" the list is [3, 1], so thresholdMask is rebuilt before the layers are
        // redrawn. Any other resDir gets [1]; among the layer types, only type 6 receives
        // sketch.threshold directly.
        when (sketch.resDir) {
            "first" -> {
                genLayersSync(mutableListOf(3, 1))
            }
            else -> {
                genLayersSync(mutableListOf(1))
            }
        }
    }

    /**
     * Action 0 builds maskFileName from grayMask and the input. genLayersSync ignores the returned
     * label.
     */
    private fun genMaskLayers(): String {
        val grayFile = File(config!!.outPutDir, config!!.grayMask)
        val inputFile = File(config!!.outPutDir, config!!.inputFileName)
        val maskFile = File(config!!.outPutDir, config!!.maskFileName)
        layerCreator.applyMaskOnInput(grayFile.path, inputFile.path, maskFile.path)
        return "mask"
    }


    /**
     * Redraws every layer in list order, each into its own path under the layers folder. Types 1
     * and 8 read thresholdMask, types 2, 4, 5 and 6 read the mask, and any other type writes
     * nothing.
     */
    private fun genSketchLayers(): String {
        sketch.layers.forEach {
            Log.d(TAG, ": ${it.name}")
            // Each layer type is rendered into its own file under the output dir
            when (it.type) {
                1 ->
                    layerCreator.fillPatternWithHardMask(resProvider.getLayerPath(config!!.outPutDir, it.name), imgWidth,
                            imgHeight,
                            resProvider.loadPatternBitmap(it.pattern, sketch.resDir), it.patternRot, it.patternScale,
                            resProvider.decodeBitmap(File(config!!.outPutDir, config!!.thresholdMask).path))

                2 ->
                    layerCreator.applySoftMask(resProvider.getLayerPath(config!!.outPutDir, it.name),
                            it.sensitivity, it.angleNumber, it.gamaLevel,
                            resProvider.decodeBitmap(File(config!!.outPutDir, config!!.inputFileName).path),
                            resProvider.decodeBitmap(File(config!!.outPutDir, config!!.maskFileName).path))

                3 ->
                    layerCreator.fillPatternLayer(resProvider.getLayerPath(config!!.outPutDir, it.name), imgWidth,
                            imgHeight, it.patternRot, it.patternScale, resProvider.getPatternPath(it.pattern, sketch.resDir))
                4 ->
                    layerCreator.applyLineDetail(resProvider.getLayerPath(config!!.outPutDir, it.name),
                            File(config!!.outPutDir, config!!.inputFileName).path,
                            File(config!!.outPutDir, config!!.maskFileName).path)

                5 ->
                    layerCreator.applyPatternTile(resProvider.getLayerPath(config!!.outPutDir, it.name), imgWidth,
                            imgHeight, resProvider.getPatternPath(it.pattern, sketch.resDir),
                            File(config!!.outPutDir, config!!.maskFileName).path)

                8 ->
                    layerCreator.fillPatternWithMask(resProvider.getLayerPath(config!!.outPutDir, it.name), imgWidth,
                            imgHeight,
                            resProvider.loadPatternBitmap(it.pattern, sketch.resDir),
                            it.patternRot, it.patternScale,
                            File(config!!.outPutDir, config!!.thresholdMask).path)

                6 -> layerCreator.applyFilterMask(
                        resProvider.getLayerPath(config!!.outPutDir, it.name),
                        File(config!!.outPutDir, config!!.inputFileName).path,
                        File(config!!.outPutDir, config!!.maskFileName).path,
                        sketch.threshold)
                else -> {
                }
            }
        }
        return "sketch layer"
    }

    /**
     * Action 3 passes the thresholdMask path together with the input, the mask and
     * sketch.threshold; layers of types 1 and 8 read thresholdMask afterwards.
     */
    private fun createInput() {
        layerCreator.applyAdjustedMask(
                File(config!!.outPutDir, config!!.thresholdMask).path,
                File(config!!.outPutDir, config!!.inputFileName).path,
                File(config!!.outPutDir, config!!.maskFileName).path, sketch.threshold)
    }


    /**
     * Folds the layer files into one image. The first layer's file is the starting bitmap, and
     * each layer is blended onto the running result as the second input. For layers [A overlay, B
     * multiply] this gives multiply(overlay(A, A), B), written as mix.png.
     */
    private fun mixLayers(): String {
        val mixPath = File(config!!.outPutDir, "mix.png")
        var bitmap: Bitmap? = null
        val gpuImage = GPUImage(this)
        sketch.layers.forEach {
            // Rereads the first layer's file when the fold starts, so the running bitmap never
            // carries over from an earlier call.
            if (bitmap == null || sketch.layers.indexOf(it) == 0) {
                bitmap = resProvider.decodeBitmap(resProvider.getLayerPath(config!!.outPutDir, it.name))
            }
            gpuImage.setImage(bitmap)

            when (it.blendMode) {
                0 -> {
                    val overlayFilter: GPUImageTwoInputFilter = GPUImageOverlayBlendFilter()
                    overlayFilter.setBitmap(resProvider.decodeBitmap(resProvider.getLayerPath(config!!.outPutDir, it.name)))
                    gpuImage.setFilter(overlayFilter)
                }
                1 -> {
                    val multiplyFilter: GPUImageTwoInputFilter = GPUImageMultiplyBlendFilter()
                    multiplyFilter.setBitmap(resProvider.decodeBitmap(resProvider.getLayerPath(config!!.outPutDir, it.name)))

                    gpuImage.setFilter(multiplyFilter)
                }
            }

            // Renders offscreen; the result becomes the first input for the next layer.
            bitmap = gpuImage.bitmapWithFilterApplied

        }

        FileUtils.saveBitmap(this, mixPath.path, bitmap, Bitmap.CompressFormat.PNG)

        return mixPath.path
    }

    override fun onContrastChanged(input: Int) {
        sketch.constInput = input
        // Actions [2, 1]: an input of 0 makes action 2 skip applyContrast, and only the layers and
        // the mix are redone.
        genLayersSync(mutableListOf(2, 1))
    }


    /**
     * Runs on the io scheduler inside onExportClick. It writes DCIM/PencilSketch/<millis>.jpg from
     * whatever gpuView currently shows, with its filter applied.
     */
    private fun saveResult(): String {
        val name = (System.currentTimeMillis()).toString()
        val saveDir = FileUtils.getDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PencilSketch"
        )
        if (!saveDir.exists()) {
            saveDir.mkdirs()
        }

        val savePath = File(saveDir, "$name.jpg")

        val gpuImg = gpuView.gpuImage

        if (!FileUtils.saveBitmap(this, savePath.path, gpuImg.bitmapWithFilterApplied, Bitmap.CompressFormat.JPEG)) {
            // The thrown IOException reaches the error consumer in onExportClick, which shows the
            // generic error.
            throw IOException("Can't write " + savePath.path)
        }

        return savePath.path
    }


    /**
     * The dialog reads the clicked button id from arg_tools_id.
     */
    override fun onToolsItemPreview(buttonId: Int) {
        val dialog = PreviewToolsDialog()
        val bundle = Bundle()
        bundle.putInt("arg_tools_id", buttonId)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "PreviewToolsDialog")
    }

    override fun onToolsItemClick(id: Int) {
        Log.d(TAG, "onToolsItemClick: ")
        if (isBusy()) {
            return
        }

        // Until the tooltip flag is set, a click shows the showcase over the clicked view, or over
        // viewTutTools if no view has that id, and does nothing else. Both DismissListener
        // callbacks set the flag.
        if (!SessionManager.getInstance().isToolTipShown) {
            var targetView = findViewById<View>(id)
            if (targetView == null) {
                targetView = viewTutTools
            }
            val msg = getString(R.string.msg_preview_tools)
            val showcase = createShowCase(targetView, msg)
            showcase.setDismissListener(object : DismissListener {
                override fun a(id: String?) {
                    SessionManager.getInstance().setToolTipShown(true)
                }

                override fun b(id: String?) {
                    SessionManager.getInstance().setToolTipShown(true)
                }
            })
            showcase.d()
            return
        }

        when (id) {

            R.id.containerThreshold -> {
                attachEditor(ThresholdLevel.newInstance(sketch.threshold))
            }


            R.id.containerColor -> {
                attachEditor(ContrastLevel.newInstance(sketch.constInput))
            }

            R.id.containerFocus -> {
                startBackgroundEditor()
            }

            // Edits the gamma of the first type-2 layer only; a pen without one gets the
            // unsupported-pen toast.
            R.id.containerGama -> {
                for (layer in sketch.layers) {
                    if (layer.type == 2) {
                        attachEditor(GamaSketchLineLevel.newInstance(layer.gamaLevel))
                        return
                    }
                }

                Toast.makeText(this, R.string.msg_unsupport_pen, Toast.LENGTH_SHORT).show()
            }

            R.id.containerPen -> {
                attachEditor(PenGalleryEditor())
            }
        }
    }

    /**
     * Opening the same panel type twice toggles it closed, even if it is a new instance, because
     * the simple class names are compared. A different type replaces the current panel.
     */
    private fun attachEditor(frm: BaseEditorFragment) {
        val editorFrm = supportFragmentManager.findFragmentById(R.id.frmEditor)

        if (editorFrm != null && editorFrm.isAdded) {
            if (editorFrm.javaClass.simpleName == frm.javaClass.simpleName) {
                detachEditor()
            } else {
                supportFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out)
                        .replace(R.id.frmEditor, frm).commit()
            }
        } else {
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out)
                    .replace(R.id.frmEditor, frm).commit()
        }
    }

    /**
     * Removes whatever fragment sits in the slot; with an empty slot it commits an empty
     * transaction.
     */
    private fun detachEditor() {
        supportFragmentManager.run {
            beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out)
                    .run {
                        findFragmentById(R.id.frmEditor)?.let {
                            remove(it)
                        }
                        commit()
                    }
        }
    }

    /**
     * Uses centered gravity by default.
     */
    fun createShowCase(view: View, msg: String): FancyShowCaseView {
        return createShowCase(view, msg, Gravity.CENTER)
    }

    fun createShowCase(view: View, msg: String, gravity: Int): FancyShowCaseView {
        return FancyShowCaseView.Builder(this)
                .a(view)
                .a(msg)
                .b(gravity)
                .a(false)
                .a(300)
                .build()
    }


    /**
     * Choosing the pen already in use with identical adjust values only shows a toast. Otherwise
     * the sketch is reloaded from patternDir, given the adjust values, and fully regenerated with
     * [2, 3, 1].
     */
    override fun onAdjustChanged(patternDir: String, adjust: Adjust) {
        Log.d(TAG, ":onUpdateSketch " + patternDir + " adjust ->>" + adjust.toString())
        if (patternDir == sketch.resDir) {
            if (sketch.equalsAdjust(adjust)) {
                toast(getString(R.string.msg_current_pen_apply))
                return
            }
        }

        sketch = resProvider.loadSketch(patternDir)
        sketch.updateAdjust(adjust)
        genLayersSync(mutableListOf(2, 3, 1))
    }

    /**
     * The return inside forEach leaves onGamaLevelChanged itself, so only the first type-2 layer
     * is changed and action 4 runs once.
     */
    override fun onGamaLevelChanged(value: Int) {
        sketch.layers.forEach {
            if (it.type == 2) {
                it.gamaLevel = value
                genLayersSync(mutableListOf(4))
                return
            }
        }
    }

    /**
     * Actions run in list order and unknown codes are ignored. mixLayers always runs last, even
     * for an empty list. The file observer is started first so names of written layer files appear
     * in tvOrigin while this runs. Runs queue on one thread, so two never write the same files at
     * once. A failure ends the progress with an error.
     */
    private fun genLayersSync(actions: List<Int>) {
        Log.d(TAG, "genLayersSync: ${sketch}")

        // The watcher starts before any work so every layer file closed during the run shows up in
        // tvOrigin.
        startReceiveLayerUpdate()
        showLoadingMessage(getString(R.string.app_name))
        Observable.fromCallable(Callable {
            // 0: mask, 1: sketch layers, 2: contrast input, 3: threshold input, 4: gamma line layer
            for (action in actions) {
                when (action) {
                    0 -> genMaskLayers()
                    2 -> {
                        if (sketch.constInput > 0) {
                            layerCreator.applyContrast(
                                    File(config!!.outPutDir, config!!.inputFileName).path,
                                    File(config!!.outPutDir, config!!.inputRaw).path,
                                    sketch.constInput)
                        }
                    }
                    1 -> {
                        genSketchLayers()
                    }
                    3 -> createInput()
                    // Action 4 redraws only the first type-2 layer, with the same call
                    // genSketchLayers uses for that type.
                    4 -> {
                        for (effect in sketch.layers) {
                            if (effect.type == 2) {
                                layerCreator.applySoftMask(resProvider.getLayerPath(this.config!!.outPutDir, effect.name), effect.sensitivity, effect.angleNumber, effect.gamaLevel,
                                        resProvider.decodeBitmap(File(this.config!!.outPutDir, this.config!!.inputFileName).path),
                                        resProvider.decodeBitmap(File(this.config!!.outPutDir, this.config!!.maskFileName).path))
                                break
                            }
                        }
                    }
                    else -> {
                    }
                }
            }

            mixLayers()
        })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> { path ->
                    if (!isFinishing) {
                        dismissLoading()
                        stopReceiveLayerUpdate()
                        // Loads mix.png into the preview and forces a redraw.
                        gpuView.setImage(File(path))
                        gpuView.requestRender()
                    }
                }, Consumer<Throwable> {
                    if (!isFinishing) {
                        dismissLoading()
                        stopReceiveLayerUpdate()
                        toast(getString(R.string.msg_unknow_error))
                    }
                })
    }

    /**
     * Replaces any current watcher. CLOSE_WRITE fires when a written file is closed, and path is
     * the file name within the layers folder.
     */
    private fun startReceiveLayerUpdate() {
        stopReceiveLayerUpdate()
        val layerPath = resProvider.getLayersDirPath(config!!.outPutDir)
        layerUpdate = object : FileObserver(layerPath, FileObserver.CLOSE_WRITE) {
            override fun onEvent(event: Int, path: String?) {
                if (event == FileObserver.CLOSE_WRITE && !path.isNullOrEmpty()) {
                    runOnUiThread {
                        if (!isFinishing) {
                            tvOrigin.text = path
                        }
                    }
                }
            }

        }

        layerUpdate!!.startWatching()
    }

    /**
     * No presenter is used, so null is returned.
     */
    override fun createPresenter(): BasePresenter<PenAdjustListener>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pencil
    }

    private fun stopReceiveLayerUpdate() {
        layerUpdate?.stopWatching()
        layerUpdate = null
    }

    /**
     * Only the flag is written here; onCreate reads it back to detect recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("arg_has_save", true)
        Log.d(TAG, ":onSaveInstanceState ")
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        stopReceiveLayerUpdate()
        adsBanner?.a()
        super.onDestroy()
    }

    /**
     * The flag is read before super.onCreate so it is already set if the base class's creation
     * path reaches onInit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            hasSaveInstance = savedInstanceState.getBoolean("arg_has_save")
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * This overload also stores the image size and the last result path, so onRestoreInstanceState
     * can read them back.
     */
    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState?.putInt("arg_img_width", imgWidth)
        outState?.putInt("arg_img_height", imgHeight)

        resultPath?.let {
            outState?.putString("arg_result_path" ,it)
        }
    }

    /**
     * Missing keys read as 0 for the sizes and null for the path; an already known resultPath is
     * not overwritten.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (resultPath.isNullOrEmpty() && savedInstanceState != null) {
            resultPath = savedInstanceState.getString("arg_result_path")
        }

        if (savedInstanceState != null) {
            imgWidth = savedInstanceState.getInt("arg_img_width")
        }

        if (savedInstanceState != null) {
            imgHeight = savedInstanceState.getInt("arg_img_height")
        }
    }

    /**
     * The message is ignored. Unlike showLoading, this keeps tvOrigin visible so the watcher can
     * show file names in it.
     */
    override fun showLoadingMessage(msg: String) {
        scanProgress.visibility = View.VISIBLE
        tvOrigin.visibility = View.VISIBLE
    }

    override fun onClose() {
        finish()
    }

    override fun showLoading() {
        scanProgress.visibility = View.VISIBLE
        tvOrigin.visibility = View.GONE
    }

    /**
     * Clears the text so the next regeneration does not start with a stale file name.
     */
    override fun dismissLoading() {
        tvOrigin.text = ""
        scanProgress.visibility = View.GONE
        tvOrigin.visibility = View.GONE
    }

    /**
     * Busy means the spinner is visible. Every busy result also shows a toast, so callers just
     * return.
     */
    override fun isBusy(): Boolean {
        val busy = scanProgress.visibility == View.VISIBLE
        if (busy) {
            Toast.makeText(this, R.string.msg_is_busy, Toast.LENGTH_SHORT).show()
        }

        return busy
    }
}
