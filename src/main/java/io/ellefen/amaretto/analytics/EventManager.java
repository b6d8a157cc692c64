/*
 * Sends the pay gate and search funnel events to Analytics through one shared instance. Each
 * method logs one fixed event name followed by alternating key and value arguments, so every value
 * must stay right after its key.
 */
package io.ellefen.amaretto.analytics;

import io.ellefen.services.Analytics;

public class EventManager {

    /**
     * Created when the class loads; get() always returns this same object.
     */
    private static final EventManager instance = new EventManager();

    public static EventManager get() {
        return instance;
    }

    public void paygateViewed(String source, boolean trial, String group, String design) {
        Analytics.log("paygate_viewed", "source", source, "trial", trial, "group", group, "design", design);
    }

    public void paygateTap(String option, boolean trial, String group, String design, String sku, String likedUserId) {
        Analytics.log("paygate_tap", "option", option, "trial", trial, "group", group, "design", design,
                "sku", sku, "liked_user_id", likedUserId);
    }

    public void purchaseDone(boolean trial, String group, String design, String sku, String likedUserId) {
        Analytics.log("purchase_done", "trial", trial, "group", group, "design", design, "sku", sku,
                "liked_user_id", likedUserId);
    }

    public void targetDone() {
        Analytics.log("target_done");
    }
}
