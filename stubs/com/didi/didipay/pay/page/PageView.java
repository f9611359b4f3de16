/*
 * Stand-in for the DiDi Pay cashier SDK's page view: what a page shows.
 */
package com.didi.didipay.pay.page;

import android.view.View;

public interface PageView {
    View getView();
}
