/*
 * Stand-in for the payment base library's web launcher: pages open in the app's own web container
 * (see WebRouter).
 */
package com.didi.payment.base.web;

import android.content.Context;

import com.didi.payment.base.router.WebRouter;

public final class WebLauncher {

    private WebLauncher() {
    }

    public static void openUrl(Context context, String url, String title) {
        WebRouter.openUrl(context, url, title);
    }
}
