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

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PayGateTest extends AppTest {

    private ActivityController<PayGateActivity_old> open(String source) {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        new Navigator().showPayGate(host, "giulia", source);
        return Robolectric.buildActivity(PayGateActivity_old.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps an option; the store's purchase screen answers; its answer goes back to the gate. */
    private void buy(PayGateActivity_old gate, int option, String sku) {
        ((android.view.View) gate.findViewById(option).getParent()).performClick();
        Intent purchase = shadowOf(gate).getNextStartedActivity();
        assertEquals(sku, purchase.getStringExtra("sku"));
        Activity store = Robolectric.buildActivity(AppStore.PurchaseActivity.class, purchase).create().get();
        shadowOf(gate).receiveResult(purchase, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }

    @Test
    public void opensTheLayoutOfTheSourceWithTheStorePrices() {
        me.memberType = "ESCAPEE";
        PayGateActivity_old gate = open("before_nosoul").get();
        assertEquals("€4.99", text(gate, R.id.weeklyPrice));
        assertEquals("€49.99", text(gate, R.id.yearlyPrice));
        assertEquals("BECOME A MEMBER", text(gate, R.id.title));
        Map<String, Object> viewed = Analytics.events.get(0);
        assertEquals("paygate_viewed", viewed.get("event"));
        assertEquals("before_nosoul", viewed.get("source"));
        assertEquals(false, viewed.get("trial"));
        assertEquals("0", viewed.get("group"));
        assertEquals("base_no_results", viewed.get("design"));
    }

    @Test
    public void aNewbieMayGetTheTrialLayoutWithItsPrices() {
        me.expGroup = 1;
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
        PayGateActivity_old gate = open("before_results").get();
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    @Test
    public void anUnpaidPurchaseComplainsAndABusyOneIsRetriedOnce() throws Exception {
        me.memberType = "ESCAPEE";
        PayGateActivity_old gate = open("search_like").get();
        buy(gate, R.id.weeklyTxt, "amaretto.weekly.a");
        assertEquals("Error: The purchase was not completed", dialogText());
        assertFalse(HPSCurrentUser.isMemberBehaviour());
        assertTrue(Analytics.events.toString().contains("option=Weekly"));

        gate.onYearlyClick(null);
        gate.onYearlyClick(null);
        Thread.sleep(3300);
        idle();
        assertEquals(gate.getString(R.string.paygate_error), dialogText());
    }

    @Test
    public void aPaidPurchaseMakesAMemberAndAnOwnedOneIsConfirmed() {
        me.memberType = "ESCAPEE";
        AppStore.setPurchase("amaretto.half_year.a");
        PayGateActivity_old gate = open("before_results").get();
        buy(gate, R.id.sixMonthsTxt, "amaretto.half_year.a");
        assertTrue(HPSCurrentUser.isMemberBehaviour());
        assertTrue(Analytics.events.toString().contains("event=purchase_done, trial=false, group=0"));
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());

        me.memberType = "ESCAPEE";
        assertTrue(open("before_results").get().isFinishing());
        assertTrue(HPSCurrentUser.isMemberBehaviour());
    }

    @Test
    public void anAcceptedPromoCodeClosesTheGate() {
        me.memberType = "ESCAPEE";
        PayGateActivity_old gate = open("before_results").get();
        gate.onPromoCodeClicked(null);
        Intent promo = shadowOf(gate).getNextStartedActivity();
        PromoCodeActivity codes = Robolectric.buildActivity(PromoCodeActivity.class, promo).setup().get();
        EditText code = codes.findViewById(R.id.code);
        codes.findViewById(R.id.apply).performClick();
        assertEquals(codes.getString(R.string.promo_empty), code.getError().toString());
        code.setText("SPRING");
        codes.findViewById(R.id.apply).performClick();
        assertEquals("Invalid promo code", code.getError().toString());
        ELLEFEN.addPromoCode("SPRING");
        codes.findViewById(R.id.apply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(codes).getResultCode());

        shadowOf(gate).receiveResult(promo, Activity.RESULT_OK, null);
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    @Test
    public void supportSendsTheLogsByMail() {
        me.memberType = "ESCAPEE";
        PayGateActivity_old gate = open("before_results").get();
        gate.supportTrial.performClick();
        Intent mail = shadowOf(gate).getNextStartedActivity();
        assertEquals("mailto:" + gate.getString(io.privivex.R.string.mail_address_for_customer_care), mail.getDataString());
        assertEquals(gate.getString(io.privivex.R.string.customer_care_paygate), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(gate.getString(io.privivex.R.string.paygate_text_body)));
    }

    @Test
    public void backCancelsAndClosingTellsTheMainScreen() {
        ActivityController<MainActivity> main = main();
        ActivityController<PayGateActivity_old> gate = open("before_results");
        assertTrue(gate.get().navigator.payGateActive);
        gate.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gate.get()).getResultCode());
        Object list = main.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        me.memberType = "MEMBER";
        gate.pause().stop().destroy();
        idle();
        assertFalse(gate.get().navigator.payGateActive);
        assertFalse(list == main.get().getSupportFragmentManager().findFragmentById(android.R.id.content));
    }
}
