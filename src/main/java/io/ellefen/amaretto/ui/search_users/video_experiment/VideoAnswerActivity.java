/*
 * Records a video answer through the camera as soon as it opens and uploads it for the user and
 * video named in the extras. On success it returns RESULT_OK with the row position it was given,
 * or -1 if that was missing; a cancelled recording closes with no data.
 */
package io.ellefen.amaretto.ui.search_users.video_experiment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import io.ellefen.amaretto.ui._base.BaseActivity;
import io.ellefen.amaretto.ui.selfie.RequestsAppsAdapter;
import io.ellefen.amaretto.ui.selfie.SelfieActivity;
import io.ellefen.amaretto.util.firebase_storage.FireBaseStorage;

import java.io.File;

public class VideoAnswerActivity extends BaseActivity {

    private File video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = SelfieActivity.capture(this, MediaStore.ACTION_VIDEO_CAPTURE, "answer.mp4");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        Intent in = getIntent();
        // An upload failure is logged and shown, and closes the screen without a result.
        RequestsAppsAdapter.uploadVideo(new FireBaseStorage(), video.getPath(), in.getStringExtra("userId"), in.getStringExtra("videoId"), res -> {
            setResult(RESULT_OK, new Intent().putExtra("pos", in.getIntExtra("pos", -1)));
            finish();
        }, err -> SelfieActivity.failed(this, err));
    }
}
