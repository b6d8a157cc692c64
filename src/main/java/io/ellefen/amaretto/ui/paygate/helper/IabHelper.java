package io.ellefen.amaretto.ui.paygate.helper;

import android.app.Activity;
import android.content.Intent;

import io.ellefen.services.AppStore;

/** Starts the store's purchase screen and reads its answer, one purchase at a time. */
public class IabHelper {

    static final int RC_PURCHASE = 10001;

    private final PurchaseService service;
    boolean connected;
    private boolean inProgress;

    IabHelper(PurchaseService service) {
        this.service = service;
    }

    /** False when the purchase can't start now: not connected, or one is in progress. */
    boolean launchPurchase(Activity activity, String sku) {
        if (!connected || inProgress) {
            return false;
        }
        inProgress = true;
        activity.startActivityForResult(new Intent(activity, AppStore.PurchaseActivity.class).putExtra("sku", sku), RC_PURCHASE);
        return true;
    }

    /** Whether the result was the answer to its purchase request. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PURCHASE) {
            return false;
        }
        inProgress = false;
        service.onPurchaseFinished(resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("sku") : null);
        return true;
    }
}
