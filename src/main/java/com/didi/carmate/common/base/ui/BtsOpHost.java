package com.didi.carmate.common.base.ui;

import android.app.Activity;

import com.didi.theonebts.operation.impl.OpErrorCallback;
import com.didi.theonebts.operation.impl.OpSuccessCallback;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.List;

/**
 * A page (activity or fragment) that shows operation content through an OpHelper.
 */
public interface BtsOpHost {

    /**
     * Whether the page is the one the user sees now; posted op events carry this flag. An activity
     * is on top when it is the current activity; fragments answer for themselves.
     */
    default boolean isOnTop() {
        return this instanceof Activity && ActivityStack.getInstance().getTopActivity() == this;
    }

    String getBusinessId();

    void loadOps(List<BtsOpBean> ops);

    void loadOps(List<BtsOpBean> ops, OpSuccessCallback successCallback, OpErrorCallback errorCallback);
}
