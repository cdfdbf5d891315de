/*
 * Copies a local file on the main looper's next turn, not in the background as Firebase does, and
 * calls only the listeners registered by then, whereas a finished Firebase task still calls
 * listeners added later.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Firebase Storage stand-in: copies the object to the destination on the main thread's
 * next turn, so listeners added right after getFile are all told: progress after each chunk, then
 * success, or failure when the object is missing or can't be copied.
 */
public class FileDownloadTask {
    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    public interface OnProgressListener<T> {
        void onProgress(T snapshot);
    }

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private final List<OnSuccessListener<TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<TaskSnapshot>> progressListeners = new ArrayList<>();

    FileDownloadTask(final File object, final File destination) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                copy(object, destination);
            }
        });
    }

    private void copy(File object, File destination) {
        long total = object.length();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(object); OutputStream out = new FileOutputStream(destination)) {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                for (OnProgressListener<TaskSnapshot> l : progressListeners) {
                    l.onProgress(new TaskSnapshot(done, total));
                }
            }
        } catch (IOException e) {
            for (OnFailureListener l : failureListeners) {
                l.onFailure(e);
            }
            return;
        }
        for (OnSuccessListener<TaskSnapshot> l : successListeners) {
            l.onSuccess(new TaskSnapshot(done, total));
        }
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public FileDownloadTask addOnProgressListener(OnProgressListener<TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }
}
