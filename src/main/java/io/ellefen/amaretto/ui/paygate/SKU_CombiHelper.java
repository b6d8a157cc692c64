/*
 * Builds the subscription SKU set for an experiment group and decides the trial split.
 */
package io.ellefen.amaretto.ui.paygate;

import io.ellefen.amaretto.ui.paygate.helper.Subscription;

import java.util.HashMap;
import java.util.Random;

public class SKU_CombiHelper {

    private static final String[][] OPTIONS = {{"WEEKLY_", "weekly"}, {"MONTHLY_", "monthly"},
            {"HALF_YEAR_", "half_year"}, {"YEARLY_", "yearly"}, {"TRIAL_", "trial"}};

    public static HashMap<String, Subscription> getSkuCombination(int expGroup) {
        // Parity picks the variant: expGroup 3 gives b, so MONTHLY_SUBSCRIPTION_SKU maps to
        // amaretto.monthly.b, and negative odd numbers give b as well. Prices stay null until they
        // are looked up.
        String group = expGroup % 2 == 0 ? "a" : "b";
        HashMap<String, Subscription> combination = new HashMap<>();
        for (String[] option : OPTIONS) {
            combination.put(option[0] + "SUBSCRIPTION_SKU", new Subscription("amaretto." + option[1] + "." + group, null));
        }
        return combination;
    }

    /** An A/B split: half of the newbies see the trial offer. */
    public static boolean doShowTrial() {
        // A new Random on every call, so the answer is not kept between calls.
        return new Random().nextInt(2) == 1;
    }
}
