/*
 * Renders sketch layers as PNG files. Each method loads its source bitmaps, runs a GPUImage filter
 * chain or draws a tiled pattern, optionally blends the result through a mask with MaskBlender or
 * MaskFilter, and saves it at the given path. Bitmaps are read from paths through blocking Glide
 * loads with caching turned off. Slider values on a 0..100 scale become filter parameters through
 * remap. Every MaskBlender use calls setMode, init, setOutputBitmap and blend in that order, and
 * the bitmap saved afterwards is always the one passed to setOutputBitmap.
 */
package judi.com.kottlinbase.ui.pen.effect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter
import judi.com.kottlinbase.ui.pen.effect.blend.MaskBlender
import judi.com.kottlinbase.ui.pen.filter.BinaryThresholdFilter
import judi.com.kottlinbase.ui.pen.filter.EdgeFilter
import judi.com.kottlinbase.ui.pen.filter.MaskFilter
import judi.com.kottlinbase.ui.pen.filter.ThresholdFilter
import judi.com.kottlinbase.support.FileUtils
import java.io.File

class PenEffectProcessor(private val context: Context) {

    /**
     * Maps value linearly from inMin..inMax to outMin..outMax without clamping; for example, 50
     * taken from 0..100 to 0.2..0.8 gives 50*0.6/100+0.2 = 0.5, and 120 gives 0.92. An inMax equal
     * to inMin divides by zero.
     */
    fun remap(value: Float, inMin: Float, inMax: Float, outMin: Float, outMax: Float): Float {
        return (value - inMin) * (outMax - outMin) / (inMax - inMin) + outMin
    }

    /**
     * submit().get() blocks the calling thread until Glide has decoded the image, and Glide
     * rejects this blocking get on the main thread. Skipping both caches means a file rewritten at
     * the same path is read again from disk rather than served stale.
     */
    private fun loadBitmap(path: String?): Bitmap {
        return Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .submit()
                .get()
    }

    /**
     * This is the same blocking load, but the image is center-cropped and scaled to exactly w by h
     * so the pattern matches the layer size.
     */
    private fun loadBitmapSized(path: String?, w: Int, h: Int): Bitmap {
        return Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(RequestOptions.centerCropTransform().override(w, h).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .submit()
                .get()
    }

    fun applyPatternTile(layerPath: String, width: Int, height: Int, patternPath: String, maskPath: String): Boolean {
        val patternBmp = loadBitmapSized(patternPath, width, height)
        val maskBmp = loadBitmap(maskPath)
        // The pattern bitmap serves as both blend inputs and as the output, so the masked result
        // replaces its pixels before saving.
        val maskBlender = MaskBlender(context, patternBmp, patternBmp, maskBmp)
        maskBlender.setMode(2)
        maskBlender.init()
        maskBlender.setOutputBitmap(patternBmp)
        maskBlender.blend()
        FileUtils.saveBitmap(context, layerPath, patternBmp, Bitmap.CompressFormat.PNG)
        return true
    }

    fun applyFilterMask(layerPath: String, inputPath: String, maskPath: String, value: Int): Boolean {
        val gpuImage = GPUImage(context)
        val inputBmp = loadBitmap(inputPath)
        gpuImage.setImage(inputBmp)
        val filterGroup = GPUImageFilterGroup()
        // Contrast 2.0 doubles each channel's distance from mid grey before the threshold step.
        filterGroup.addFilter(GPUImageContrastFilter(2.0f))
        // Maps a slider value of 0..100 to a threshold of 0.2..0.8, so 25 gives 0.35.
        val threshold = remap(value.toFloat(), 0f, 100f, 0.2f, 0.8f)
        filterGroup.addFilter(ThresholdFilter(threshold))
        gpuImage.setFilter(filterGroup)
        val outBitmap = gpuImage.getBitmapWithFilterApplied()
        val maskBitmap = loadBitmap(maskPath)
        val blender = MaskBlender(context, outBitmap, outBitmap, maskBitmap)
        blender.setMode(1)
        blender.init()
        blender.setOutputBitmap(outBitmap)
        blender.blend()
        FileUtils.saveBitmap(context, layerPath, outBitmap, Bitmap.CompressFormat.PNG)
        return true
    }

    fun applyAdjustedMask(layerPath: String, inputPath: String, maskPath: String, value: Int): Boolean {
        val gpuImage = GPUImage(context)
        val inputBmp = loadBitmap(inputPath)
        gpuImage.setImage(inputBmp)
        val filterGroup = GPUImageFilterGroup()
        // Unlike applyFilterMask, the image is turned grey before a BinaryThresholdFilter, using
        // the same 0.2..0.8 mapping of value.
        filterGroup.addFilter(GPUImageGrayscaleFilter())
        val threshold = remap(value.toFloat(), 0f, 100f, 0.2f, 0.8f)
        filterGroup.addFilter(BinaryThresholdFilter(threshold))
        gpuImage.setFilter(filterGroup)
        val outBitmap = gpuImage.getBitmapWithFilterApplied()
        val maskBitmap = loadBitmap(maskPath)
        val blender = MaskBlender(context, outBitmap, outBitmap, maskBitmap)
        blender.setMode(1)
        blender.init()
        blender.setOutputBitmap(outBitmap)
        blender.blend()
        FileUtils.saveBitmap(context, layerPath, outBitmap, Bitmap.CompressFormat.PNG)
        return true
    }

    fun applyMaskOnInput(layerPath: String, inputPath: String, maskPath: String): Boolean {
        val gpuImage = GPUImage(context)
        gpuImage.setFilter(GPUImageGrayscaleFilter())
        val inputBmp = loadBitmap(inputPath)
        // The true flag lets GPUImage recycle inputBmp once the filtered copy exists, so inputBmp
        // must not be used after this line.
        val outBitmap = gpuImage.getBitmapWithFilterApplied(inputBmp, true)
        val maskBitmap = loadBitmap(maskPath)
        val blender = MaskBlender(context, outBitmap, outBitmap, maskBitmap)
        blender.setMode(1)
        blender.init()
        blender.setOutputBitmap(outBitmap)
        blender.blend()
        File(layerPath).deleteOnExit()
        FileUtils.saveBitmap(context, layerPath, outBitmap, Bitmap.CompressFormat.PNG)
        return true
    }


    /**
     * Unlike the path-based methods, this takes decoded bitmaps and returns nothing. The chain
     * turns the input grey, runs EdgeFilter with sensitivity and edgeNumber, then applies gamma.
     * The filtered image is blended with softMaskBmp into a blank resultBmp of the input's size,
     * and that bitmap is what gets saved.
     */
    fun applySoftMask(layerPath: String, sensitivity: Float, edgeNumber: Float, gamaLevel: Int, inputBmp: Bitmap, softMaskBmp: Bitmap) {
        val gpuImage = GPUImage(context)
        val filterGroup = GPUImageFilterGroup()
        filterGroup.addFilter(GPUImageGrayscaleFilter())
        filterGroup.addFilter(EdgeFilter(sensitivity, edgeNumber))
        // Maps gamaLevel 0..100 to 0..3. For example, 50 gives 1.5.
        filterGroup.addFilter(GPUImageGammaFilter(remap(gamaLevel.toFloat(), 0f, 100f, 0f, 3f)))

        gpuImage.setFilter(filterGroup)
        val outputBmp = gpuImage.getBitmapWithFilterApplied(inputBmp)
        val resultBmp = Bitmap.createBitmap(inputBmp.width, inputBmp.height, Bitmap.Config.ARGB_8888)
        val maskBlender = MaskBlender(context, outputBmp, resultBmp, softMaskBmp)
        maskBlender.setMode(1)
        maskBlender.init()
        maskBlender.setOutputBitmap(resultBmp)
        maskBlender.blend()
        File(layerPath).deleteOnExit()
        FileUtils.saveBitmap(context, layerPath, resultBmp, Bitmap.CompressFormat.PNG)
    }


    /**
     * Builds a line drawing in four steps: grey, a Gaussian blur of size 1 to quiet noise, Sobel
     * edges, then inversion so edges end up dark on a light background. The result is blended
     * through the mask into a fresh bitmap of the filtered size.
     */
    fun applyLineDetail(layerPath: String, inputPath: String, maskPath: String): Boolean {
        val inputBmp = loadBitmap(inputPath)
        val gpuImage = GPUImage(context)
        val filterGroup = GPUImageFilterGroup()
        filterGroup.addFilter(GPUImageGrayscaleFilter())
        filterGroup.addFilter(GPUImageGaussianBlurFilter(1f))
        filterGroup.addFilter(GPUImageSobelEdgeDetectionFilter())
        filterGroup.addFilter(GPUImageColorInvertFilter())
        gpuImage.setFilter(filterGroup)
        val outBitmap = gpuImage.getBitmapWithFilterApplied(inputBmp)
        // The source is recycled as soon as the filtered copy exists, which frees its pixels
        // before the mask is loaded; it must not be used after this.
        inputBmp.recycle()
        val resultBmp = Bitmap.createBitmap(outBitmap.width, outBitmap.height, Bitmap.Config.ARGB_8888)
        val maskBitmap = loadBitmap(maskPath)
        val blender = MaskBlender(context, outBitmap, resultBmp, maskBitmap)
        blender.setMode(1)
        blender.init()
        blender.setOutputBitmap(resultBmp)
        blender.blend()
        FileUtils.saveBitmap(context, layerPath, resultBmp, Bitmap.CompressFormat.PNG)
        return true
    }

    fun applyContrast(outputPath: String, inputPath: String, value: Int) {
        val gpuImage = GPUImage(context)
        // Maps 0..100 to a contrast of 0..4, where 1.0 leaves the image unchanged. So 25 keeps the
        // original contrast, 50 gives 2.0, and 0 flattens every pixel to mid grey.
        gpuImage.setFilter(GPUImageContrastFilter(remap(value.toFloat(), 0f, 100f, 0.0f, 4f)))
        val inputBmp = loadBitmap(inputPath)
        gpuImage.setImage(inputBmp)
        val outBitmap = gpuImage.getBitmapWithFilterApplied()
        FileUtils.saveBitmap(context, outputPath, outBitmap, Bitmap.CompressFormat.PNG)
    }

    fun fillPatternLayer(layerPath: String, width: Int, height: Int, rotation: Float, scale: Float, patternPath: String): Boolean {
        val pattern = loadBitmap(patternPath)
        if (pattern != null) {
            val resultBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val tileMode = Shader.TileMode.REPEAT
            val shader = BitmapShader(pattern, tileMode, tileMode)
            val mMatrix = Matrix()
            // Rotation is applied about the shader origin first and scaling after it; for example,
            // rotation 45 and scale 2 repeat the tile turned 45 degrees at twice its pixel size.
            mMatrix.postRotate(rotation)
            mMatrix.postScale(scale, scale)
            shader.setLocalMatrix(mMatrix)

            val c = Canvas(resultBmp)
            val paint = Paint()
            paint.style = Paint.Style.FILL
            paint.shader = shader

            // We then draw the rectangle on which our material
            // will be.
            val dst = Rect(0, 0, width, height)
            // A single rectangle over the whole bitmap makes the REPEAT shader tile the pattern
            // across every pixel.
            c.drawRect(dst, paint)
            File(layerPath).deleteOnExit()
            FileUtils.saveBitmap(context, layerPath, resultBmp, Bitmap.CompressFormat.PNG)
            return true
        }
        return false
    }


    /**
     * Uses the same tiling as fillPatternLayer but starts from a given bitmap, then masks the
     * tiled image in place through MaskBlender with the mask loaded from maskPath.
     */
    fun fillPatternWithMask(layerPath: String, width: Int, height: Int, pattern: Bitmap, rotation: Float, scale: Float, maskPath: String) {
        val resultBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val tileMode = Shader.TileMode.REPEAT
        val shader = BitmapShader(pattern, tileMode, tileMode)
        val mMatrix = Matrix()
        mMatrix.postRotate(rotation)
        mMatrix.postScale(scale, scale)
        shader.setLocalMatrix(mMatrix)

        val c = Canvas(resultBmp)
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.shader = shader

        // We then draw the rectangle on which our material
        // will be.
        val dst = Rect(0, 0, width, height)
        c.drawRect(dst, paint)

        val maskBitmap = loadBitmap(maskPath)
        val blender = MaskBlender(context, resultBmp, resultBmp, maskBitmap)
        blender.setMode(1)
        blender.init()
        blender.setOutputBitmap(resultBmp)
        blender.blend()
        File(layerPath).deleteOnExit()
        FileUtils.saveBitmap(context, layerPath, resultBmp, Bitmap.CompressFormat.PNG)

    }

    /**
     * Tiles the pattern like fillPatternWithMask, but masks it on the GPU with a MaskFilter fed
     * hardMaskBmp, and saves the filtered copy rather than resultBmp itself.
     */
    fun fillPatternWithHardMask(layerPath: String, width: Int, height: Int, pattern: Bitmap, rotation: Float, scale: Float, hardMaskBmp: Bitmap) {
        val resultBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val tileMode = Shader.TileMode.REPEAT
        val shader = BitmapShader(pattern, tileMode, tileMode)
        val mMatrix = Matrix()
        mMatrix.postRotate(rotation)
        mMatrix.postScale(scale, scale)
        shader.setLocalMatrix(mMatrix)

        val c = Canvas(resultBmp)
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.shader = shader

        // We then draw the rectangle on which our material
        // will be.
        val dst = Rect(0, 0, width, height)
        c.drawRect(dst, paint)

        val gpuImage = GPUImage(context)
        gpuImage.setImage(resultBmp)
        val maskFilter = MaskFilter()
        maskFilter.setBitmap(hardMaskBmp)


        gpuImage.setFilter(maskFilter)

        FileUtils.saveBitmap(context, layerPath, gpuImage.getBitmapWithFilterApplied(), Bitmap.CompressFormat.PNG)


    }


}
