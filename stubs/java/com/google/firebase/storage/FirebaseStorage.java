package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage: gs://bucket/path is the file bucket/path under the folder named
 * by the Java system property "firebase.storage.dir".
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReferenceFromUrl(String url) {
        if (!url.startsWith("gs://")) {
            throw new IllegalArgumentException("not a gs:// url: " + url);
        }
        return new StorageReference(new File(System.getProperty("firebase.storage.dir", ""), url.substring(5)));
    }
}
