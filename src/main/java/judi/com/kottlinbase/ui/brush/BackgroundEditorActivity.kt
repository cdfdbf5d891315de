/*
 * Lets the user brush the subject onto a transparent bitmap laid over the photo and saves that
 * bitmap as a PNG. Touches are mapped from view to photo coordinates, so the mask stays aligned
 * pixel for pixel with the photo however it is scaled on screen. Reset clears the mask; Done
 * writes it into the folder from "arg_folder".
 */
package judi.com.kottlinbase.ui.brush

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import core.common.service.Config
import judi.com.kottlinbase.support.FileUtils
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.pencil.R
import kotlinx.android.synthetic.main.activity_background_editor.*
import java.io.File

/**
 * The user paints the subject over the photo at "arg_path". Done writes the painted mask, at the
 * photo's size, into "arg_folder" and returns RESULT_OK; Back returns RESULT_CANCELED.
 */
class BackgroundEditorActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var maskView: MaskView

    override fun getLayoutId(): Int = R.layout.activity_background_editor

    override fun createPresenter(): BasePresenter<*>? = null

    override fun onInit() {
        // decodeFile gives null for a missing or unreadable file, and the screen then closes with
        // an error rather than build a view without a photo.
        val photo = BitmapFactory.decodeFile(intent.getStringExtra("arg_path"))
        if (photo == null) {
            toast(getString(R.string.msg_unknow_error))
            finish()
            return
        }
        maskView = MaskView(this, photo)
        flContain.addView(maskView)
        btnReset.setOnClickListener { maskView.reset() }
        btnDone.setOnClickListener { onDoneClick() }
    }

    private fun onDoneClick() {
        val folder = intent.getStringExtra("arg_folder")
        // Config only supplies the file name. PNG keeps the mask's transparency, which JPEG would
        // lose.
        FileUtils.saveBitmap(this, File(folder, Config(folder).maskFileName).path, maskView.mask, Bitmap.CompressFormat.PNG)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Shows the photo fitted to the view and the painted strokes over it; the strokes are drawn
     * opaque into a mask of the photo's size, transparent elsewhere.
     */
    @SuppressLint("ViewConstructor")
    class MaskView(context: Context, private val photo: Bitmap) : View(context) {
        val mask: Bitmap = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
        private val maskCanvas = Canvas(mask)
        private val toView = Matrix()
        private val toPhoto = Matrix()
        private val overlay = Paint().apply { alpha = 128 }
        private val brush = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            // The width is in photo pixels, since strokes go into the mask: a 120 x 90 photo gives
            // 9.
            strokeWidth = minOf(photo.width, photo.height) / 10f
        }
        private var lastX = 0f
        private var lastY = 0f

        fun reset() {
            mask.eraseColor(Color.TRANSPARENT)
            invalidate()
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            // CENTER keeps the aspect ratio and centres the photo. For example, a 120 x 90 photo
            // in a 480 x 480 view scales by 4 to 480 x 360 and sits 60 px from the top. toPhoto
            // inverts this mapping for touches.
            toView.setRectToRect(RectF(0f, 0f, photo.width.toFloat(), photo.height.toFloat()),
                    RectF(0f, 0f, w.toFloat(), h.toFloat()), Matrix.ScaleToFit.CENTER)
            toView.invert(toPhoto)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawBitmap(photo, toView, null)
            canvas.drawBitmap(mask, toView, overlay)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val point = floatArrayOf(event.x, event.y)
            toPhoto.mapPoints(point)
            // A new gesture starts at its own point, so its first segment is a dot instead of a
            // line from the last stroke's end.
            if (event.action == MotionEvent.ACTION_DOWN) {
                lastX = point[0]
                lastY = point[1]
            }
            // Joining each point to the previous one keeps fast moves continuous.
            maskCanvas.drawLine(lastX, lastY, point[0], point[1], brush)
            lastX = point[0]
            lastY = point[1]
            invalidate()
            return true
        }
    }
}
