/*
 * Manages pen resources unpacked under the app's private files directory in a res folder, with one
 * subdirectory per pen. ensureResources fills that folder from the bundled raw archive when it is
 * empty, and listPens then turns each pen directory that has a thumbnail into a Pen, reading its
 * adjusts through loadSketch. The path helpers build paths inside pen or caller-given directories
 * and create layers folders on demand, while the decode helpers read those files with
 * BitmapFactory.
 */
package judi.com.kottlinbase.ui.pen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.google.gson.Gson
import judi.com.kottlinbase.model.Pen
import judi.com.kottlinbase.model.Sketch
import judi.com.kottlinbase.support.FileUtils
import judi.com.pencil.R
import java.io.File

class ResourceProvider(private val context: Context) {

    private val tag = "ResourceProvider"

    /**
     * Creates filesDir/res on first use, so callers can list or unzip into it straight away.
     */
    fun getResDir(): File {
        val dir = File(context.filesDir, "res")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Only builds the path res/patternPackage/patternName and neither creates nor checks anything;
     * loadPatternBitmap decodes whatever file sits there.
     */
    fun getPatternPath(patternName: String, patternPackage: String): String {
        val resDir = File(context.filesDir, "res")
        val patternPackageDir = File(resDir, patternPackage)
        return File(patternPackageDir, patternName).path
    }

    fun listPens(): MutableList<Pen> {
        val pens: MutableList<Pen> = mutableListOf()
        val resDir = getResDir()
        if (resDir.listFiles() != null) {
            for (penDir in resDir.listFiles()) {
                Log.d(tag, ": " + penDir.path)
                val thumbFile = File(penDir, "thumb.jpg")
                // Subdirectories without thumb.jpg are skipped and never appear in the list.
                if (thumbFile.exists()) {
                    val name = penDir.name
                    val sketch = loadSketch(name)
                    pens.add(Pen(name, thumbFile.path, sketch.adjusts))

                }
            }
        }

        return pens

    }

    fun ensureResources(): Boolean {
        val dir = getResDir()
        // Unpacks only when the folder is missing, can't be listed or is empty; any existing
        // content, even partial, counts as ready and returns true without unzipping.
        if (!dir.exists() || dir.listFiles() == null || dir.listFiles().isEmpty()) {
            try {
                FileUtils.unzipRawResource(context, R.raw.first, dir)
                return true
            } catch (ex: Exception) {
                // A failed unzip is reported as false instead of being thrown.
                return false
            }

        } else {
            return true
        }
    }

    fun getDefaultSketch(): Sketch {
        return loadSketch("first")
    }

    fun loadPatternBitmap(patternName: String, resPackageName: String): Bitmap {
        return BitmapFactory.decodeFile(getPatternPath(patternName, resPackageName))
    }

    fun loadSketch(penDirName: String): Sketch {
        val sketch: Sketch
        val resDir = getResDir()
        // For example, penDirName "pen2" reads filesDir/res/pen2/data.json and parses it into a
        // Sketch with Gson.
        val dataFile = File(File(resDir, penDirName), "data.json")
        if (dataFile.exists()) {
            val sketchData = FileUtils.readFile(dataFile)
            Log.d(tag, "sketchData: " + sketchData)
            sketch = Gson().fromJson(sketchData, Sketch::class.java)
        } else {
            // A pen directory without data.json gets the default sketch's adjusts. A "first"
            // without it is unpacked again from the bundled archive, which holds its data.json.
            if (penDirName == "first") FileUtils.unzipRawResource(context, R.raw.first, resDir)
            sketch = getDefaultSketch()
        }
        return sketch
    }

    fun getLayerPath(parrent: String, layerName: String): String {
        val dir = File(parrent, "layers")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, layerName).path
    }

    fun decodeBitmap(path: String): Bitmap {
        return BitmapFactory.decodeFile(path)
    }

    fun getLayersDirPath(parent: String): String {
        val dir = File(parent, "layers")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.path
    }

}
