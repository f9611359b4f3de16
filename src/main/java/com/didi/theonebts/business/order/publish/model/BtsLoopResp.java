/*
 * Shared Gson base for publish-time responses: BtsDriverRecommendTime and BtsOrderPrice both
 * extend it, so both carry these default-time, time-limit, note and publish-days fields.
 */
package com.didi.theonebts.business.order.publish.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.order.publish.api.picker.BtsTimePickerApiInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 说明：与发布时间相关的基本信息，乘客与司机均包含
 */
public class BtsLoopResp extends BtsBaseObject {

    /**
     * Stays 60 when the JSON has no interval key, because Gson keeps field initializers when it
     * builds the object through the implicit no-arg constructor.
     */
    @SerializedName("interval")
    public int interval = 60;

    /**
     * 发布订单的时间间隔
     */
    @SerializedName("time_interval")
    public int timeInterval;

    /**
     * 时间选择控件的默认选中时间
     */
    @SerializedName("default_time")
    public long defaultSeclectTime;

    /**
     * 时间备注的文案
     */
    @SerializedName("second_title")
    public BtsRichInfo timeNoteDesc;

    /**
     * 分区间时间段限制
     */
    @SerializedName("time_limit")
    public BtsTimePickerApiInfo.BtsRangeLimitInfo timeLimit;

    @SerializedName("select_time")
    public long selectStartTime;

    /**
     * 备注提示文案
     */
    @SerializedName("remind_date_tip")
    public BtsRichInfo remindDateTip;

    /**
     * 时间选择信息  文案及点击事件
     */
    @SerializedName("dynamic_desc_time_info")
    public BtsTimePickerApiInfo.BtsTimePickerItemInfo dynamicPriceTimeInfo;

    /**
     * 可发布天数
     */
    @SerializedName("bts_publish_days")
    public int publishDays;

}
