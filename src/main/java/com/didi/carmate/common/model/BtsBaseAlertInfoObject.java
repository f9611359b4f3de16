/*
 * Extends the base response object with two optional blocks that Gson fills from the JSON keys
 * alert_info and limit_info; it adds no logic of its own.
 */
package com.didi.carmate.common.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

/**
 * 带弹框信息（alert_info）的 BtsBaseObject
 *
 * @see com.didi.carmate.common.model.BtsBaseObject
 */

public class BtsBaseAlertInfoObject extends BtsBaseObject {

    /**
     * Gson leaves this null when alert_info is absent.
     */
    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;

    /**
     * 限行信息（limit_info），弹框埋点用；没有时为 null。
     */
    @SerializedName("limit_info")
    public com.didi.carmate.common.widget.seatpicker.model.BtsCarLimitInfo btsCarLimitinfo;

    public BtsBaseAlertInfoObject() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
