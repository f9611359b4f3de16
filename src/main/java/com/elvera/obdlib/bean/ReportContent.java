/*
 * Read-only result of decoding a report frame. Its field names match the REPORT layout names that
 * key the decoded JSON, and content holds the values in the order of the requested mask params.
 */
package com.elvera.obdlib.bean;

import android.support.annotation.Keep;

/**
 * 上报数据帧解析后的内容：时间戳、消息类型和逗号分隔的数据值
 */
@Keep
public class ReportContent {
    @Keep private String timeStamp;
    @Keep private String msgType;
    @Keep private String content;

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }
}
