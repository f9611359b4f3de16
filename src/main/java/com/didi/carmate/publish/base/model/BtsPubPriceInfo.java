/*
 * Gson-mapped price tier of a price answer: rich-text title, price, description and tag, strings
 * for toasts, the button and a detail page, and int flags that the helpers below read as booleans.
 * Whether the tier can be picked depends on the nested carpool control, so a tier without one can
 * always be picked.
 */
package com.didi.carmate.publish.base.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 算价结果中的一档价格
 */
public class BtsPubPriceInfo implements BtsGsonStruct {

    /** 价格类型，点选时回传 */
    @SerializedName("price_type")
    public int priceType;

    @SerializedName("price_title")
    public BtsRichInfo priceTitle;

    @SerializedName("price")
    public BtsRichInfo price;

    /** 券后说明 */
    @SerializedName("price_desc")
    public BtsRichInfo priceDesc;

    @SerializedName("price_tag")
    public BtsRichInfo priceTag;

    /** 拼车前原价 */
    @SerializedName("carpool_price")
    public BtsRichInfo carpoolPrice;

    /** 划线价 */
    @SerializedName("price_deprecate")
    public String priceDeprecate;

    /** 价格明细页 */
    @SerializedName("detail_url")
    public String detailUrl;

    /** 不可选时点击的提示 */
    @SerializedName("manual_switch_toast")
    public String manualSwitchToast;

    @SerializedName("toast_text")
    public String toastText;

    @SerializedName("button_text")
    public String buttonText;

    @SerializedName("has_highway_tip")
    public int hasHighWayTip;

    /** 1 已选中 */
    @SerializedName("is_selected")
    public int selected;

    /** 1 拼车价 */
    @SerializedName("is_carpool")
    public int carpool;

    @SerializedName("carpool_control")
    public BtsPubCarpoolControl carpoolControl;

    @SerializedName("bottom_info")
    public BtsPubRichInfo bottomInfo;

    public boolean isSelected() {
        // Only the exact value 1 counts; 0, an absent key (Gson leaves the int at 0) or any other
        // number means not selected.
        return selected == 1;
    }

    public boolean isCarpoolPrice() {
        return carpool == 1;
    }

    /** 拼车开关锁定（carpoolStatus 2）时不可选 */
    public boolean canBeSelected() {
        // A null control means selectable; otherwise only carpoolStatus 2 blocks, so status 0, 1
        // or 3 all return true.
        return carpoolControl == null || carpoolControl.carpoolStatus != 2;
    }

    /**
     * 拼车开关的控制：当前是否拼车、开关状态（2 锁定）及锁定时的提示
     */
    public static class BtsPubCarpoolControl implements BtsGsonStruct {
        @SerializedName("is_carpooling")
        public boolean isCarpooling;

        /**
         * Only compared with 2 by canBeSelected; no other value is interpreted in this class.
         */
        @SerializedName("carpool_status")
        public int carpoolStatus;

        @SerializedName("manual_switch_toast")
        public String manualSwitchToast;

        @SerializedName("carpool_msg")
        public BtsRichInfo carpoolMsg;
    }
}
