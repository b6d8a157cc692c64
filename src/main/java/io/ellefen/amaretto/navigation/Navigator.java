/*
 * Opens the pay gate and the video answer screens with the extras those screens read. As a Dagger
 * singleton with an injectable constructor, one instance and its payGateActive flag are shared by
 * everyone who injects it.
 */
package io.ellefen.amaretto.navigation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.ellefen.amaretto.ui.paygate.PayGateActivity_old;
import io.ellefen.amaretto.ui.search_users.video_experiment.VideoAnswerActivity;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Navigator {

    /**
     * While true, showPayGate returns without starting a second pay gate.
     */
    public boolean payGateActive;

    @Inject
    public Navigator() {
    }

    public void showPayGate(Activity activity, String userId, String source) {
        if (payGateActive) {
            return;
        }
        activity.startActivity(new Intent(activity, PayGateActivity_old.class)
                .putExtra("PAYGATE_SOURCE_EXTRA", source)
                .putExtra("PAYGATE_USER_ID", userId));
    }

    public void openVideoAnswerActivity(Fragment fragment, String userId, String videoId, int pos, int requestCode) {
        // Started from the fragment so the result, which carries pos back, reaches that fragment's
        // onActivityResult under requestCode.
        fragment.startActivityForResult(new Intent(fragment.getContext(), VideoAnswerActivity.class)
                .putExtra("userId", userId)
                .putExtra("videoId", videoId)
                .putExtra("pos", pos), requestCode);
    }
}
