/*
 * Describes one publish-area item, parsed from its JSON type and para_key strings, with a numeric
 * type and view id kept in transient fields that serialization skips. getViewType turns the type
 * string into a number once and caches it. getItemByTypeAndId goes the other way, building the
 * subclass that matches a known number.
 */
package com.didi.theonebts.business.order.publish.model;

import android.support.annotation.NonNull;

import com.didi.carmate.common.model.BtsModel;
import com.google.gson.annotations.SerializedName;

public class BtsPubAreaItem implements BtsModel {

    /**
     * 默认的viewID， 只需要更新区域的子类型传此ID
     */
    public static final int DEFAULT_VIEW_ID = 1;

    /**
     * 非法ID
     */
    public static final int ILLEGAL_ID = 0;

    /**
     * 生成实例
     *
     * @param type 类型
     */
    @NonNull
    public static BtsPubAreaItem getItemByTypeAndId(int type, int id) {
        // Type 1 builds a text item and type 2 a time-range item, the same numbers getViewType
        // gives "text" and "time_range"; any other type gets the plain base class.
        BtsPubAreaItem item;
        switch (type) {
            case 1:
                item = new BtsPubAreaTextItem(type, id);
                break;
            case 2:
                item = new BtsPubAreaTextItem.BtsPubAreaTimeRangeItem(type, id);
                break;
            default:
                item = new BtsPubAreaItem(type, id);
                break;
        }
        return item;
    }

    public BtsPubAreaItem() {
    }

    public BtsPubAreaItem(int viewTypeInt, int viewIdInt) {
        this.viewTypeInt = viewTypeInt;
        this.viewIdInt = viewIdInt;
    }

    /**
     * view标识id
     */
    protected transient int viewIdInt = ILLEGAL_ID;

    /**
     * type类型id
     */
    private transient int viewTypeInt = 0;

    @SerializedName("type")
    public String viewType;

    @SerializedName("para_key")
    public String apiParaKey;


    /**
     * 方便后续 dataType 对应  ID
     */
    public int getViewId() {
        return viewIdInt;
    }

    /**
     * 方便后续 dataType 对应 picker ID,返回0 说明不是该对应类型
     *
     * @return ID
     */
    public int getPickerId() {
        // Reads the cached field directly, so it returns 11 only after getViewType has resolved
        // "insurance" to 4 or the item was constructed with type 4; otherwise it returns 0.
        if (4 == viewTypeInt) {
            return 11;
        }
        return 0;
    }

    /**
     * 获取类型号，结果会被缓存
     *
     * @return 类型 int
     */
    public int getViewType() {
        // 0 means the type is not yet resolved; a parsed item starts at 0 because the field is
        // transient.
        if (0 != viewTypeInt) {
            return viewTypeInt;
        }

        switch (viewType) {
            case "text":
                viewTypeInt = 1;
                break;
            case "time_range":
                viewTypeInt = 2;
                break;
            case "auto_match":
                viewTypeInt = 3;
                break;
            case "insurance":
                viewTypeInt = 4;
                break;
            // Unknown strings fall back to 1, the text type, so a result of 1 does not prove that
            // the string was "text".
            default:
                viewTypeInt = 1;
                break;
        }
        return viewTypeInt;
    }

}
