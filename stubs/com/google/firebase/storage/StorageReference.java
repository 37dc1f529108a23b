// Stand-in for Cloud Storage for Firebase (not served here): a file path in the storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String path) {
        StringBuilder joined = new StringBuilder(this.path);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(part);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    /**
     * The bytes are written before this returns, so the task is already complete, while a real
     * upload runs in the background.
     */
    public UploadTask putBytes(byte[] bytes) {
        UploadTask task = new UploadTask();
        File file = new File(storage.folder, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            storage.tokens.put(path, UUID.randomUUID().toString());
            task.source.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            task.source.setException(new StorageException(StorageException.ERROR_UNKNOWN, e.getMessage()));
        }
        return task;
    }

    /** The file: URI of what is stored here, with its upload's token; fails when nothing is. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<Uri>();
        File file = new File(storage.folder, path);
        if (path.isEmpty() || !file.isFile()) {
            source.setException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location."));
        } else {
            source.setResult(Uri.fromFile(file).buildUpon().appendQueryParameter("token", storage.tokens.get(path)).build());
        }
        return source.getTask();
    }
}
