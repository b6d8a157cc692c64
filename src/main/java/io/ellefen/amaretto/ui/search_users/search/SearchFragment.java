/*
 * Shows a paged list of user cards fetched through SearchPresenter and reacts to the presenter's
 * callbacks: errors, location and permission prompts, paygates, reports and video answers.
 * onAttach builds a VideoHelper. onCreateView then injects dependencies, inflates and binds views,
 * wires the buttons and list, and starts the first load. Each load shows the progress bar and
 * hands showUsers and showError to the presenter as callbacks. showUsers filters the batch,
 * appends it and then checks whether the list is empty. onAttach hands the current mainPresenter
 * to VideoHelper, so setMainPresenter has to be called before attach for the helper to receive it.
 */
package io.ellefen.amaretto.ui.search_users.search;

import adult.dating.amaretto.R;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.ellefen.amaretto.analytics.EventManager;
import io.ellefen.amaretto.application.AndroidApplication;
import io.ellefen.amaretto.di.components.ApplicationComponent;
import io.ellefen.amaretto.model.UserUI;
import io.ellefen.amaretto.navigation.Navigator;
import io.ellefen.amaretto.ui._base.BaseFragment;
import io.ellefen.amaretto.ui._custom.recycle.RecyclerViewPager;
import io.ellefen.amaretto.ui._main.MainPresenter;
import io.ellefen.amaretto.ui.search_users.adapters.EndlessScrollListener;
import io.ellefen.amaretto.ui.search_users.adapters.UserListAdapter;
import io.ellefen.amaretto.ui.search_users.video_experiment.VideoHelper;
import io.ellefen.kit.businesslogic.helpers.RxShadowPermissionActivity;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.sdk.ELLEFEN;
import io.ellefen.util.logging.logging.Log;
import io.ellefen.util.logging.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SearchFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback, SearchView {

    /**
     * openUsersDetails, returnToGender, proceedUserBanned and userIsNotAuthorized forward to this
     * presenter. showPayGateRightNow checks it for null before use.
     */
    MainPresenter mainPresenter;

    public void setMainPresenter(MainPresenter mainPresenter) {
        this.mainPresenter = mainPresenter;
    }

    @Inject
    Navigator navigator;
    /**
     * Holds every user shown so far. filterAlreadyShownUsers reads it to drop repeats, and
     * shouldNoSoulBeShown reads its count.
     */
    private UserListAdapter adapter;
    private Context context;
    private AlertDialog error;
    private EndlessScrollListener listener;
    private View root;
    private RecyclerViewPager usersRV;

    @Bind(R.id.refresher)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.nosoul)
    RelativeLayout nosoul;
    @Bind(R.id.targetIncl)
    FrameLayout targetIncl;
    @Bind(R.id.titleTarget)
    TextView titleTarget;
    @Bind(R.id.femaleBtn)
    TextView femaleBtn;
    @Bind(R.id.maleBtn)
    TextView maleBtn;
    @Bind(R.id.elseBtn)
    TextView elseBtn;
    @Bind(com.onesignal.R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.sendNoSoul)
    TextView sendNoSoul;

    boolean activeBtn = true;

    VideoHelper videoHelper;

    @Inject
    public SearchPresenter presenter;

    /**
     * Page index saved in onPause and onDestroyView. initAdapters, onResume and each showUsers
     * scroll back to it.
     */
    private int currentUiPosition = 0;

    /**
     * Set when the user was sent to the app settings screen, so content is reloaded on return.
     */
    boolean wentToSettings = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the dialogs in alertUserAboutDenyingPermissions and alertUserAboutSources and
        // for the bug-report button.
        this.context = context;
        videoHelper = new VideoHelper(context);
        videoHelper.setMainPresenter(mainPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view starts its own load at the end of this method, so a pending
        // return-from-settings flag is cleared to avoid a second load in onResume.
        wentToSettings = false;

        // presenter and navigator stay null until injection, so this must come before
        // presenter.setView.
        getAppComponent().inject(this);

        root = inflater.inflate(R.layout.fragment_search, container, false);

        // Views must be bound before initGenderButtons and initAdapters, which use the bound
        // fields.
        ButterKnife.bind(this, root);

        presenter.setView(this);

        initGenderButtons();

        initAdapters();

        tryToLoadContent();

        return root;
    }

    /**
     * Each gender button sends its own string to the presenter. sendNoSoul emails the logs with
     * the NOSOUL_FEEDBACK reason.
     */
    public void initGenderButtons() {
        femaleBtn.setOnClickListener( v -> {
            tryToLoadContentAfterGenderChosen("FEMALE");
        });
        maleBtn.setOnClickListener( v -> {
            tryToLoadContentAfterGenderChosen("MALE");
        });
        elseBtn.setOnClickListener( v -> {
            tryToLoadContentAfterGenderChosen("FLUENT");
        });
        sendNoSoul.setOnClickListener( v -> {
            LogUtils.sendLogs(getContext(), LogUtils.EMAIL_REASON.NOSOUL_FEEDBACK);
        });
    }

    public void initAdapters(){
        LinearLayoutManager manager = new LinearLayoutManager(getContext());

        adapter = new UserListAdapter(getActivity(), getActivity().getSupportFragmentManager(), new ArrayList<>(), presenter);
        adapter.setGridStyle(false);

        // Every onLoadMore fetches the next batch through freshContent. showUsers calls
        // setAllowToAutoRefresh(false) on this listener after each batch.
        listener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int current_page) {
                loadOnlyNextContent();
            }
        };

        usersRV = root.findViewById(R.id.usersRecyclerView);
        usersRV.setVisibility(View.VISIBLE);
        usersRV.setLayoutManager(manager);
        usersRV.addOnScrollListener(listener);

        usersRV.setAdapter(adapter);
        usersRV.scrollToPosition(currentUiPosition);

        presenter.setContext(getContext());

        presenter.setView(this);

        // Pull-to-refresh resets the scroll listener, the adapter and the presenter's content
        // before fetching. Because the adapter is emptied first, filterAlreadyShownUsers compares
        // against an empty list and earlier users can come back. It also triggers a geo sync.
        refreshLayout.setOnRefreshListener( () -> {
                listener.reset();
                adapter.clear();
                presenter.resetContent();
                loadOnlyNextContent();
                
                ELLEFEN.geoFireSynchronizator.synchronize();
            });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returns the list to the page saved in onPause.
        usersRV.scrollToPosition(currentUiPosition);

        // startInstalledAppDetailsActivity sets this flag. It is cleared before reloading so that
        // later resumes do not reload again.
        if (wentToSettings) {
            wentToSettings = false;
            tryToLoadContent();
        }
    }

    /**
     * The three load paths differ only in the presenter call: the initial tryToGetContent, the
     * paging freshContent, and the gender variant. All three share the same showUsers and
     * showError callbacks.
     */
    private void tryToLoadContent(){
        showLoader();
        presenter.tryToGetContent(
                res -> showUsers(res),
                err -> showError(err) );
    }

    private void loadOnlyNextContent() {
        showLoader();
        presenter.freshContent(
                res -> showUsers(res),
                err -> showError(err) );
    }

    private void tryToLoadContentAfterGenderChosen(String gender) {
        // The event is recorded before the load starts, whether or not the load then succeeds.
        EventManager.get().targetDone();

        showLoader();
        activeBtn = false;
        presenter.tryToGetContentAfterGenderChosen(
                gender,
                res -> showUsers(res),
                err -> showError(err) );
    }

    public void showUsers(List<UserUI> users){

        // Filters run in this order: relation, then already shown (by id), then photos. Example: a
        // batch of 5 where one user has userRelation "like", one is already in the adapter and one
        // has an empty photo list leaves 2 users.
        List<UserUI> list = filterWithoutPhotos(filterAlreadyShownUsers(filterRelationUsers(users)));

        // The filtered list goes through videoHelper.addExtraUsers, together with the adapter's
        // current count, before it is appended.
        adapter.addAll(videoHelper.addExtraUsers(list, adapter.getItemCount()));

        // Checked after the append, so the empty view appears only when the adapter still holds
        // zero items.
        shouldNoSoulBeShown();

        disableAutoRefresh();

        loadComplete();

        usersRV.smoothScrollToPosition(currentUiPosition);
    }

    /**
     * Every call, with true or false, also runs the paygate logic.
     */
    public void showNoSoul(boolean is) {
        nosoul.setVisibility(is ? View.VISIBLE : View.GONE);
        showPayGateRightNow(is);
    }

    /**
     * If the list is empty: a user with a photo who lacks member behaviour gets the
     * "before_nosoul" paygate, and a user without a photo is sent to selfie. If the list is not
     * empty, a non-member gets the paygate; the first time it shows the promo with the current
     * users and records that the promo was shown. Since this runs after every batch and report, a
     * non-member can see the paygate repeatedly.
     */
    private void showPayGateRightNow(boolean isNosoul) {

        if (isNosoul) {

            if (isPhotoExist()) {

                if (!HPSCurrentUser.isMemberBehaviour() ) {
                    navigator.showPayGate(getActivity(), "", "before_nosoul");
                }

            } else if (mainPresenter != null) {
                mainPresenter.sendToSelfie();
            }

        } else if (!HPSCurrentUser.isMemberBehaviour() && adapter != null && mainPresenter != null) {

            if (mainPresenter.isPromoWasShown()) {
                navigator.showPayGate(getActivity(), "", "before_results");
            } else {
                navigator.showPayGate(getActivity(), "", "before_results_promo");
                mainPresenter.showPromoResultFragment(adapter.getUsers());
                mainPresenter.setPromoWasShown( true );
            }

        }
    }

    /**
     * Keeps users whose userRelation is not "LIKE" in any case and whose myRelation is null.
     * Calling equalsIgnoreCase on the literal lets a null userRelation pass.
     */
    private List<UserUI> filterRelationUsers(List<UserUI> users) {
        List<UserUI> filteredUsers = new ArrayList<>();

        for (UserUI u : users) {
            if ( !"LIKE".equalsIgnoreCase(u.getUserRelation()) && u.getMyRelation() == null) {
                filteredUsers.add(u);
            }
        }

        return filteredUsers;
    }

    /**
     * Compares each new user against every shown user, so cost grows with both sizes.
     */
    private List<UserUI> filterAlreadyShownUsers(List<UserUI> newUsers) {
        List<UserUI> filteredUsers = new ArrayList<>();

        List<UserUI> shown = adapter.getUsers();

        for (UserUI u : newUsers) {
            if ( !isExistInList(u, shown) ) {
                filteredUsers.add(u);
            }
        }

        return filteredUsers;
    }

    /**
     * Users with a null photo list and users with an empty one are both dropped.
     */
    private List<UserUI> filterWithoutPhotos(List<UserUI> users){
        List<UserUI> filteredUsers = new ArrayList<>();

        for (UserUI u : users) {
            if ( u.getPhotos() != null && !u.getPhotos().isEmpty()) {
                filteredUsers.add(u);
            }
        }
        return filteredUsers;
    }

    /**
     * Compares ids with equals called on the shown user's id, so shown users need non-null ids.
     */
    private boolean isExistInList(UserUI item, List<UserUI> list) {
        for (UserUI u : list) {
            if ( u.getId().equals(item.getId()) ) {
                return true;
            }
        }
        return false;
    }

    private void disableAutoRefresh() {
        listener.setAllowToAutoRefresh(false);
    }

    /**
     * Saved here as well as in onPause so initAdapters can restore the page when the view is
     * rebuilt.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        currentUiPosition = usersRV.getCurrentPosition();
    }

    @Override
    public void onPause() {
        super.onPause();
        currentUiPosition = usersRV.getCurrentPosition();
    }

    public void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Clears both the pull-to-refresh spinner and the progress bar. Every error and prompt path
     * calls it first.
     */
    public void loadComplete() {
        refreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The dialog is kept in error so the OK button can dismiss it. The neutral button emails the
     * logs with the CUSTOMER_CARE reason, using the context saved in onAttach.
     */
    @Override
    public void showError(String message) {
        Log.i("SearchFragment", "showError: Error: " + message);
        loadComplete();

        error = new AlertDialog.Builder(getContext())
                .setTitle(AndroidApplication.context.getString(R.string.error))
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> error.dismiss())
                .setNeutralButton(R.string.send_bug_report, (dialogInterface, i) -> LogUtils.sendLogs(context, LogUtils.EMAIL_REASON.CUSTOMER_CARE)).show();
    }

    /**
     * "Try again" reruns the full initial load, not just the next batch.
     */
    @Override
    public void onLocationError() {
        loadComplete();
        error = new AlertDialog.Builder(getContext())
                .setTitle(AndroidApplication.context.getString(R.string.error))
                .setMessage(AndroidApplication.context.getString(R.string.location_detection_error))
                .setCancelable(true)
                .setPositiveButton(AndroidApplication.context.getString(R.string.try_again), (dialogInterface, i) -> tryToLoadContent() ).show();
    }

    @Override
    public void openUsersDetails(UserUI userUI) {
        mainPresenter.openUsersDetails(userUI);
    }

    @Override
    public void returnToGender(){
        mainPresenter.returnToGender();
    }

    @Override
    public void proceedUserBanned(){
        mainPresenter.proceedUserBanned();
    }

    @Override
    public void userIsNotAuthorized(){
        mainPresenter.userIsNotAuthorized();
    }

    /**
     * Only the show case ends the loading state. Hiding leaves the loaders to whatever load
     * follows.
     */
    @Override
    public void showTargetGenderView( boolean show ) {
        if (show) {
            loadComplete();
        }
        targetIncl.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog cannot be cancelled. OK retries the load, and Settings opens the app details
     * page, which sets wentToSettings so onResume reloads. Any exception while building or showing
     * the dialog is only logged.
     */
    @Override
    public void alertUserAboutDenyingPermissions(){
        loadComplete();
        try {
            Dialog dialog = new android.support.v7.app.AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(AndroidApplication.context.getString(R.string.dont_worry))
                    .setMessage(AndroidApplication.context.getString(R.string.location_permissions_text))
                    .setPositiveButton(AndroidApplication.context.getString(R.string.ok), (dialogInterface, i) -> tryToLoadContent())
                    .setNegativeButton(AndroidApplication.context.getString(R.string.settings), (dialogInterface, i) -> startInstalledAppDetailsActivity())
                    .create();
            dialog.show();
        } catch (Exception e) {
            Log.e("SearchFragment", "alertUserAboutDenyingPermissions", e);
        }
    }


    /**
     * This opens the location source settings without setting wentToSettings, so coming back does
     * not reload on its own.
     */
    @Override
    public void alertUserAboutSources(){
        loadComplete();
        Dialog dialog = new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(AndroidApplication.context.getString(R.string.error))
                .setMessage(AndroidApplication.context.getString(R.string.enable_more_location))
                .setPositiveButton(AndroidApplication.context.getString(R.string.settings), (dialogInterface, i) -> {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                })
                .create();
        dialog.show();
    }

    /**
     * Starts RxShadowPermissionActivity from the application context, which needs
     * FLAG_ACTIVITY_NEW_TASK. The fine-location permission is passed in the "permissions" extra.
     */
    @Override
    public void requestActivityPermissions(){
        loadComplete();
        try {
            String[] permissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
            Log.i("SearchFragment", "requestPermissions: Starting activity...");
            Intent i = new Intent(getContext(), RxShadowPermissionActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("permissions", permissions);
            getContext().getApplicationContext().startActivity(i);
        } catch (Exception e) {
            Log.e("SearchFragment", "requestActivityPermissions", e);
        }
    }

    /**
     * The paygate receives the liked user's id together with the "search_like" source string.
     */
    @Override
    public void showPaymentRequired(String userId) {
        loadComplete();

        navigator.showPayGate(getActivity(), userId, "search_like");
    }

    @Override
    public void shouldNoSoulBeShown(){
        showNoSoul(adapter.getItemCount() == 0);
    }


    @Override
    public void showReport( UserUI user, int pos ){
        Log.i("SearchFragment", "showReport: Showing report...");
        showReportDialog( user, pos );
    }

    /**
     * The one-element array lets the choice lambda write the selection. If Send is pressed with
     * nothing picked, -1 goes to submitReport. Send reports the user, marks them disliked, removes
     * them from the adapter at pos and rechecks emptiness, which can show a paygate.
     */
    private void showReportDialog(UserUI user, int pos){

        final int[] choice = { -1 };

        android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(getContext());
        CharSequence items[] = new CharSequence[]{
                getString(R.string.fake_photo),
                getString(R.string.sexual_content),
                getString(R.string.hateful_content),
                getString(R.string.ads_content),
                getString(R.string.spam_content),
                getString(R.string.other_violations)
        };

        adb.setSingleChoiceItems(items, -1, (dialog, which) -> choice[0] = which);
        adb.setPositiveButton(getString(R.string.send), (dialog, which) -> {
            presenter.submitReport(user, choice[0], "");
            presenter.markDisliked(user, pos);
            adapter.itemRemoved(pos);
            shouldNoSoulBeShown();
        });

        adb.setTitle(R.string.report_title);
        adb.setCancelable(true);
        adb.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        adb.show();
    }

    @Override
    protected ApplicationComponent getAppComponent() {
        // Assumes the fragment is attached and the application is an AndroidApplication.
        return (( AndroidApplication ) getActivity().getApplication()).getApplicationComponent();
    }

    private boolean isPhotoExist() {
        // True when the current user has at least one photo.
        return HPSCurrentUser.getCurrentUser().getPhotos().size() != 0;
    }

    /**
     * When getContext returns null this does nothing and leaves wentToSettings unset. NO_HISTORY
     * and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the recents
     * list.
     */
    public void startInstalledAppDetailsActivity() {
        final Context context = getContext();

        if ( context != null ) {

            final Intent i = new Intent();

            i.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
            i.addCategory( Intent.CATEGORY_DEFAULT );
            i.setData( Uri.parse( "package:" + context.getPackageName() ) );
            i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            i.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
            i.addFlags( Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );

            context.startActivity(i);

            wentToSettings = true;
        }
    }

    @Override
    public void openVideoAnswer(UserUI user, int pos) {
        // The request code 234 here is the one onActivityResult checks, so the two have to change
        // together.
        navigator.openVideoAnswerActivity( this, user.getId(), user.getVideo().getId(), pos, 234);
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        Log.d("SearchFragment", "onActivityResult");

        // Other request codes go only to super. VideoHelper calls back with a position, and that
        // item is removed from the adapter.
        if (requestCode == 234) {
            videoHelper.checkActivityResult(requestCode, resultCode, data, pos -> adapter.itemRemoved(pos));
        }
    }

}
