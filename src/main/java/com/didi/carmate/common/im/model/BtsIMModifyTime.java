/*
 * Gson model for a private-chat card proposing a changed time. The view in this document shows
 * title, text, from and to, and uses status to choose: reply buttons appear only for
 * RECEIVER_WAIT, and every other code shows statusTxt instead.
 */
package com.didi.carmate.common.im.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

/**
 * 私聊修改时间卡片
 */

public class BtsIMModifyTime implements BtsGsonStruct {

    /**
     * Status codes compared against status; values 0 to 2 are the sender side and 3 to 5 the
     * receiver side.
     */
    public static final int SENDER_WAIT = 0;
    public static final int SENDER_SUC = 1;
    public static final int SENDER_FAIL = 2;

    public static final int RECEIVER_WAIT = 3;
    public static final int RECEIVER_SUC = 4;
    public static final int RECEIVER_FAIL = 5;

    public static final int OUT_OF_TIME = 6;//操作超时

    public long time;// 卡片时间
    public String title;// 卡片标题
    public String text;// 修改文案


    public String from;
    public String to;

    @SerializedName("status")
    public int status;

    @SerializedName("status_txt")
    public String statusTxt;

    public String orderId;
    public String routeId;

    public static final int OUT_OF_TIME_INNER = -1;

    @SerializedName("timeStamp")
    public long outTime; //超时时间

    @SerializedName("outDatedtext")
    public String outTxt; //超时提示

    @SerializedName("refuse_btn_txt")
    public String refuseTxt; //拒绝按钮

    @SerializedName("accept_btn_txt")
    public String acceptTxt; //同意按钮

    public String product;

    @SerializedName("peer_uid")
    public String peerUid;

    @SerializedName("peer_sid")
    public String peerSid;

    @SerializedName("datatype")
    public String dataType;


}
