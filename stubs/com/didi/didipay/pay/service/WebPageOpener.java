/*
 * Stand-in for the DiDi Pay cashier SDK's hook through which a host opens a web page in its own
 * container (found by SPI).
 */
package com.didi.didipay.pay.service;

import android.app.Activity;

public interface WebPageOpener {
    void open(Activity activity, String url);
}
