/*
 * Gson-bound next page of waiting cards read from "wait_list", with has_more as an int flag;
 * getType returns TYPE_PSG_LOAD_MORE.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 乘客列表加载更多
 */
public class BtsListAPsgLoadMore extends BtsListBaseObject {

    /** 1 有下一页 0 无下一页 */
    @SerializedName("has_more")
    public int hasMore;

    /** 进行中、等待 卡片信息 */
    @SerializedName("wait_list")
    public List<BtsListAPsgCardModel> waitList;

    @Override
    public int getType() {
        return TYPE_PSG_LOAD_MORE;
    }
}
