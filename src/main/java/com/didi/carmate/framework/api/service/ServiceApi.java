package com.didi.carmate.framework.api.service;

import android.app.Activity;

/**
 * The host's say on a page the app is about to open: true when the host takes it over.
 */
public interface ServiceApi {
    boolean intercept(Activity activity);
}
