/*
 * Declares a service callback with one hook for completion and one for errors, which receives a
 * context, an error number and an action.
 */
package com.didi.theonebts.business.social.api;

import android.content.Context;

import com.didi.galrotra.framework.service.BtsService;

public interface BtsSocialCallback extends BtsService {

    void onFinish();

    void onError(Context context, int errno, String action);
}
