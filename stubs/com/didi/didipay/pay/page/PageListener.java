/*
 * Stand-in for the DiDi Pay cashier SDK's page listener: the cashier activity adds a page to its
 * pager, or removes one.
 */
package com.didi.didipay.pay.page;

import android.content.Intent;

public interface PageListener {
    void removePage(Page page, int requestCode, int resultCode, Intent data, boolean isDelayGC);

    void addPage(Page page, int resultCode, Object data);
}
