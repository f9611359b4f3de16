package com.didi.sdk.app;

import android.content.Context;

import com.didi.sdk.home.model.BusinessInfo;

/**
 * The context of the business whose tab shows on the home screen; listeners get the one before a
 * switch and the one after it.
 */
public class BusinessContext {

    private BusinessInfo businessInfo;
    private Context context;

    /** The business this context belongs to; null, as nothing in the tree sets one yet. */
    public BusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    /** The activity (or application) the business runs in; receivers start their pages from it. */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
