/*
 * Gson-mapped refund page response built on BtsBaseObject. It reuses the detail page's FinishCard
 * type and the driver model's P4dCard type for its cards.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 乘客申请退款页数据：导航标题、顶部状态、完成卡片和订单卡片（只展示第一张）
 */
public class BtsRefundModel extends BtsBaseObject {
    @SerializedName("chase_status")
    public int chaseStatus;
    @SerializedName("navy_title")
    public String navyTitle;
    @SerializedName("status_area")
    public StatusArea statusArea;
    @SerializedName("finish_card")
    public BtsDetailModelV3.FinishCard finishCard;
    /**
     * Stays null if card_list is absent from the JSON.
     */
    @SerializedName("card_list")
    public List<BtsDetailDriverModel.P4dCard> cardList;

    /**
     * Holds only a rich-text title for the top area.
     */
    public static class StatusArea implements BtsGsonStruct {
        @SerializedName("title")
        public BtsRichInfo title;
    }
}
