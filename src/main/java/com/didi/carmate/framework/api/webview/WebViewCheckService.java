package com.didi.carmate.framework.api.webview;

import androidx.fragment.app.FragmentActivity;

/**
 * The host's check whether a WebView can be shown on this device; the answer may come later,
 * through the callback.
 */
public interface WebViewCheckService {

    void check(FragmentActivity activity, AvailabilityCallback callback);

    interface AvailabilityCallback {

        void onResult(boolean available);
    }
}
