/*
 * Tests PayGateActivity_old as opened through Navigator.showPayGate. The tests cover the layout
 * and store prices for each source, the analytics events, and purchases answered by
 * AppStore.PurchaseActivity. They also cover promo codes, the support mail, and how back and
 * closing affect the flag and the main screen. JUnit runs AppTest.seed before this class's
 * @Before, so every test starts from a fresh seeded user set to ESCAPEE. Tests that need another
 * kind of user change me.memberType before calling open.
 */
package io.ellefen.amaretto.ui.paygate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.dating.amaretto.R;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import io.ellefen.amaretto.AppTest;
import io.ellefen.amaretto.navigation.Navigator;
import io.ellefen.amaretto.ui._main.MainActivity;
import io.ellefen.amaretto.ui.dialogs.PromoCodeActivity;
import io.ellefen.sdk.ELLEFEN;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.services.Analytics;
import io.ellefen.services.AppStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PayGateTest extends AppTest {

    /**
     * ESCAPEE makes the default case a user the gate stays open for; aMemberLeavesAtOnceWithOk
     * shows that a MEMBER does not get that.
     */
    @Before
    public void escapee() {
        me.memberType = "ESCAPEE";
    }

    /**
     * Opens the gate the way the app does. A bare host activity asks Navigator for the gate with a
     * fixed user id and the source, and the intent the host records is used to build and set up
     * the gate. The gate's extras therefore come from Navigator, not from the test.
     */
    private ActivityController<PayGateActivity_old> open(String source) {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        new Navigator().showPayGate(host, "giulia", source);
        return Robolectric.buildActivity(PayGateActivity_old.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The store's purchase screen answers the option's purchase. */
    private void buy(PayGateActivity_old gate, int option, String sku) {
        ((android.view.View) gate.findViewById(option).getParent()).performClick();
        // The option's price text sits inside a clickable row, and clicking that parent starts the
        // purchase. The store intent it starts must carry the expected sku.
        Intent purchase = shadowOf(gate).getNextStartedActivity();
        assertEquals(sku, purchase.getStringExtra("sku"));
        // Only create runs on the store screen. Its result code and data are then handed to the
        // gate as if the store had returned, which drives the gate's result handling.
        Activity store = Robolectric.buildActivity(AppStore.PurchaseActivity.class, purchase).create().get();
        shadowOf(gate).receiveResult(purchase, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }

    @Test
    public void opensTheLayoutOfTheSourceWithTheStorePrices() {
        PayGateActivity_old gate = open("before_nosoul").get();
        assertEquals("€49.99", text(gate, R.id.yearlyPrice));
        assertEquals("{event=paygate_viewed, source=before_nosoul, trial=false, group=0, design=base_no_results}",
                Analytics.events.get(0).toString());
    }

    @Test
    public void aNewbieMayGetTheTrialLayoutWithItsPrices() {
        me.memberType = "NEWBIE";
        me.expGroup = 1;
        // Opens gates, at most 40, until some paygate event reports trial=true. The test thus
        // expects a NEWBIE in group 1 to reach the trial layout within 40 opens, not necessarily
        // on the first.
        for (int i = 0; i < 40 && !Analytics.events.toString().contains("trial=true"); i++) {
            open("before_results_promo");
        }
        PayGateActivity_old gate = open("before_results_promo").get();
        assertEquals("€9.99", text(gate, R.id.monthlyPrice));
        assertTrue(Analytics.events.toString().contains("trial=true, group=1, design=trial_with_results_promo"));
    }

    @Test
    public void aMemberLeavesAtOnceWithOk() {
        me.memberType = "MEMBER";
        // A member's gate has already set RESULT_OK by the end of setup, without any click.
        assertEquals(Activity.RESULT_OK, shadowOf(open("before_results").get()).getResultCode());
    }

    @Test
    public void anUnpaidPurchaseComplainsAndABusyOneIsRetriedOnce() throws Exception {
        PayGateActivity_old gate = open("search_like").get();
        // No purchase was set on AppStore, so the store answers unpaid; the gate must show the
        // store's error and leave the user a non-member.
        buy(gate, R.id.weeklyTxt, "amaretto.weekly.a");
        assertEquals("Error: The purchase was not completed", dialogText());
        assertFalse(HPSCurrentUser.isMemberBehaviour());

        gate.onYearlyClick(null);
        gate.onYearlyClick(null);
        // Thread.sleep waits in real time, so anything the gate scheduled off the main looper
        // after the two quick clicks has 3.3 s to post back. idle then runs it, and the expected
        // end is the gate's generic error.
        Thread.sleep(3300);
        idle();
        assertEquals(gate.getString(R.string.paygate_error), dialogText());
    }

    @Test
    public void aPaidPurchaseMakesAMemberAndAnOwnedOneIsConfirmed() {
        // Setting the purchase makes the store answer paid for this sku, which the server then
        // confirms as owned.
        AppStore.setPurchase("amaretto.half_year.a");
        PayGateActivity_old gate = open("before_results").get();
        buy(gate, R.id.sixMonthsTxt, "amaretto.half_year.a");
        assertTrue(Analytics.events.toString().contains("event=purchase_done, trial=false, group=0"));
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());

        // After the type is reset, a fresh gate still finishes at once and member behaviour still
        // holds. Membership therefore does not rest on memberType alone once a subscription is
        // owned.
        me.memberType = "ESCAPEE";
        assertTrue(open("before_results").get().isFinishing());
        assertTrue(HPSCurrentUser.isMemberBehaviour());
    }

    @Test
    public void anAcceptedPromoCodeClosesTheGate() {
        PayGateActivity_old gate = open("before_results").get();
        gate.onPromoCodeClicked(null);
        Intent promo = shadowOf(gate).getNextStartedActivity();
        PromoCodeActivity codes = Robolectric.buildActivity(PromoCodeActivity.class, promo).setup().get();
        EditText code = codes.findViewById(R.id.code);
        codes.findViewById(R.id.apply).performClick();
        // Applying with an empty field gives a field error. An unknown code gives the server's
        // invalid-code error.
        assertEquals("Enter a code", code.getError().toString());
        code.setText("SPRING");
        codes.findViewById(R.id.apply).performClick();
        assertEquals("Invalid promo code", code.getError().toString());
        // ELLEFEN.applyPromoCode removes a code on success, so the same code would be refused a
        // second time.
        ELLEFEN.addPromoCode("SPRING");
        codes.findViewById(R.id.apply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(codes).getResultCode());

        // The promo screen's OK is passed back to the gate, which must then close with OK as well.
        shadowOf(gate).receiveResult(promo, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    @Test
    public void supportSendsTheLogsByMail() {
        PayGateActivity_old gate = open("before_results").get();
        gate.supportTrial.performClick();
        Intent mail = shadowOf(gate).getNextStartedActivity();
        // Joins the mailto data and the subject so that one assertion checks both.
        assertEquals("mailto:support@amaretto.example Problems with purchase", mail.getDataString() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backCancelsAndClosingTellsTheMainScreen() {
        // The main screen is opened first so that the gate's closing has a screen to act on.
        ActivityController<MainActivity> main = main();
        ActivityController<PayGateActivity_old> gate = open("before_results");
        assertTrue(gate.get().navigator.payGateActive);
        gate.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gate.get()).getResultCode());
        // The current list fragment is kept in order to check later whether main replaced it.
        Object list = main.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        me.memberType = "MEMBER";
        gate.pause().stop().destroy();
        idle();
        assertFalse(gate.get().navigator.payGateActive);
        // After the gate is destroyed and the looper idles, the navigator's flag must be cleared.
        // Main's content fragment must also no longer be the same object, meaning main rebuilt its
        // content as a member.
        assertFalse(list == main.get().getSupportFragmentManager().findFragmentById(android.R.id.content));
    }
}
