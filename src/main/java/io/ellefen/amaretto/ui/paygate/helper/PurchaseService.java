package io.ellefen.amaretto.ui.paygate.helper;

import android.app.Activity;
import android.content.Context;

import io.ellefen.amaretto.ui.paygate.PayGateView;
import io.ellefen.sdk.ELLEFEN;
import io.ellefen.services.AppStore;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/** Subscriptions through the app store: prices, purchases, and their confirmation to the server. */
public class PurchaseService {

    public final IabHelper mHelper = new IabHelper(this);
    private PayGateView view;

    public PurchaseService(Activity activity) {
    }

    public void setPayGateView(PayGateView view) {
        this.view = view;
    }

    /** A subscription that the store says is owned is confirmed to the server, and the gate closes. */
    public void checkSubscription() {
        for (String sku : AppStore.owned()) {
            confirm(sku, false);
            return;
        }
    }

    public void bindServiceConnection(Context context, Runnable onConnected) {
        mHelper.connected = true;
        onConnected.run();
    }

    /** The same keys with the store's prices, or null when the store does not price one of them. */
    public void getProductsPrices(Context context, HashMap<String, Subscription> combination, Action1<HashMap<String, Subscription>> callback) {
        HashMap<String, Subscription> prices = new HashMap<>();
        for (Map.Entry<String, Subscription> entry : combination.entrySet()) {
            String sku = entry.getValue().getSku();
            if (AppStore.price(sku) == null) {
                callback.call(null);
                return;
            }
            prices.put(entry.getKey(), new Subscription(sku, AppStore.price(sku)));
        }
        callback.call(prices);
    }

    /** onError runs when the purchase can't start now. */
    public void onBuySubscriptionButtonClicked(Activity activity, String sku, Runnable onError) {
        if (!mHelper.launchPurchase(activity, sku)) {
            onError.run();
        }
    }

    public void onDestroy(Context context) {
        mHelper.connected = false;
    }

    /** sku is null when the purchase failed or was not paid. */
    void onPurchaseFinished(String sku) {
        if (sku == null) {
            view.complain("The purchase was not completed");
        } else {
            confirm(sku, true);
        }
    }

    private void confirm(String sku, boolean bought) {
        ELLEFEN.confirmSubscription(sku).subscribe(res -> {
            if (bought) {
                view.purchaseDone(sku);
            }
            view.finishWithSuccessSimple();
        }, err -> view.complain(err.getMessage()));
    }
}
