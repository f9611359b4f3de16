/*
 * Gson-mapped payload of a version 2.0 push message: its source channel, message id and event
 * time, trace id, protocol version, the actions to run, an optional system notification and a list
 * of tracking entries.
 */
package com.didi.carmate.common.push20.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.push20.model.action.BtsNotificationAction;
import com.didi.carmate.common.push20.model.action.BtsTraceAction;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 版本2.0
 */
public class BtsPush20Model implements BtsGsonStruct, Serializable {
    /**
     * Constant for the protocol version this model describes; it is separate from the version
     * field filled from JSON.
     */
    public static final String VERSION = "2.0";

    // 消息来源
    @SerializedName("channel")
    public String channel;

    // 消息唯一标识
    @SerializedName("msg_id")
    public String msgId;

    // 消息事件时间戳
    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("traceid")
    public String traceId;

    // 协议版本号
    @SerializedName("version")
    public String version;

    // 业务数据
    @SerializedName("android_ios_actions")
    public BtsActionsModel actions;

    /**
     * Read from the "lt" key as an int, so a payload without that key leaves it at 0.
     */
    @SerializedName("lt")
    public int lt;

    @SerializedName("remote_notification")
    public BtsNotificationAction notificationInfo;

    // 打点
    @SerializedName("trace_payload")
    public List<BtsTraceAction> tracePayload;
}
