/*
 * Keeps one shown flag per role in its own private SharedPreferences file, under the keys shown_0,
 * shown_1 and so on, behind a lazily created singleton.
 */
package com.didi.carmate.common.m;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 行程中"更多"里保险等功能的引导: 每个角色(0 乘客, 1 司机)只展示一次.
 */
public class InsuranceGuideStore {

    private static InsuranceGuideStore instance;
    private final SharedPreferences prefs;

    private InsuranceGuideStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("bts_insurance_guide", Context.MODE_PRIVATE);
    }

    public static synchronized InsuranceGuideStore getInstance(Context context) {
        if (instance == null) {
            instance = new InsuranceGuideStore(context);
        }
        return instance;
    }

    public boolean shouldShowGuide(int role) {
        // A role that was never marked reads false, so the guide shows. For example, after
        // markShown(1), shouldShowGuide(1) returns false while role 0 still returns true.
        return !prefs.getBoolean("shown_" + role, false);
    }

    public void markShown(int role) {
        prefs.edit().putBoolean("shown_" + role, true).apply();
    }
}
