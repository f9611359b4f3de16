/*
 * Static helpers that each send one fixed analytics event name for the balance page: page shown,
 * detail click, back click and top-up click.
 */
package com.didi.sdk.global.track;

import android.content.Context;

import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * 海外余额页埋点
 */
public class GlobalTrackUtil {

    public static void trackPageCreated(Context context) {
        OmegaSDK.trackEvent("global_balance_page_sw");
    }

    public static void trackDetailClick(Context context) {
        OmegaSDK.trackEvent("global_balance_detail_ck");
    }

    public static void trackBackClick(Context context) {
        OmegaSDK.trackEvent("global_balance_back_ck");
    }

    public static void trackTopUpClick(Context context) {
        OmegaSDK.trackEvent("global_balance_topup_ck");
    }
}
