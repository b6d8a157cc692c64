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

/** The video question experiment: its senders lead the first batch, and an answer removes their row. */
public class VideoHelper {

    private final Context context;
    private MainPresenter mainPresenter;

    public VideoHelper(Context context) {
        this.context = context;
    }

    public void setMainPresenter(MainPresenter mainPresenter) {
        this.mainPresenter = mainPresenter;
    }

    /** Before the first batch (count 0), the users who sent a video question and are not in the list yet. */
    public List<UserUI> addExtraUsers(List<UserUI> list, int count) {
        if (count != 0) {
            return list;
        }
        List<UserUI> result = new ArrayList<>();
        for (HPSUser sender : ELLEFEN.videoSenders()) {
            if (list.stream().noneMatch(u -> u.getId().equals(sender.getUserId()))) {
                result.add(new UserUI(sender));
            }
        }
        result.addAll(list);
        return result;
    }

    /** onAnswered gets the answered row's position. */
    public void checkActivityResult(int requestCode, int resultCode, Intent data, Action1<Integer> onAnswered) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            onAnswered.call(data.getIntExtra("pos", -1));
        }
    }
}
