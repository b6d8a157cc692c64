package io.ellefen.kit.businesslogic.interactors;

import io.ellefen.model.general.HPSResponse;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.model.hps.HPSUserResponse;
import io.ellefen.sdk.ELLEFEN;

import rx.functions.Action1;

/** Stand-in for the maker's reactions interactor: likes and dislikes through the SDK. */
public class ReactionsInteractor {

    public void likeUser(HPSUser user, Action1<HPSResponse<HPSUserResponse>> s, Action1<Throwable> e) {
        ELLEFEN.react(user.getUserId(), "LIKE").subscribe(s, e);
    }

    public void dislikeUser(HPSUser user, Action1<HPSResponse<HPSUserResponse>> s, Action1<Throwable> e) {
        ELLEFEN.react(user.getUserId(), "DISLIKE").subscribe(s, e);
    }
}
