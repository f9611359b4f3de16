/*
 * Driver home order list response that adds a more-pages value, list description text, the card
 * list, operation config and driver registration info to the common list fields. The description,
 * card list and operation info start as non-null empty objects, so they are not null when their
 * keys are absent.
 */
package com.didi.theonebts.business.list.model.order;

import com.didi.carmate.common.model.BtsDriverRegisterModel;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 车主App 首页的订单列表数据模型
 */

public class BtsOrderDriverList extends BtsOrderBaseList {
    /**
     * These are static, so Gson's default exclusion already skips them. They name the refresh,
     * load-more and filter request types as 0, 1 and 2.
     */
    public static final transient int PAGE_REQUEST_TYPE_REFRESH = 0;
    public static final transient int PAGE_REQUEST_TYPE_LOADMORE = 1;
    public static final transient int PAGE_REQUEST_TYPE_FILTER = 2;

    /**
     * Read from has_more as an int, unlike the boolean next flag in the passenger order list.
     */
    @SerializedName("has_more")
    public int isNext;       //是否有更多
    @SerializedName("list_desc_info")
    public BtsRichInfo listDescInfo = new BtsRichInfo();//订单列表描述信息
    @SerializedName("list")
    public ArrayList<BtsListCardItem> dataList = new ArrayList<BtsListCardItem>();  //卡片列表
    /**
     * Gson accepts either list_ad or order_list_ad when reading and writes list_ad.
     */
    @SerializedName(value = "list_ad", alternate = "order_list_ad")
    public BtsOrderOperationInfo operationInfo =
            new BtsOrderOperationInfo();  //运营配置信息
    @SerializedName("driver_regist")
    public BtsDriverRegisterModel registerInfo;
}
