package com.didi.sdk.app;

import android.content.Context;
import android.view.View;

import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.map.LocationPerformer;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

/**
 * The context of the business whose tab shows on the home screen; listeners get the one before a
 * switch and the one after it.
 */
public class BusinessContext {

    private BusinessInfo businessInfo;
    private Context context;
    private final INavigation navigation = new DefaultNavigation(this);
    /** The title bar's address-update click listeners by position (-1: the whole bar); null when restored. */
    private final android.util.SparseArray<View.OnClickListener> titleBarListeners = new android.util.SparseArray<>();

    /** The business this context belongs to (the home's tab); null until the home sets it. */
    public BusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public void setBusinessInfo(BusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    /** The activity (or application) the business runs in; receivers start their pages from it. */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Opens and closes the business's pages. */
    public INavigation getNavigation() {
        return navigation;
    }

    /** The last location fix, or null before the first one. */
    public DIDILocation getLocation() {
        return LocationPerformer.getInstance().getLastLocation();
    }

    /** The title bar turns into the address-update bar; a tap on it goes to listener. */
    public void fillAddressUpdateTitleBar(View.OnClickListener listener) {
        titleBarListeners.put(-1, listener);
    }

    /** As fillAddressUpdateTitleBar(listener), for the title bar item at index. */
    public void fillAddressUpdateTitleBar(int index, View.OnClickListener listener) {
        titleBarListeners.put(index, listener);
    }

    /** Gives the title bar back its usual items (drops the address-update listeners). */
    public void restoreTitleBar() {
        titleBarListeners.clear();
    }

    /** The address-update listener at index (-1: the whole bar), or null. */
    public View.OnClickListener getTitleBarListener(int index) {
        return titleBarListeners.get(index);
    }
}
