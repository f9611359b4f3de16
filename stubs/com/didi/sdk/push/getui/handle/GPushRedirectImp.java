/*
 * Stand-in for the maker's Getui push redirect (PushTravel:// links that a push notification
 * opens). No push service runs here, so there is nothing to redirect to.
 */
package com.didi.sdk.push.getui.handle;

import android.app.Activity;
import android.content.Intent;

public class GPushRedirectImp {

    private static final GPushRedirectImp INSTANCE = new GPushRedirectImp();

    public static GPushRedirectImp getInstance() {
        return INSTANCE;
    }

    public void redirect(Intent intent, Activity activity) {
    }
}
