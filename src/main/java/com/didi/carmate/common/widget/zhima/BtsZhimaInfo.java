/*
 * Gson model for the zhima badge: an icon URL, a go type that picks where the alert's confirm
 * button leads, an optional alert, a peer level flag, and an optional mini_pro block with an image
 * URL and rich message. It is also Serializable and Cloneable.
 */
package com.didi.carmate.common.widget.zhima;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsZhimaInfo implements BtsGsonStruct, Serializable, Cloneable {

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("go_type")
    public int goType; //1 跳转支付宝

    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;

    public boolean isGo2Alipay() {
        // BtsZhimaView checks this on confirm: 1 opens goUrl as a direct intent, and any other
        // value, including the default 0, sends goUrl to the app dispatcher.
        return goType == 1;
    }

    //同行信用等级 0:非同行信用，1:同行信用
    @SerializedName("tongxing_zhima_level")
    public int tongxingZhimaLevel;

    public boolean isPeerAuth() { //对方是同行信用
        // Only level 1 returns true, and a missing key gives 0, which returns false.
        return tongxingZhimaLevel == 1;
    }

    @SerializedName("mini_pro")
    public MiniPro miniPro;
    public static class MiniPro implements BtsGsonStruct {
        @SerializedName("img")
        public String rightImgUrl;
        @SerializedName("msg")
        public BtsRichInfo msg;
    }
}
