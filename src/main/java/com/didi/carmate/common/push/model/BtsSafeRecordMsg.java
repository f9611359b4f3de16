/*
 * Handles a silent push for safety recording. It shows neither a float window nor a notification,
 * and after the base extra action it reports recording event code 2 to the safe-center manager.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;

import com.didi.carmate.common.safe.center.common.SafeCenterManager;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public class BtsSafeRecordMsg extends BtsPushMsg {

    @Override
    public boolean showFloatWindow() {
        return false;
    }

    @Override
    public boolean showNotification() {
        return false;
    }

    @Override
    public void executeExtraAction(Context context) {
        super.executeExtraAction(context);
        SafeCenterManager.getInstance().onRecordEvent(2);
    }
}
