/*
 * Carries out screen-level actions for MainActivity: dialogs about users, opening the selfie
 * screen, returning the search fragment to its gender step, and signing out with a reason toast.
 * It keeps the activity it was built with and acts on it directly.
 */
package io.ellefen.amaretto.ui._main;

import adult.dating.amaretto.R;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import io.ellefen.amaretto.model.UserUI;
import io.ellefen.amaretto.ui.selfie.SelfieActivity;
import io.ellefen.sdk.ELLEFEN;

import java.util.List;

public class MainPresenter {

    private final MainActivity activity;
    /**
     * Only stored here; callers set and read it to remember that the promo result was shown.
     */
    private boolean promoWasShown;

    public MainPresenter(MainActivity activity) {
        this.activity = activity;
    }

    public boolean isPromoWasShown() {
        return promoWasShown;
    }

    public void setPromoWasShown(boolean promoWasShown) {
        this.promoWasShown = promoWasShown;
    }

    public void showPromoResultFragment(List<UserUI> users) {
        String[] names = users.stream().map(UserUI::getName).toArray(String[]::new);
        // Names appear as a plain list with no item listener attached.
        new AlertDialog.Builder(activity).setTitle(R.string.promo_results).setItems(names, null).show();
    }

    public void sendToSelfie() {
        activity.startActivity(new Intent(activity, SelfieActivity.class));
    }

    public void openUsersDetails(UserUI user) {
        new AlertDialog.Builder(activity).setTitle(user.getName()).setMessage(String.valueOf(user.getAge())).show();
    }

    public void returnToGender() {
        // Relies on showSearch having created searchFragment first.
        activity.searchFragment.showTargetGenderView(true);
    }

    public void proceedUserBanned() {
        signOut(R.string.user_banned);
    }

    public void userIsNotAuthorized() {
        signOut(R.string.not_authorized);
    }

    /**
     * Signs out of the SDK first, then shows the reason string resource and closes the activity.
     */
    private void signOut(int reason) {
        ELLEFEN.signOut();
        Toast.makeText(activity, reason, Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
