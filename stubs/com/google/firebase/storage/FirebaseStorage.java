// Stand-in for Firebase Storage (com.google.firebase:firebase-storage is not served): only the members
// the app calls. Objects are read from where the system property "firebase.storage.root" points: a
// local folder, or the URL of a server, holding <bucket>/<object path>.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Takes a "gs://bucket/path" URL, as the app's settings give it. */
    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a gs:// storage URL: " + url);
        }
        String rest = url.substring("gs://".length());
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "" : rest.substring(slash + 1);
        return new StorageReference(bucket, path);
    }
}
