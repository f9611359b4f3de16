/*
 * Receives a URL the user picked, through one callback.
 */
package com.didi.galrotra.detail.notification;

public interface UrlCallback {
    void onUrlSelected(String url);
}
