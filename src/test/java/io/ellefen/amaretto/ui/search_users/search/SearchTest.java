/*
 * Tests SearchFragment as the content of MainActivity against the seeded in-memory users. The
 * tests cover which rows the list shows and in what order, and whether it opens the pay gate or
 * the selfie screen. They also cover target gender choice, pull-to-refresh, paging, location
 * permission and provider dialogs, reactions and reports, video answers, and server refusals.
 * open() rebuilds the main screen and re-reads the fragment, so tests that change the user call it
 * again. Started intents pile up in one queue, and gate() or started() must consume them in the
 * order the screens start them.
 */
package io.ellefen.amaretto.ui.search_users.search;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.dating.amaretto.R;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import io.ellefen.amaretto.AppTest;
import io.ellefen.amaretto.Start;
import io.ellefen.amaretto.model.UserUI;
import io.ellefen.amaretto.ui._main.MainActivity;
import io.ellefen.amaretto.ui.search_users.adapters.UserListAdapter;
import io.ellefen.amaretto.ui.search_users.video_experiment.VideoAnswerActivity;
import io.ellefen.kit.businesslogic.helpers.RxShadowPermissionActivity;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.sdk.ELLEFEN;
import io.ellefen.sdk.Seed;
import io.ellefen.services.Analytics;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    /**
     * Both fields are replaced by each call to open(); the previous controller is left as it was.
     */
    private ActivityController<MainActivity> main;
    private SearchFragment list;

    private void open() {
        main = main();
        list = (SearchFragment) main.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private RecyclerView rows() {
        return list.getView().findViewById(R.id.usersRecyclerView);
    }

    /**
     * Joins the adapter's names in row order, each followed by a space, so three rows give three
     * trailing spaces; no rows give an empty string.
     */
    private String names() {
        String names = "";
        for (UserUI user : ((UserListAdapter) rows().getAdapter()).getUsers()) {
            names += user.getName() + " ";
        }
        return names;
    }

    /**
     * The row at `pos` must be laid out, since the view holder is null otherwise. The idle lets
     * the click's server call and list update finish.
     */
    private void tap(int pos, int button) {
        rows().findViewHolderForAdapterPosition(pos).itemView.findViewById(button).performClick();
        idle();
    }

    /**
     * Consumes the next started intent and joins its source with its user id; a null extra would
     * append the text "null". Tests also call it just to drop the gate the list starts on opening,
     * so that later started() calls see the next intent.
     */
    private String gate() {
        Intent gate = started();
        return gate.getStringExtra("PAYGATE_SOURCE_EXTRA") + gate.getStringExtra("PAYGATE_USER_ID");
    }

    /**
     * SwipeRefreshLayout keeps its listener in a private field with no getter. Calling onRefresh
     * directly runs the fragment's refresh as a pull would, without simulating the gesture.
     */
    private void refresh() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.refreshLayout)).onRefresh();
        idle();
    }

    @Test
    public void loadsTheFilteredPageAfterTheVideoSenders() {
        // A dislike made before the list loads must keep that user out of the search page. Row 0
        // is the video sender, ahead of the page.
        ELLEFEN.react("chiara", "DISLIKE").subscribe();
        open();
        assertEquals("Luca Giulia Sofia ", names());
    }

    @Test
    public void anEmptyListShowsNoSoulThenThePayGateOrTheSelfieScreen() {
        // Loading only the signed-in user leaves search with nobody to find.
        ELLEFEN.load(me);
        open();
        assertTrue(list.nosoul.isShown());
        assertEquals("before_nosoul", gate());
        // With no photos, an empty result must start the selfie screen instead of the gate.
        me.photos.clear();
        open();
        assertEquals("io.ellefen.amaretto.ui.selfie.SelfieActivity", started().getComponent().getClassName());
    }

    @Test
    public void nonMembersGetThePromoGateOnceThenTheResultsGate() throws Exception {
        open();
        // The first open of a non-member starts the promo gate and shows a dialog; after a refresh
        // the plain results gate follows.
        assertEquals("before_results_promo", gate());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        refresh();
        assertEquals("before_results", gate());
    }

    @Test
    public void theChosenTargetGenderIsSavedAndLoaded() {
        // With no target gender saved, the chooser must show before any list.
        me.targetGender = null;
        open();
        assertTrue(list.targetIncl.isShown());
        list.maleBtn.performClick();
        idle();
        // Choosing must store MALE on the user, record only target_done, hide the chooser, and
        // reload the list for that gender.
        assertEquals("MALE", me.targetGender);
        assertEquals("[{event=target_done}]", Analytics.events.toString());
        assertFalse(list.targetIncl.isShown());
        assertEquals("Luca ", names());
    }

    @Test
    public void pullToRefreshReloadsAndSyncsTheLocation() throws Exception {
        open();
        // Zeroing the latitude shows whether the refresh syncs the location again from the GPS fix
        // locate set.
        me.lat = 0;
        ELLEFEN.react("giulia", "DISLIKE").subscribe();
        refresh();
        assertEquals("Luca Sofia Chiara ", names());
        // A delta of 0 demands the exact value of the fix.
        assertEquals(45.4642, me.lat, 0);
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPage() {
        // The signed-in user plus 13 others at one spot. Search leaves out the signed-in user, so
        // page 1 holds PAGE_SIZE 10 rows and page 2 the remaining 3, which gives 13 once the list
        // scrolls near its end.
        HPSUser[] people = new HPSUser[14];
        people[0] = me;
        for (int i = 1; i < 14; i++) {
            people[i] = Seed.user("w" + i, "W", "FEMALE", 30, 45.46, 9.19);
        }
        // Replacing all users also removes every video sender, so only search pages fill the list.
        ELLEFEN.load(people);
        open();
        assertEquals(10, rows().getAdapter().getItemCount());
        rows().scrollBy(0, 5000);
        idle();
        assertEquals(13, rows().getAdapter().getItemCount());
    }

    @Test
    public void theLocationPermissionIsAskedAndADenialLeadsToTheSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        Intent ask = started();
        // The list asks through the permission helper, which gets the permissions in its
        // "permissions" extra.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, ask.getStringArrayExtra("permissions")[0]);
        // A grant result of -1, PERMISSION_DENIED, answers the request as a denial.
        Robolectric.buildActivity(RxShadowPermissionActivity.class, ask).create().get().onRequestPermissionsResult(1, new String[0], new int[] {-1});
        assertEquals("The list needs your location", dialogText());
        clickDialog(BUTTON_NEGATIVE);
        // The negative button of the rationale dialog must open this app's settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
        Start.locate();
        // Pause and resume after locate restores the permission make the list try again, and it
        // then loads every other user.
        main.pause().resume();
        idle();
        assertEquals("Luca Giulia Sofia Chiara ", names());
    }

    @Test
    public void providersOffOrNoLocationShowTheirDialogs() {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
        open();
        // A disabled GPS provider must bring up the turn-on dialog, whose positive button opens
        // the location settings.
        assertEquals("Turn on location", dialogText());
        clickDialog(BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
        // With the provider on but no fix from it or the network provider, the no-location dialog
        // must show.
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, null);
        open();
        assertEquals("No location found", dialogText());
        // The fix is set before the positive button is pressed, so the retry that button starts
        // finds a location and loads the list.
        Start.locate();
        clickDialog(BUTTON_POSITIVE);
        assertEquals("Luca Giulia Sofia Chiara ", names());
    }

    @Test
    public void likeDislikeAndReportReachTheServer() {
        open();
        // Drops the gate intent started on opening, so that the like's gate is the next intent in
        // the queue.
        gate();
        tap(1, R.id.like);
        // A non-member's like must open the gate with source search_like and the id of the liked
        // row's user.
        assertEquals("search_likegiulia", gate());
        me.memberType = "MEMBER";
        // Each reaction or report removes its row, so every tap at position 1 reaches a different
        // user. The report picks reason item 2 and then confirms.
        tap(1, R.id.like);
        tap(1, R.id.dislike);
        tap(1, R.id.report);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        clickDialog(BUTTON_POSITIVE);
        // Only the video sender's row should remain, with one report filed. The server's first
        // page must hold the stored LIKE and DISLIKE.
        assertEquals("Luca ", names());
        assertEquals("[chiara:2:]", ELLEFEN.reports.toString());
        List<HPSUser> found = ELLEFEN.search(1).toBlocking().single().getResponse();
        assertEquals("LIKE DISLIKE", found.get(0).myRelation + " " + found.get(2).myRelation);
    }

    @Test
    public void anUploadedVideoAnswerRemovesItsRow() throws Exception {
        open();
        gate();
        // Row 0 is the video sender, so its video button starts the answer screen.
        tap(0, R.id.video);
        Intent answer = started();
        Activity video = Robolectric.buildActivity(VideoAnswerActivity.class, answer).create().get();
        // The recording must exist as a file once the recorder returns OK; a single byte is enough
        // for that.
        Files.write(new File(video.getCacheDir(), "answer.mp4").toPath(), new byte[] {1});
        shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The upload must record on the user a video sent to row 0's user, answering its question.
        assertEquals("luca question1", me.videos.get(0).partnerId + " " + me.videos.get(0).questionKey);
        // Passing the answer screen's result back to main must remove the sender's row.
        shadowOf(main.get()).receiveResult(answer, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        assertEquals("Giulia Sofia Chiara ", names());
    }

    @Test
    public void serverRefusalsTakeTheMainScreensPaths() {
        // Without a signed-in user, main must finish and show the sign-in toast.
        ELLEFEN.signOut();
        open();
        assertTrue(main.get().isFinishing());
        assertEquals("Please sign in", ShadowToast.getTextOfLatestToast());
        // A fresh Seed.load is taken before each case, so that each case changes only one field.
        me = Seed.load();
        me.banned = true;
        open();
        assertEquals("Account banned", ShadowToast.getTextOfLatestToast());
        me = Seed.load();
        me.gender = null;
        open();
        assertTrue(list.targetIncl.isShown());
        // A gender the server does not accept must come back as its error text in a dialog.
        list.presenter.tryToGetContentAfterGenderChosen("ANY", list::showUsers, list::showError);
        assertEquals("Unknown gender ANY", dialogText());
    }

    @Test
    public void aRowTapShowsTheDetailsAndNoSoulFeedbackIsMailed() {
        open();
        gate();
        // Tapping a row must show its user's details in a dialog, here the age.
        rows().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("28", dialogText());
        list.sendNoSoul.performClick();
        assertEquals("No one around", started().getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
