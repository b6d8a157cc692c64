/*
 * Stores and deletes a user's photos and videos in CloudStorage under userId/photos/ and
 * userId/videos/. Saves report through callbacks, while deletes only log their failures.
 */
package io.ellefen.amaretto.util.firebase_storage;

import io.ellefen.services.CloudStorage;
import io.ellefen.util.logging.logging.Log;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import rx.functions.Action1;
import rx.functions.Action2;

public class FireBaseStorage {

    public void savePhoto(String userId, String name, String localPath, Action2<String, String> onSaved, Action1<Throwable> onError) {
        save(userId + "/photos/", name, localPath, onSaved, onError);
    }

    public void saveVideo(String userId, String name, String localPath, Action2<String, String> onSaved, Action1<Throwable> onError) {
        save(userId + "/videos/", name, localPath, onSaved, onError);
    }

    public void deletePhoto(String userId, String fileName) {
        delete(userId + "/photos/" + fileName);
    }

    public void deleteVideo(String userId, String fileName) {
        delete(userId + "/videos/" + fileName);
    }

    private void save(String folder, String name, String localPath, Action2<String, String> onSaved, Action1<Throwable> onError) {
        File local = new File(localPath);
        // With no name given, a random UUID is prefixed to the local file name, so selfie.jpg
        // becomes <uuid>-selfie.jpg.
        String fileName = name != null ? name : UUID.randomUUID() + "-" + local.getName();
        String url;
        try {
            // put returns the URL directly, so the whole save runs on the caller's thread.
            url = CloudStorage.put(folder + fileName, local);
        } catch (IOException e) {
            // onSaved is never called after an I/O failure.
            onError.call(e);
            return;
        }
        onSaved.call(fileName, url);
    }

    private void delete(String path) {
        try {
            CloudStorage.delete(path);
        } catch (IOException e) {
            // A failed delete is only logged, and callers get no signal.
            Log.e("FireBaseStorage", "delete " + path, e);
        }
    }
}
