/*
 * Stand-in for the payment base library's web page request: where from, which page, and the
 * request code its result comes back with.
 */
package com.didi.payment.base.router;

import android.content.Context;

public class WebRouterParams {
    public Context context;
    public String url;
    public String title;
    public int requestCode = -1;
}
