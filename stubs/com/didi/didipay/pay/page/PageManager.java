/*
 * Stand-in for the DiDi Pay cashier SDK's page manager: the cashier's pages in pager order, and
 * where activity results go.
 */
package com.didi.didipay.pay.page;

import android.content.Intent;

public interface PageManager {

    /** Gets the result of a page that started an activity for a result. */
    interface ResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    void add(Page page);

    void remove(Page page);

    boolean contains(Page page);

    Page getPage(int index);

    ResultHandler getResultHandler();

    void startPageForResult(Page page, int requestCode);

    void dispatchActivityResult(int requestCode, int resultCode, Intent data);
}
