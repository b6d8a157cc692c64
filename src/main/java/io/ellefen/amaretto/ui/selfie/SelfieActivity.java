/*
 * Takes a selfie with the camera app and uploads it, and lends its capture and failure helpers to
 * VideoAnswerActivity.
 */
package io.ellefen.amaretto.ui.selfie;

import adult.dating.amaretto.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import io.ellefen.amaretto.ui._base.BaseActivity;
import io.ellefen.amaretto.util.firebase_storage.FireBaseStorage;
import io.ellefen.util.logging.logging.Log;

import java.io.File;

public class SelfieActivity extends BaseActivity {

    private File photo;

    public static File capture(Activity activity, String action, String name) {
        // The file sits in the app cache; the camera writes into it through a FileProvider URI
        // whose authority is the package name plus .files, which must match a provider declared in
        // the manifest.
        File file = new File(activity.getCacheDir(), name);
        // The request code is always 1; the shown callers check only the result code.
        activity.startActivityForResult(new Intent(action)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 1);
        // Returned so the caller can read the file once the result arrives.
        return file;
    }

    public static void failed(Activity activity, Throwable error) {
        Log.e("Upload", "upload failed", error);
        Toast.makeText(activity, R.string.upload_failed, Toast.LENGTH_LONG).show();
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = capture(this, MediaStore.ACTION_IMAGE_CAPTURE, "selfie.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but RESULT_OK, a cancelled capture included, closes without uploading.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        RequestsAppsAdapter.uploadPhoto(new FireBaseStorage(), photo.getPath(), null, res -> {
            setResult(RESULT_OK);
            finish();
        }, err -> failed(this, err));
    }
}
