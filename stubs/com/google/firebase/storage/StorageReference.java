// Stand-in for Firebase Storage (com.google.firebase:firebase-storage is not served): only the members
// the app calls. A reference is a bucket and a "/"-separated object path inside it.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    final String bucket;
    final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Starts copying the object into destinationFile; the outcome reaches the task's listeners. */
    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(this, destinationFile);
    }
}
