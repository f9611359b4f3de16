package com.didi.carmate.common.net.http;

import com.didi.carmate.common.model.order.BtsAlertInfo;

/**
 * Listeners of an HttpCallback's answer.
 */
public final class HttpListener {

    private HttpListener() {
    }

    /** An error answer that carries an alert: the callback has shown it on the page, then tells this. */
    public static class AlertInfoListener {
        public void onAlert(BtsAlertInfo alert) {
        }
    }
}
