/*
 * Models the passenger waiting page response: header text, the waiting order, the card list,
 * paging and invite flags, an ad block and terminate actions. Nested types describe the waiting
 * order and its from and to addresses. The flags hasMore and showBookList arrive as ints rather
 * than booleans.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘客候客页接口的数据模型
 */
public class BtsPsgBookWaitingResult extends BtsBaseObject{
    public static class BtsBookWaitingAddress implements BaseModel2{
        public String address;
        public String city;
        @SerializedName("area_id")
        public int areaId;
        public double lng;
        public double lat;
    }

    public static class BtsBookWaitingOrderInfo extends BtsBaseObject {
        /**
         * The order id is a long here, whereas BtsOrderInfoForPsnger stores its order id as a
         * string.
         */
        @SerializedName("order_id")
        public long orderId;
        @SerializedName("from_info")
        public BtsBookWaitingAddress fromAddress;
        @SerializedName("to_info")
        public BtsBookWaitingAddress toAddress;
        @SerializedName("text_setup_time")
        public String setupTimeText;
        /**
         * A long here, while BtsOrderInfoForPsnger stores setup_time as a string.
         */
        @SerializedName("setup_time")
        public long setupTime;
        @SerializedName("extra_info_rich")
        public BtsRichInfo extraInfoRich;
        /**
         * A list of rich text here, while BtsOrderInfoForPsnger reads the same key as BtsTag
         * objects.
         */
        @SerializedName("time_desc_info")
        public List<BtsRichInfo> timeDescTags;
        @SerializedName("order_status")
        public int orderStatus;
        @SerializedName("book_scheme")
        public String bookScheme;

        @SerializedName("resend_scheme")
        public String resendScheme;
    }

    @SerializedName("header_desc")
    public BtsRichInfo headerDesc;

    @SerializedName("order_info")
    public BtsBookWaitingOrderInfo orderInfo;

    @SerializedName(value = "has_more")
    public int hasMore;

    /**
     * Read from invite_more, not from a key named after the field.
     */
    @SerializedName("invite_more")
    public int showBookList;

    @SerializedName("list_ad")
    public BtsOrderOperationInfo operationInfo;

    @SerializedName("list")
    public List<BtsPsgBookWaitingCardItem> cardList;

    @SerializedName("terminate_actions")
    public ArrayList<BtsListActionInfo> terminateActionArrayList;

    /**
     * title and tip have no explicit serialized name.
     */
    public String title;
    public int tip;
}
