/*
 * Gson-mapped wallet entry whose public fields come straight from the JSON keys, with valueIcon
 * read from imageUrl. Two fields are not in the JSON: a divider flag defaulting to true and a row
 * type defaulting to TYPE_CONTENT. WalletInfo.buildItemInfo sets both to lay out separator rows
 * and dividers in the list.
 */
package com.didi.carmate.blord.wallet.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 表示钱包的一个条目
 */
public class WalletItemInfo implements Serializable {

    /** 空view */
    public static final int TYPE_EMPTY = 0;

    /** 显示内容 */
    public static final int TYPE_CONTENT = 1;

    /**
     * 唯一id
     */
    @SerializedName("id")
    public int id;

    /**
     * 显示的图标(网络)
     */
    @SerializedName("icon")
    public String icon;

    /**
     * 显示的名字
     */
    @SerializedName("name")
    public String name;

    /**
     * 描述
     */
    @SerializedName("desc")
    public String desc;

    /**
     * 是否有小红点:  true |false
     */
    @SerializedName("hotPoint")
    public boolean hotPoint;

    /**
     * 当前选中的值
     */
    @SerializedName("value")
    public String value;

    /**
     * 当前选中的图标地址
     */
    @SerializedName("imageUrl")
    public String valueIcon;

    /**
     * 点击跳转的详情页地址
     */
    @SerializedName("url")
    public String url;

    /**
     * 埋点eventId
     */
    @SerializedName("eventId")
    public String eventId;

    /**
     * 是否显示分割线
     */
    private boolean mShowDivider = true;

    /**
     * item的类型
     */
    private int mDataType = TYPE_CONTENT;

    /**
     * Used by Gson and for separator rows, which then switch the type to TYPE_EMPTY.
     */
    public WalletItemInfo() {
    }

    /**
     * Leaves desc and eventId null and keeps the divider and type defaults.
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

    public boolean isShowDivider() {
        return mShowDivider;
    }

    public void setShowDivider(boolean mShowDivider) {
        this.mShowDivider = mShowDivider;
    }

    public int getDataType() {
        return mDataType;
    }

    /**
     * Expected to be TYPE_EMPTY or TYPE_CONTENT; the setter takes any int unchecked.
     */
    public void setDataType(int mDataType) {
        this.mDataType = mDataType;
    }

    @Override
    public String toString() {
        // Includes both the JSON fields and the two layout fields, so a logged entry also shows
        // how it was laid out.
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
