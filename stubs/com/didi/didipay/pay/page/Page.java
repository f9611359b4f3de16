/*
 * Stand-in for the DiDi Pay cashier SDK's page: one screen of the cashier's pager (pay info, card
 * list, coupons). The page manager attaches it to the cashier activity and its page listener.
 */
package com.didi.didipay.pay.page;

import android.app.Activity;
import android.content.Intent;

public abstract class Page {

    protected Activity activity;
    protected PageListener pageListener;
    private Object data;

    public void attach(Activity activity, PageListener pageListener) {
        this.activity = activity;
        this.pageListener = pageListener;
        onAttach();
    }

    protected void onAttach() {
    }

    public abstract PageView getPageView();

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDetach() {
    }
}
