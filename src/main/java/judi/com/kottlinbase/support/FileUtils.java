/*
 * Static helpers for reading a file or raw resource into a String, unpacking a zip stream or raw
 * zip resource into a directory, naming new files and directories, and writing bitmaps.
 * unzipRawResource hands its stream to unzip, and the three-argument createFile and the
 * five-argument saveBitmap forward to their other overloads. No state is kept between calls.
 */
package judi.com.kottlinbase.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Sizes the buffer from available() and fills it with one read before decoding it as UTF-8.
     * Any IOException, a missing file included, is printed and gives null, and the finally block
     * closes the stream on both paths.
     */
    public static String readFile(File sourceFile) {
        InputStream is = null;
        try {
            is = new FileInputStream(sourceFile);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 把 raw 资源中的压缩包解压到 destDir
     */
    public static void unzipRawResource(Context context, int resId, File destDir) throws IOException {
        Resources resources = context.getResources();
        // The stream is not closed here because unzip closes it through its ZipInputStream
        // wrapper, whether it succeeds or fails.
        InputStream is = resources.openRawResource(resId);
        unzip(is, destDir);
    }

    /**
     * Writes every entry under destDir by its entry name and overwrites existing files. It stops
     * at the first failure and throws, so entries already written stay on disk. An entry whose
     * name leads outside destDir, such as "../x", is such a failure.
     */
    public static void unzip(InputStream inputStream, File destDir) throws IOException {
        ZipInputStream zip = new ZipInputStream(new BufferedInputStream(inputStream));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // The trailing separator makes the prefix test match whole path parts. With destDir
            // /data/out, an entry landing at /data/outside/x yields /data/outside/x/, which fails
            // the test, while /data/out/a/ passes.
            String destPath = destDir.getCanonicalPath() + File.separator;
            while ((ze = zip.getNextEntry()) != null) {
                File file = new File(destDir, ze.getName());
                // Canonical paths resolve ".." and symbolic links, so a name like a/../../x lands
                // above destDir and is rejected before anything is created for it.
                if (!(file.getCanonicalPath() + File.separator).startsWith(destPath))
                    throw new IOException("Entry outside " + destDir + ": " + ze.getName());
                File dir = ze.isDirectory() ? file : file.getParentFile();
                // isDirectory is tested first because mkdirs also returns false when the directory
                // already exists.
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zip.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * Reads the resource with one read sized by available() and decodes it through
     * ByteArrayOutputStream.toString(), which uses the platform default charset. An IOException
     * before the byte stream exists gives null.
     */
    public static String readRawResource(Context context, int resId) {
        InputStream is = context.getResources().openRawResource(resId);
        ByteArrayOutputStream bos = null;
        try {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            bos = new ByteArrayOutputStream();
            bos.write(buffer);
            bos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos != null ? bos.toString() : null;
    }

    public static File createFile(File folder, String folderName, String fileName, String ext) {
        File file = new File(folder, folderName);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Names run year, month, day and hour together, then minutes, seconds and milliseconds
        // split by underscores, so two calls in the same millisecond get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH_mm_ss_SSS", Locale.getDefault());
        String name;

        if (fileName == null)
            name = sdf.format(new Date()).concat(".").concat(ext);
        else
            name = fileName.concat(".").concat(ext);
        return new File(file, name);
    }

    /**
     * A time-named file in folder/folderName, as createFile with no file name.
     */
    public static File createFile(File folder, String folderName, String ext) {
        return createFile(folder, folderName, null, ext);
    }

    /**
     * parent/name, created with its parents if missing.
     */
    public static File getDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void saveBitmap(Context context, Bitmap.CompressFormat format, File dir, Bitmap bitmap, String name) {
        saveBitmap(context, new File(dir, name).getPath(), bitmap, format);
    }

    /**
     * Writes the bitmap to path at full quality. Returns false when the file can't be written.
     */
    public static boolean saveBitmap(Context context, String path, Bitmap bitmap, Bitmap.CompressFormat format) {
        // Opening the stream creates or truncates the file before compress runs, and
        // try-with-resources closes it even if compress throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


}
