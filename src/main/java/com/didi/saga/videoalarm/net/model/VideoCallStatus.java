/*
 * Serializable holder for a call id and whether the video alarm is closed.
 */
package com.didi.saga.videoalarm.net.model;

import java.io.Serializable;

/**
 * 视频通话状态
 */
public class VideoCallStatus implements Serializable {
    public String callId;
    /**
     * 视频报警是否关闭
     */
    public boolean alarmClose;
}
