/*
 * Gson model of the start video call response; JSON key callId fills the field videoCallId.
 */
package com.didi.saga.videoalarm.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 发起视频通话返回模型
 */
public class VideoCallModel implements Serializable {

    @SerializedName("waitTime")
    public int waitTime;
    @SerializedName("result")
    public boolean result;
    @SerializedName("callId")
    public String videoCallId;
    @SerializedName("sessionId")
    public String sessionId;
}
