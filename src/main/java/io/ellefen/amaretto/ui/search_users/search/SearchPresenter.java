/*
 * Loads the user search feed and handles actions on its rows. tryToGetContent lets a load through
 * only with location permission, an enabled provider, a known last location and a chosen target
 * gender; freshContent then fetches the next page, wraps each user as UserUI and passes the list
 * to ok. Context and view must be set before any call. Every server failure goes through fail,
 * which sends session, ban, gender and payment refusals to the view and everything else to the
 * caller's error action.
 */
package io.ellefen.amaretto.ui.search_users.search;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import io.ellefen.amaretto.model.UserUI;
import io.ellefen.amaretto.ui.selfie.RequestsAppsAdapter;
import io.ellefen.kit.businesslogic.helpers.RxShadowPermissionActivity;
import io.ellefen.kit.businesslogic.interactors.ReactionsInteractor;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.sdk.ELLEFEN;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.sdk.HPSException;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action0;
import rx.functions.Action1;

public class SearchPresenter {

    private final ReactionsInteractor reactionsInteractor = new ReactionsInteractor();
    private SearchView view;
    private Context context;
    /**
     * Last page requested; freshContent increments it before asking, so the first call after
     * resetContent asks for page 1.
     */
    private int page;
    /**
     * Set once the permission request has been made, so later calls without the permission alert
     * instead of asking again.
     */
    private boolean permissionAsked;

    @Inject
    public SearchPresenter() {
    }

    public void setView(SearchView view) {
        this.view = view;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void resetContent() {
        // The next freshContent asks for page 1 again.
        page = 0;
    }

    /** Permission, location providers, location, target gender, then the next page. */
    public void tryToGetContent(Action1<List<UserUI>> ok, Action1<String> err) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (permissionAsked) {
                view.alertUserAboutDenyingPermissions();
                return;
            }
            permissionAsked = true;
            // The subscription to the first permission answer is made before the request starts,
            // so it is in place when the answer comes; a grant reruns the whole chain of checks.
            RxShadowPermissionActivity.answers.first().subscribe(granted -> {
                if (granted) {
                    tryToGetContent(ok, err);
                } else {
                    view.alertUserAboutDenyingPermissions();
                }
            });
            view.requestActivityPermissions();
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off the user is asked to enable location sources, and no search is
        // made.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            view.alertUserAboutSources();
            return;
        }
        // Without a cached fix from either provider this is reported as a location error; nothing
        // waits for a new fix.
        if (lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) == null && lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) == null) {
            view.onLocationError();
            return;
        }
        // Started on every pass that gets this far, before the gender check and the search.
        ELLEFEN.geoFireSynchronizator.synchronize();
        HPSUser me = HPSCurrentUser.getCurrentUser();
        // With no signed-in user the gender check is skipped; a user with no target gender is sent
        // to the gender view, and tryToGetContentAfterGenderChosen resumes from there.
        if (me != null && me.targetGender == null) {
            view.showTargetGenderView(true);
            return;
        }
        view.showTargetGenderView(false);
        freshContent(ok, err);
    }

    public void freshContent(Action1<List<UserUI>> ok, Action1<String> err) {
        ELLEFEN.search(++page).subscribe(res -> {
            List<UserUI> users = new ArrayList<>();
            for (HPSUser u : res.getResponse()) {
                users.add(new UserUI(u));
            }
            ok.call(users);
        }, e -> {
            // Undoes the increment so a retry asks for the same page: after page 2 loaded, a
            // failed call for 3 leaves page at 2 and the next call asks for 3 again.
            page--;
            fail(e, err, null);
        });
    }

    public void tryToGetContentAfterGenderChosen(String gender, Action1<List<UserUI>> ok, Action1<String> err) {
        // Once the gender is saved, the full chain runs again, so permission and location are
        // checked anew.
        ELLEFEN.setTargetGender(gender).subscribe(res -> tryToGetContent(ok, err), e -> fail(e, err, null));
    }

    public void submitReport(UserUI user, int reason, String text) {
        // Success is ignored; a failure goes to showError unless fail handles its code.
        ELLEFEN.report(user.getId(), reason, text).subscribe(res -> { }, e -> fail(e, view::showError, null));
    }

    public void markDisliked(UserUI user, int pos) {
        RequestsAppsAdapter.dislikeUser(reactionsInteractor, user, res -> { }, e -> fail(e, view::showError, null));
    }

    public void like(UserUI user, Action0 onLiked) {
        // onLiked runs only on success; the liked user's id goes with a payment refusal, the only
        // path that passes a user id to fail.
        RequestsAppsAdapter.likeUser(reactionsInteractor, user, res -> onLiked.call(), e -> fail(e, view::showError, user.getId()));
    }

    public void details(UserUI user) {
        view.openUsersDetails(user);
    }

    public void report(UserUI user, int pos) {
        view.showReport(user, pos);
    }

    public void video(UserUI user, int pos) {
        view.openVideoAnswer(user, pos);
    }

    /** The server's refusals that the main screen handles; any other error goes to err. */
    private void fail(Throwable error, Action1<String> err, String userId) {
        // Only HPSException carries a code; any other error reaches err with its message.
        switch (error instanceof HPSException ? ((HPSException) error).code : "") {
            case HPSException.NOT_AUTHORIZED:
                view.userIsNotAuthorized();
                break;
            case HPSException.BANNED:
                view.proceedUserBanned();
                break;
            case HPSException.GENDER_MISSING:
                view.returnToGender();
                break;
            case HPSException.PAYMENT_REQUIRED:
                view.showPaymentRequired(userId);
                break;
            default:
                err.call(error.getMessage());
        }
    }
}
