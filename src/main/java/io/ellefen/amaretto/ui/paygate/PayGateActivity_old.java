/*
 * Shows the subscription paywall, picking a trial or base layout from the user's member type and
 * the launch source, and loading store prices for the SKU set of the user's experiment group.
 * onCreate keeps a fixed order: inject, read extras, set the layout, bind views, then either
 * finish at once for members or load SKUs, start PurchaseService and fetch prices once its
 * connection is bound. Tap handlers pass a SKU from skuCombination to PurchaseService and report
 * the tap with trial, expGroup and design. finishWithSuccessSimple returns RESULT_OK, back returns
 * RESULT_CANCELED, and onDestroy posts a closing event on the payGate bus.
 */
package io.ellefen.amaretto.ui.paygate;

import adult.dating.amaretto.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Bus;

import io.ellefen.amaretto.analytics.EventManager;
import io.ellefen.amaretto.application.AndroidApplication;
import io.ellefen.amaretto.navigation.Navigator;
import io.ellefen.amaretto.ui._base.BaseActivity;
import io.ellefen.amaretto.ui.dialogs.PromoCodeActivity;
import io.ellefen.amaretto.ui.paygate.helper.PurchaseService;
import io.ellefen.amaretto.ui.paygate.helper.Subscription;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.util.logging.logging.Log;
import io.ellefen.util.logging.logging.LogUtils;

import java.util.HashMap;
import java.util.Random;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Registered with PurchaseService through setPayGateView, so its PayGateView methods are how the
 * service reports back to the screen.
 */
public class PayGateActivity_old extends BaseActivity implements PayGateView {


    /**
     * Created only for non-members in onCreate and otherwise left null, so the later uses check it
     * for null.
     */
    private PurchaseService purchaseService;

    @Inject
    @Named(value = "payGate")
    Bus bus;
    @Inject
    Navigator navigator;
    /**
     * Filled by the generated ViewBinder, so it stays null until ButterKnife.bind runs after the
     * layout is set.
     */
    @Bind(R.id.supportTrial)
    TextView supportTrial;
    /**
     * The price labels are looked up by id in showTrial, not bound by ButterKnife, and are filled
     * in by setPricesUI.
     */
    TextView weeklyPrice;
    TextView monthlyPrice;
    TextView sixMonthsPrice;
    TextView yearlyPrice;
    /**
     * Holds the last dialog from showError so that its OK button can dismiss it.
     */
    AlertDialog error;
    /**
     * Read from the PAYGATE_USER_ID extra; it may be null and is only forwarded to analytics
     * events.
     */
    String likedUserId;
    /**
     * Experiment group of the current user, 0 when reading it fails; it selects the SKU set and
     * goes as a string into every analytics event.
     */
    private int expGroup = 0;
    private boolean trial = false;

    /**
     * Analytics label of the chosen layout, filled by combinateTrialView or combinateBaseView.
     */
    private String design = "";
    /**
     * Launch source from PAYGATE_SOURCE_EXTRA, defaulting to unknown; it selects the layout
     * variant.
     */
    private String source = "unknown";
    /**
     * Keyed by names such as WEEKLY_SUBSCRIPTION_SKU; first filled from SKU_CombiHelper for the
     * experiment group, then replaced by the priced map when prices arrive.
     */
    private HashMap<String, Subscription> skuCombination = new HashMap<>();

    public void onSupportClicked(View v) {
        LogUtils.sendLogs(this, LogUtils.EMAIL_REASON.PAYGATE);
    }


    /**
     * Request code 3298 is matched again in onActivityResult, where a RESULT_OK from the promo
     * code screen closes the paywall as a success.
     */
    public void onPromoCodeClicked(View v) {
        Intent intent = new Intent(this, PromoCodeActivity.class);
        startActivityForResult(intent, 3298);
    }


    /**
     * Each tap handler looks up its plan in skuCombination, starts the purchase, then logs the tap
     * under a button label; the key must exist in the map for getSku to be reached.
     */
    public void onBodyTrialClick(View v) {
        String chosenSKU = skuCombination.get("TRIAL_SUBSCRIPTION_SKU").getSku();
        onSubscribeButtonClicked(chosenSKU);
        EventManager.get().paygateTap("BodyTrial", trial, String.valueOf(expGroup), design, chosenSKU, likedUserId);
    }

    public void onWeeklyClick(View v) {
        String chosenSKU = skuCombination.get("WEEKLY_SUBSCRIPTION_SKU").getSku();
        onSubscribeButtonClicked(chosenSKU);
        EventManager.get().paygateTap("Weekly", trial, String.valueOf(expGroup), design, chosenSKU, likedUserId);
    }

    public void onMonthlyClick(View v) {
        String chosenSKU = skuCombination.get("MONTHLY_SUBSCRIPTION_SKU").getSku();
        onSubscribeButtonClicked(chosenSKU);
        EventManager.get().paygateTap("Monthly", trial, String.valueOf(expGroup), design, chosenSKU, likedUserId);
    }

    public void onHalfYearClick(View v) {
        String chosenSKU = skuCombination.get("HALF_YEAR_SUBSCRIPTION_SKU").getSku();
        onSubscribeButtonClicked(chosenSKU);
        EventManager.get().paygateTap("HalfYear", trial, String.valueOf(expGroup), design, chosenSKU, likedUserId);
    }

    /**
     * The activate button buys the weekly SKU, same as onWeeklyClick, but the tap is logged as
     * activate_btn.
     */
    public void onActivateClick(View v) {
        String chosenSKU = skuCombination.get("WEEKLY_SUBSCRIPTION_SKU").getSku();
        onSubscribeButtonClicked(chosenSKU);
        EventManager.get().paygateTap("activate_btn", trial, String.valueOf(expGroup), design, chosenSKU, likedUserId);
    }

    public void onYearlyClick(View v) {
        String chosenSKU = skuCombination.get("YEARLY_SUBSCRIPTION_SKU").getSku();
        onSubscribeButtonClicked(chosenSKU);
        EventManager.get().paygateTap("Yearly", trial, String.valueOf(expGroup), design, chosenSKU, likedUserId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AndroidApplication) getApplication()).getApplicationComponent().inject(this);
        // Extras are read before the layout is chosen because both layout builders switch on
        // source.
        getIntents();
        // The layout must be set before ButterKnife.bind, which requires the supportTrial view to
        // exist in it.
        switchMembershipScreen();
        ButterKnife.bind(this);
        // Members skip the paywall and return RESULT_OK at once; nothing else is set up, so
        // purchaseService stays null.
        if (HPSCurrentUser.isMemberBehaviour()) {
            finishWithSuccessSimple();
        } else {
            // Get current experiment
            getCombination();
            // Initialise service
            purchaseService = new PurchaseService(this);
            purchaseService.setPayGateView(this);
            purchaseService.checkSubscription();
            // Prices are requested only after the billing connection is bound, using the SKU map
            // from getCombination, and arrive in setPricesUI.
            purchaseService.bindServiceConnection(this, () -> {
                purchaseService.getProductsPrices(this, skuCombination, this::setPricesUI);
            });
            // Listeners for " Problems with Purchase, Send Email to Us"
            supportTrial.setOnClickListener(v -> LogUtils.sendLogs(this, LogUtils.EMAIL_REASON.PAYGATE));
            // Sent last so that trial, design and expGroup already hold their final values.
            sendViewedEvent();

        }
    }

    private void getIntents() {
        source = getIntent().getStringExtra("PAYGATE_SOURCE_EXTRA");
        // A null extra becomes unknown, which takes the default branch of both layout switches.
        if (source == null) {
            source = "unknown";
        }
        likedUserId = getIntent().getStringExtra("PAYGATE_USER_ID");
    }


    private void sendViewedEvent() {
        EventManager.get().paygateViewed(source, trial, String.valueOf(expGroup), design);

    }

    private void setPricesUI(HashMap<String, Subscription> prices) {
        // Null prices only log an error, leaving the labels empty and the unpriced SKU map in
        // place; otherwise the returned map replaces skuCombination so later taps use its entries.
        if (prices != null) {
            skuCombination = prices;
            weeklyPrice.setText(prices.get("WEEKLY_SUBSCRIPTION_SKU").getPrice());
            monthlyPrice.setText(prices.get("MONTHLY_SUBSCRIPTION_SKU").getPrice());
            sixMonthsPrice.setText(prices.get("HALF_YEAR_SUBSCRIPTION_SKU").getPrice());
            yearlyPrice.setText(prices.get("YEARLY_SUBSCRIPTION_SKU").getPrice());
        } else {
            Log.e("PayGateActivity", "Error while retrieving prices: ");
        }
    }

    private void getCombination() {
        // Get current experiment

        try {
            // Any exception while reading the group falls back to group 0.
            expGroup  = HPSCurrentUser.getCurrentUser().getExpGroup();

        } catch (Exception e) {
            expGroup = 0;
        }
        skuCombination = SKU_CombiHelper.getSkuCombination(expGroup);
    }

    @Override
    public void finishWithSuccessSimple() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void purchaseDone(String SKU) {
        // Called through the PayGateView interface; it only reports the purchase and does not
        // close the screen.
        EventManager.get().purchaseDone(trial, String.valueOf(expGroup), design, SKU, likedUserId);
    }

    private void switchMembershipScreen() {
        // Only NEWBIE users may see the trial, and only when SKU_CombiHelper.doShowTrial agrees;
        // ESCAPEE and every other type get the base layout.
        switch (HPSCurrentUser.getCurrentUser().getMemberType()) {
            case "NEWBIE":
                showTrial(doShowTrial());
                break;
            case "ESCAPEE":
                showTrial(false);
                break;
            default:
                showTrial(false);
                break;
        }
    }

    private void showTrial(boolean b) {
        // Stored before the layout is built so the viewed, tap and purchase events carry it.
        trial = b;
        if (b) {
            combinateTrialView();
        } else {
            combinateBaseView();
        }

        // The price fields are assigned only here, after either layout is set; every paywall
        // layout holds them.
        weeklyPrice = findViewById(R.id.weeklyPrice);
        monthlyPrice = findViewById(R.id.monthlyPrice);
        sixMonthsPrice = findViewById(R.id.sixMonthsPrice);
        yearlyPrice = findViewById(R.id.yearlyPrice);
    }


    /**
     * Called when the Subscribe button is clicked.
     */
    public void onSubscribeButtonClicked(String SKU) {
        // Taps made while purchaseService is null do nothing. The callback handed to the service
        // schedules executeWithDelay, which repeats the same purchase call three seconds later.
        if (purchaseService != null) {
            purchaseService.onBuySubscriptionButtonClicked(this, SKU, () -> {
                executeWithDelay(SKU);
            });
        }
    }

    /**
     * Does nothing, so no wait screen is shown while PurchaseService works.
     */
    @Override
    public void setWaitScreen(boolean set) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PayGateActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (purchaseService != null) {
            // The billing helper gets the first claim on every result; only results it does not
            // handle reach super.
            if (!purchaseService.mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("PayGateActivity", "onActivityResult handled by IABUtil.");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // The promo code check runs whether or not the helper handled the result.
        switch (requestCode) {
            case 3298:
                if (resultCode == RESULT_OK) {
                    Log.d("PayGateActivity", "PROMO CODE SUCCESS: FINISH!!!");
                    finishWithSuccessSimple();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag that onResume set, then releases the billing service and tells bus
        // listeners that the paywall closed.
        navigator.payGateActive = false;
        if (purchaseService != null) {
            purchaseService.onDestroy(this);
        }
        bus.post("BUS_PAYGATE_CLOSED");
    }

    @Override
    public void complain(String message) {
        Log.e("PayGateActivity", "**** TrivialDrive Error: " + message);
        // Logs the message and shows it in a plain dialog through alert.
        alert("Error: " + message);
    }

    @Override
    public void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(PayGateActivity_old.this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("PayGateActivity", "Showing alert dialog: " + message);
        bld.create().show();
    }

    @Override
    public void onBackPressed() {
        try {
            // The cancelled result is set before super finishes the activity; any exception there
            // is printed and swallowed.
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void combinateTrialView() {

        // Each source picks a design label, a trial layout and text colours; before_results_promo
        // is the only case using z_paygate_trial_1, and it and before_nosoul use a white top space
        // with paygate grey text, while the others use the transparent space colour and plain
        // grey.
        switch (source) {
            case "before_nosoul":
                design = "trial_no_results";
                setContentView(R.layout.z_paygate_trial_3);

                findViewById(R.id.transparentSpace).setBackgroundColor(getResources()
                        .getColor(R.color.white));
                TextView tryTv = findViewById(R.id.try_);
                tryTv.setTextColor(getResources()
                        .getColor(R.color.colorPrimaryGrayDark_paygate));
                TextView freeTv = findViewById(R.id.free);
                freeTv.setTextColor(getResources()
                        .getColor(R.color.colorPrimaryGrayDark_paygate));
                TextView sevendaysTv = findViewById(R.id.sevendays);
                sevendaysTv.setTextColor(getResources()
                        .getColor(R.color.colorPrimaryGrayDark_paygate));
                TextView activateTrialTv = findViewById(R.id.activate);
                activateTrialTv.setTextColor(getResources()
                        .getColorStateList(R.color.red_clickable_text));
                break;
            case "before_results":
                design = "trial_with_results";
                setContentView(R.layout.z_paygate_trial_3);

                findViewById(R.id.transparentSpace).setBackgroundColor(getResources()
                        .getColor(R.color.paygateTransporent));
                TextView tryTv1 = findViewById(R.id.try_);
                tryTv1.setTextColor(getResources()
                        .getColor(R.color.colorPrimaryGrayDark));
                TextView freeTv1 = findViewById(R.id.free);
                freeTv1.setTextColor(getResources()
                        .getColor(R.color.colorPrimaryGrayDark));
                TextView sevendaysTv1 = findViewById(R.id.sevendays);
                sevendaysTv1.setTextColor(getResources()
                        .getColor(R.color.colorPrimaryGrayDark));
                TextView activateTrialTv1 = findViewById(R.id.activate);
                activateTrialTv1.setTextColor(getResources()
                        .getColorStateList(R.color.red_clickable_text));
                break;
            case "before_results_promo":
                design = "trial_with_results_promo";
                setContentView(R.layout.z_paygate_trial_1);
                findViewById(R.id.transparentSpace).setBackgroundColor(getResources()
                        .getColor(R.color.white));
                TextView tryTv2 = findViewById(R.id.try_);
                tryTv2.setTextColor(getResources()
                        .getColor(R.color.colorPrimaryGrayDark_paygate));
                TextView freeTv2 = findViewById(R.id.free);
                freeTv2.setTextColor(getResources()
                        .getColor(R.color.colorPrimaryGrayDark_paygate));
                TextView sevendaysTv2 = findViewById(R.id.sevendays);
                sevendaysTv2.setTextColor(getResources()
                        .getColor(R.color.colorPrimaryGrayDark_paygate));
                TextView activateTrialTv2 = findViewById(R.id.activate);
                activateTrialTv2.setTextColor(getResources()
                        .getColor(R.color.red_clickable_text));
                break;
            default:
                design = "trial_onClick";
                setContentView(R.layout.z_paygate_trial_3);
                findViewById(R.id.transparentSpace).setBackgroundColor(getResources()
                        .getColor(R.color.paygateTransporent));
                TextView tryTv0 = findViewById(R.id.try_);
                tryTv0.setTextColor(getResources()
                        .getColor(R.color.colorPrimaryGrayDark));
                TextView freeTv0 = findViewById(R.id.free);
                freeTv0.setTextColor(getResources()
                        .getColor(R.color.colorPrimaryGrayDark));
                TextView sevendaysTv0 = findViewById(R.id.sevendays);
                sevendaysTv0.setTextColor(getResources()
                        .getColor(R.color.colorPrimaryGrayDark));
                TextView activateTrialTv0 = findViewById(R.id.activate);
                activateTrialTv0.setTextColor(getResources()
                        .getColorStateList(R.color.red_clickable_text));
                break;
        }

    }

    private void combinateBaseView() {
        // before_nosoul and before_results_promo get fixed layouts; before_results and any other
        // source get a random layout through processBaseWithResult, which also adds a digit to
        // design.
        switch (source) {
            case "before_nosoul":
                design = "base_no_results";
                setContentView(R.layout.z_paygate_base_2_);
                break;
            case "before_results_promo":
                design = "base_with_results_promo";
                setContentView(R.layout.z_paygate_base_3_);
                break;
            case "before_results":
                design = "base_with_results_";
                processBaseWithResult();
                break;
            default:
                design = "base_onClick_";
                processBaseWithResult();
                break;
        }

        // Every base layout must hold title and activate views; their current texts are
        // upper-cased once the layout is set.
        TextView title = findViewById(R.id.title);
        TextView activateButton = findViewById(R.id.activate);

        title.setText(title.getText().toString().toUpperCase());
        activateButton.setText(activateButton.getText().toString().toUpperCase());
    }

    private void processBaseWithResult() {
        // nextInt(2) yields 0 or 1, which is appended to design: for source before_results, 1
        // gives base_with_results_1 with z_paygate_base_1_, and 0 gives base_with_results_0 with
        // z_paygate_base_3_.
        int comb = new Random().nextInt(2);
        design += comb;
        switch (comb) {
            case 0:
                setContentView(R.layout.z_paygate_base_3_);
                break;
            case 1:
            default:
                setContentView(R.layout.z_paygate_base_1_);
                break;
        }

    }

    @Override
    public void onResume() {
        // Marks the paywall as active on the navigator; the flag is cleared only in onDestroy, not
        // in onPause.
        navigator.payGateActive = true;
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void showError(String error) {
        Log.i("PayGateActivity", "showError: Error: " + error);
        // Kept in the error field so the OK handler can dismiss it; the neutral button emails logs
        // with the PAYGATE reason.
        this.error = new AlertDialog.Builder(this)
                .setTitle(AndroidApplication.context.getString(R.string.error))
                .setMessage(error)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    this.error.dismiss();
                })
                .setNeutralButton(R.string.send_bug_report, (dialogInterface, i) -> {
                    LogUtils.sendLogs(this, LogUtils.EMAIL_REASON.PAYGATE);
                })
                .show();
    }

    private void executeWithDelay(final String chosenSKU) {

        // A background thread sleeps three seconds, with an interrupt just ending the wait early,
        // then returns to the UI thread for a second purchase attempt. The callback of that
        // attempt shows the paygate_error dialog instead of scheduling again, so each tap leads to
        // at most one delayed retry.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                runOnUiThread(() -> {

                    if (purchaseService != null) {
                        purchaseService.onBuySubscriptionButtonClicked(PayGateActivity_old.this, chosenSKU, () -> {
                            showError(getString(R.string.paygate_error));
                        });
                    }

                });
            }
        }.start();
    }

    private boolean doShowTrial() {
        // Delegates to SKU_CombiHelper and is consulted only for NEWBIE users.
        return SKU_CombiHelper.doShowTrial();
    }

}
