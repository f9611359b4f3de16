/*
 * Holds picker state shared by publish forms: the area grid, the time picker data and a polling
 * interval that defaults to 60. updateLoopResp takes the interval from a loop response and then
 * merges that response into the time picker info. resetState restores both defaults.
 */
package com.didi.theonebts.business.order.publish.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.picker.BtsTimePickerApiInfo;
import com.didi.theonebts.business.order.publish.common.PublishTimeHelper;

public class BtsPubPickerBase {
    public BtsPubAreaItem[][] areaItems;

    public BtsTimePickerApiInfo timePickerInfo = new BtsTimePickerApiInfo();

    public long interval = 60;

    public BtsPubPickerBase() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void resetState() {
        interval = 60;
        timePickerInfo.clear();
    }

    protected void applyLoopResp(@Nullable BtsLoopResp response) {
        if (response != null) {
            // Replaces timePickerInfo with whatever fillTimePickerInfo returns; a null response
            // leaves it unchanged.
            timePickerInfo = PublishTimeHelper.fillTimePickerInfo(response, timePickerInfo);
        }
    }

    public void updateLoopResp(@NonNull BtsLoopResp orderPrice) {
        interval = orderPrice.interval;
        applyLoopResp(orderPrice);
    }
}
