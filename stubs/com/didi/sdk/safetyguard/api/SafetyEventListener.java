/*
 * Stand-in for the safety-guard SDK's panel event listener (com.didi.sdk.safetyguard.api.SafetyEventListener):
 * what the host does when a panel card, news item or link asks to open a web page.
 */
package com.didi.sdk.safetyguard.api;

public interface SafetyEventListener {

    /** Opens url under title; requestCode -1 when no result is wanted. */
    void onOpenWebView(String title, String url, int requestCode);
}
