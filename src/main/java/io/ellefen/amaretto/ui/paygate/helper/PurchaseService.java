/*
 * Runs subscription purchases. bindServiceConnection marks the helper connected and runs its
 * callback at once, getProductsPrices fills in store prices, a buy click opens the store screen,
 * and the activity must forward onActivityResult to mHelper.handleActivityResult. Every owned or
 * paid SKU is confirmed with the server and ends in finishWithSuccessSimple, so setPayGateView
 * must come first.
 */
package io.ellefen.amaretto.ui.paygate.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.ellefen.amaretto.ui.paygate.PayGateView;
import io.ellefen.sdk.ELLEFEN;
import io.ellefen.services.AppStore;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class PurchaseService {

    /**
     * Public so the activity can pass results to it; non-static so it can reach confirm and view.
     */
    public final IabHelper mHelper = new IabHelper();
    private PayGateView view;

    public PurchaseService(Activity activity) {
    }

    public void setPayGateView(PayGateView view) {
        this.view = view;
    }

    public void checkSubscription() {
        // An already owned SKU is confirmed without purchaseDone, since nothing was bought now;
        // only the first owned one is used.
        if (!AppStore.owned().isEmpty()) {
            confirm(AppStore.owned().iterator().next(), false);
        }
    }

    public void bindServiceConnection(Context context, Runnable onConnected) {
        mHelper.connected = true;
        onConnected.run();
    }

    public void getProductsPrices(Context context, HashMap<String, Subscription> combination, Action1<HashMap<String, Subscription>> callback) {
        HashMap<String, Subscription> prices = new HashMap<>();
        for (Map.Entry<String, Subscription> entry : combination.entrySet()) {
            String sku = entry.getValue().getSku();
            String price = AppStore.price(sku);
            // One missing price aborts the whole lookup with null, so callers never get a partial
            // map.
            if (price == null) {
                callback.call(null);
                return;
            }
            prices.put(entry.getKey(), new Subscription(sku, price));
        }
        callback.call(prices);
    }

    public void onBuySubscriptionButtonClicked(Activity activity, String sku, Runnable onError) {
        // Fails when the helper is not connected or another purchase is still pending.
        if (!mHelper.launchPurchase(activity, sku)) {
            onError.run();
        }
    }

    public void onDestroy(Context context) {
        // Later launches fail until bindServiceConnection runs again.
        mHelper.connected = false;
    }

    private void confirm(String sku, boolean bought) {
        ELLEFEN.confirmSubscription(sku).subscribe(res -> {
            // purchaseDone fires only for a fresh purchase, and always before
            // finishWithSuccessSimple.
            if (bought) {
                view.purchaseDone(sku);
            }
            view.finishWithSuccessSimple();
        }, err -> view.complain(err.getMessage()));
    }

    /** The billing helper: starts the store's purchase screen and reads its answer, one at a time. */
    public class IabHelper {

        /**
         * Request code that handleActivityResult uses to claim the store screen's answer.
         */
        static final int RC_PURCHASE = 10001;

        boolean connected;
        private boolean inProgress;

        boolean launchPurchase(Activity activity, String sku) {
            if (!connected || inProgress) {
                return false;
            }
            inProgress = true;
            activity.startActivityForResult(new Intent(activity, AppStore.PurchaseActivity.class).putExtra("sku", sku), RC_PURCHASE);
            return true;
        }

        /** A failed or unpaid purchase complains; a paid one is confirmed. */
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != RC_PURCHASE) {
                return false;
            }
            // Cleared for any answer with this code, so a cancelled purchase allows a new attempt.
            inProgress = false;
            if (resultCode == Activity.RESULT_OK && data != null) {
                confirm(data.getStringExtra("sku"), true);
            } else {
                view.complain("The purchase was not completed");
            }
            return true;
        }
    }
}
