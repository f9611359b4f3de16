package com.didi.carmate.common.pre.psg.func.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply when the passenger invites a driver (or invites with an adjusted setup time) from
 * the pre-order page.
 */
public class BtsPrePsgResultModel extends BtsBaseObject {

    @SerializedName("result")
    public Result result;

    // 调整时间邀请成功后 / 出错时的弹窗
    @SerializedName("alert_info")
    public AlertInfo alertInfo;

    public static class Result implements BtsGsonStruct {
        // "1" 邀请成功
        @SerializedName("status")
        public String status;

        // 司机卡片底部按钮区的文案
        @SerializedName("button_info")
        public BtsRichInfo buttonInfo;
    }

    /**
     * 弹窗：BtsAlertInfo（标题、按钮、确认参数）加上正文 content。
     */
    public static class AlertInfo extends BtsAlertInfo {
        @SerializedName("content")
        public String content;
    }
}
