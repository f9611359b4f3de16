/*
 * Handles a silent push telling a page to refresh. It shows neither a float window nor a
 * notification, and after the base extra action it posts an event carrying this whole message, so
 * subscribers read page_id from it.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;

import com.didi.carmate.common.bus.event.OctopusRefreshEvent;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.google.gson.annotations.SerializedName;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public class BtsRefreshOctopusMsg extends BtsPushMsg implements BtsGsonStruct {
    @SerializedName("page_id")
    public String pageId;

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
        EventBusHelper.getInstance().post(new OctopusRefreshEvent(this));
    }
}
