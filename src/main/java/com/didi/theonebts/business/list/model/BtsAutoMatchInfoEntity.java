/*
 * Holds the auto-match settings sent by the server. Gson fills it through the SerializedName keys.
 * It also maps the stored automatchType onto the type codes that other requests expect.
 * getOpenAutoMatchType and getCloseAutoMatchType both read only automatchType, so they reflect
 * whatever value the last deserialization set.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BtsAutoMatchInfoEntity implements BaseModel2, Serializable {
    @SerializedName("has_open")
    public int hasOpen;
    @SerializedName("can_open")
    public int canOpen;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("h5_url")
    public String h5Url;
    @SerializedName("open_desc_richtext")
    public List<List<BtsRichInfo>> detailsOpen;
    @SerializedName("close_desc_richtext")
    public List<List<BtsRichInfo>> detailsClose;
    @SerializedName("close_alert_info")
    public CloseAlertMsgInf closeAlertMsgInf;
    @SerializedName("close_rich_title")
    public BtsRichInfo richTitleClose;
    @SerializedName("rich_title")
    public BtsRichInfo richTitleOpen;
    @SerializedName("guide_tip")
    public String guideTip;
    @SerializedName("automatch_type")
    public int automatchType;//0关闭1独自开启2拼单开启
    @SerializedName("credit_score_lower")
    public int creditScore;
    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;
    public String title;

    //转换开启时的类型，1独自开启，3拼单开启
    public int getOpenAutoMatchType() {
        // Only 2 maps to 3. Every other value, including 0, 1 and any unknown code, maps to 1, so
        // automatchType 2 gives 3 and 0 gives 1.
        return automatchType == 2 ? 3 : 1;
    }

    //关闭接口的参数类型，0单车主，2拼单
    public int getCloseAutoMatchType() {
        // Only 2 passes through as 2. Any other value, including 1, gives 0.
        return automatchType == 2 ? 2 : 0;
    }

    /**
     * Holds the texts for the close-confirmation alert. Its fields have no SerializedName, so Gson
     * matches them by their own names.
     */
    public static class CloseAlertMsgInf implements BaseModel2 {
        public String title;
        public String msg;
        public String cancel;
        public String confirm;
        public String icon;
    }
}
