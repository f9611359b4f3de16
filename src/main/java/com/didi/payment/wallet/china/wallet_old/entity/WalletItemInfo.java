/*
 * One wallet list row. Gson fills the server fields, and two client-side flags record whether a
 * bottom divider is drawn and whether the row is a blank spacer or real content.
 */
package com.didi.payment.wallet.china.wallet_old.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WalletItemInfo implements Serializable {

    /**
     * Values returned by getDataType. WalletInfo.buildItemInfo marks its spacer rows TYPE_EMPTY.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_CONTENT = 1;

    @SerializedName(value = "id")
    public int id;// ID
    @SerializedName(value = "icon")
    public String icon;// icon
    @SerializedName(value = "name")
    public String name;// 名称
    @SerializedName(value = "desc")
    public String desc;// 描述文字
    @SerializedName(value = "hotPoint")
    public boolean hotPoint;// 是否有小红点
    @SerializedName(value = "value")
    public String value;// 功能文案;
    @SerializedName(value = "imageUrl")
    public String valueIcon;// 右侧icon，取代文案
    @SerializedName(value = "url")
    public String url;
    @SerializedName(value = "eventId")
    public String eventId;// omega埋点事件ID

    public boolean isShowDivider() {
        return mShowDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.mShowDivider = showDivider;
    }

    /**
     * By default a row shows a divider and counts as content until buildItemInfo or a caller
     * changes it.
     */
    private boolean mShowDivider = true;
    private int mDataType = TYPE_CONTENT;


    /**
     * Used by Gson and by buildItemInfo for spacer rows, so the field defaults above apply.
     */
    public WalletItemInfo(){

    }

    /**
     * Sets the displayed fields by hand. desc and eventId stay null, so a tap on such a row logs
     * no tracking event.
     */
    public WalletItemInfo(int id, String icon, String name, boolean hotPoint, String value, String url, String valueIcon) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.hotPoint = hotPoint;
        this.value = value;
        this.url = url;
        this.valueIcon = valueIcon;
    }

    /**
     * item data type
     * @return  {@link #TYPE_EMPTY} or {@link #TYPE_CONTENT}
     */
    public int getDataType() {
        return mDataType;
    }

    public void setDataType(int dataType) {
        this.mDataType = dataType;
    }

    @Override
    public String toString() {
        return "WalletItemInfo{" +
                "id=" + id +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", hotPoint=" + hotPoint +
                ", value='" + value + '\'' +
                ", valueIcon='" + valueIcon + '\'' +
                ", url='" + url + '\'' +
                ", mShowDivider=" + mShowDivider +
                ", mDataType=" + mDataType +
                '}';
    }
}
