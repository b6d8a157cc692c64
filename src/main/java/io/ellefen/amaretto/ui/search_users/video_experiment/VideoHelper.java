/*
 * Puts video question senders at the top of the first search page and reports which row got an
 * answer.
 */
package io.ellefen.amaretto.ui.search_users.video_experiment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.ellefen.amaretto.model.UserUI;
import io.ellefen.amaretto.ui._main.MainPresenter;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.sdk.ELLEFEN;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class VideoHelper {

    private final Context context;
    private MainPresenter mainPresenter;

    public VideoHelper(Context context) {
        this.context = context;
    }

    public void setMainPresenter(MainPresenter mainPresenter) {
        this.mainPresenter = mainPresenter;
    }

    /** The first batch (count 0) gets the video question senders not in it yet. */
    public List<UserUI> addExtraUsers(List<UserUI> list, int count) {
        // Later pages pass through unchanged.
        if (count != 0) {
            return list;
        }
        // For the first page a new list is returned and the given one is left as it was.
        List<UserUI> result = new ArrayList<>();
        for (HPSUser sender : ELLEFEN.videoSenders()) {
            // Senders already in the page are matched by user id and skipped. Example: page [A, B]
            // with senders [B, C] gives [C, A, B].
            if (list.stream().noneMatch(u -> u.getId().equals(sender.getUserId()))) {
                result.add(new UserUI(sender));
            }
        }
        result.addAll(list);
        return result;
    }

    public void checkActivityResult(int requestCode, int resultCode, Intent data, Action1<Integer> onAnswered) {
        // Any request code counts; the position defaults to -1 when absent.
        if (resultCode == Activity.RESULT_OK && data != null) {
            onAnswered.call(data.getIntExtra("pos", -1));
        }
    }
}
