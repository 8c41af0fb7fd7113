// Stand-in for Firebase Storage (com.google.firebase:firebase-storage is not served): only the members
// the app calls. The copy runs on AsyncTask's thread pool; listeners are called on the main thread,
// also when they are added after the copy has ended, as with the real task.
package com.google.firebase.storage;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Firebase's FileDownloadTask is a StorageTask and so a Task, with cancel and pause; this stub
 * extends nothing and has neither.
 */
public class FileDownloadTask {
    /** Names where the buckets live: a folder, or a URL such as http://127.0.0.1:8080/storage. */
    private static final String ROOT_PROPERTY = "firebase.storage.root";

    /**
     * Empty in this stub, whereas Firebase's snapshot reports the bytes transferred and the total
     * byte count.
     */
    public class TaskSnapshot {
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TaskSnapshot result;
    private Exception error;

    FileDownloadTask(final StorageReference reference, final File destination) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                TaskSnapshot snapshot = null;
                Exception failure = null;
                try {
                    copy(reference, destination);
                    snapshot = new TaskSnapshot();
                } catch (Exception e) {
                    failure = e;
                }
                finish(snapshot, failure);
            }
        });
    }

    private static void copy(StorageReference reference, File destination) throws IOException {
        // Firebase fetches from Cloud Storage, but this stub reads the object from the folder or
        // URL named in this property, and an unset or empty property fails the task.
        String root = System.getProperty(ROOT_PROPERTY);
        if (root == null || root.isEmpty()) {
            throw new IOException("No storage location: set the system property " + ROOT_PROPERTY);
        }
        String name = reference.bucket + "/" + reference.path;
        URL url = root.contains("://") ? new URL(root.replaceAll("/+$", "") + "/" + name)
                : new File(root, name).toURI().toURL();
        try (InputStream in = url.openStream()) {
            Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private synchronized void finish(TaskSnapshot snapshot, Exception failure) {
        complete = true;
        result = snapshot;
        error = failure;
        for (OnSuccessListener<? super TaskSnapshot> listener : successListeners) {
            notifySuccess(listener);
        }
        for (OnFailureListener listener : failureListeners) {
            notifyFailure(listener);
        }
    }

    public synchronized FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        if (complete) {
            notifySuccess(listener);
        } else {
            successListeners.add(listener);
        }
        return this;
    }

    public synchronized FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        if (complete) {
            notifyFailure(listener);
        } else {
            failureListeners.add(listener);
        }
        return this;
    }

    private void notifySuccess(final OnSuccessListener<? super TaskSnapshot> listener) {
        if (error != null) {
            return;
        }
        final TaskSnapshot snapshot = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(snapshot);
            }
        });
    }

    private void notifyFailure(final OnFailureListener listener) {
        if (error == null) {
            return;
        }
        final Exception failure = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(failure);
            }
        });
    }
}
