/*
 * Stand-in for the payment SDK's opener of the pay channels' web pages (PayPal sign, the card
 * gateway's 3-D secure page). These pages belong to billing services: none is opened, the caller
 * gets no result back, as when the user leaves the page.
 */
package com.didi.sdk.payment.view.browser;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import android.util.Log;

public final class BrowserUtil {

    private static final String TAG = "BrowserUtil";

    private BrowserUtil() {
    }

    public static void startPaypalWebActivity(Activity activity, String title, String url, int requestCode) {
        Log.i(TAG, "pay channel page not opened: " + url);
    }

    public static void startPaypalWebActivity(Fragment fragment, String title, String url, int requestCode) {
        Log.i(TAG, "pay channel page not opened: " + url);
    }

    public static void startCreditCardWebActivity(Activity activity, String title, String url, String signParam,
                                                  String backUrl) {
        Log.i(TAG, "card gateway page not opened: " + url);
    }
}
