/*
 * Gson model for a recommendation card. The type field selects which recommendation the card
 * carries, such as time, passenger count, toll, baggage, pet, child or link. Its content nests as
 * recommend_msg, then body, then ext. Nested classes implement BtsGsonStruct like the outer one.
 */
package com.didi.carmate.common.im.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

/**
 * 推荐空卡
 */
public class BtsRecomList implements BtsGsonStruct{

    /**
     * Values expected in type; with value 7 the link field of ext would be the relevant one,
     * although no shown code reads it.
     */
    public static final int TYPE_TIME = 1; //出发时间推荐
    public static final int TYPE_PSG_NUMBER = 2; //乘车人数推荐
    public static final int TYPE_HIGH_SPEED_CHARGE = 3; // 高速费推荐
    public static final int TYPE_BAGGAGE = 4; // 行李差异推荐
    public static final int TYPE_PET = 5; // 宠物是否携带推荐
    public static final int TYPE_CHILD = 6; //儿童携带推荐
    public static final int TYPE_LINK = 7; //链接

    //各类型对应数据会不同
    @SerializedName("type")
    public int type;

    @SerializedName("recommend_msg")
    public RecomMsg recomMsg;

    /**
     * Message wrapper for the recommendation; uid and peerUid are parsed as long here, while the
     * time-change card keeps peer_uid as a String.
     */
    public static class RecomMsg implements BtsGsonStruct {
        @SerializedName("msg_type")
        public int msgType;
        @SerializedName("body")
        public RecomMsgBody msgBody;
        @SerializedName("uid")
        public long uid;
        @SerializedName("peer_uid")
        public long peerUid;
    }

    public static class RecomMsgBody implements BtsGsonStruct {
        @SerializedName("cont")
        public String cont;
        @SerializedName("ext")
        public BtsRecomMsgExt ext;
    }

    /**
     * Extra fields of a recommendation; all are Strings, including timestamp, so any numeric use
     * needs parsing by the reader.
     */
    public static class BtsRecomMsgExt implements BtsGsonStruct {

        @SerializedName("time_format")
        public String timeFormat;
        @SerializedName("route_id")
        public String routeId;
        @SerializedName("task_id")
        public String taskId;
        @SerializedName("id_type")
        public String idType;
        @SerializedName("id")
        public String id;
        @SerializedName("link")
        public String link;
        @SerializedName("order_id")
        public String orderId;
        @SerializedName("timestamp")
        public String timestamp;
    }

}
