/*
 * Screen callbacks that SearchPresenter drives; the row-level ones take the adapter position so
 * the screen can update that row.
 */
package io.ellefen.amaretto.ui.search_users.search;

import io.ellefen.amaretto.model.UserUI;

public interface SearchView {

    void showError(String message);

    void onLocationError();

    void openUsersDetails(UserUI userUI);

    void returnToGender();

    void proceedUserBanned();

    void userIsNotAuthorized();

    void showTargetGenderView(boolean show);

    void alertUserAboutDenyingPermissions();

    void alertUserAboutSources();

    void requestActivityPermissions();

    /**
     * userId is null except when a like was refused.
     */
    void showPaymentRequired(String userId);

    void shouldNoSoulBeShown();

    void showReport(UserUI user, int pos);

    void openVideoAnswer(UserUI user, int pos);
}
