/*
 * Prices cover five plans in groups a and b. A purchase succeeds only once after each setPurchase
 * call; otherwise it is cancelled.
 */
package io.ellefen.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app store: a price catalogue of the app's SKUs, and a purchase screen that
 * answers unpaid unless a test's own call set the purchase. It owns what was paid there.
 */
public class AppStore {

    private static final Map<String, String> prices = new HashMap<>();
    private static final Set<String> owned = new HashSet<>();
    private static String paid;

    static {
        String[][] catalogue = {{"weekly", "4.99"}, {"monthly", "9.99"}, {"half_year", "29.99"}, {"yearly", "49.99"}, {"trial", "4.99"}};
        for (String group : new String[] {"a", "b"}) {
            for (String[] item : catalogue) {
                prices.put("amaretto." + item[0] + "." + group, "€" + item[1]);
            }
        }
    }

    /** For tests only: the next purchase of this SKU is paid. */
    public static void setPurchase(String sku) {
        paid = sku;
    }

    public static String price(String sku) {
        return prices.get(sku);
    }

    public static Set<String> owned() {
        return owned;
    }

    public static class PurchaseActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String sku = getIntent().getStringExtra("sku");
            boolean ok = sku.equals(paid);
            if (ok) {
                owned.add(sku);
                paid = null;
            }
            setResult(ok ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("sku", sku));
            finish();
        }
    }
}
