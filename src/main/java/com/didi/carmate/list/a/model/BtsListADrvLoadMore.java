/*
 * Gson-bound next page of driver list items; the JSON key "has_more" maps to hasNext, and getType
 * returns TYPE_DRV_LIST_LOAD_MORE.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 司机列表加载更多
 */
public class BtsListADrvLoadMore extends BtsListBaseObject {

    @SerializedName("list")
    public List<BtsListADrvItemInfo> list;

    @SerializedName("has_more")
    public int hasNext; // 1 有下一页 0 无下一页

    @Override
    public int getType() {
        return TYPE_DRV_LIST_LOAD_MORE;
    }
}
