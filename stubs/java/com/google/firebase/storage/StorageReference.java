package com.google.firebase.storage;

import java.io.File;

/**
 * Part of the Firebase Storage stand-in: one stored object, a file on this machine.
 */
public class StorageReference {
    private final File object;

    StorageReference(File object) {
        this.object = object;
    }

    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(object, destination);
    }
}
