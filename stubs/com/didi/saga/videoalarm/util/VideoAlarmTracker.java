/*
 * Stand-in for the video alarm SDK's analytics (com.didi.saga.videoalarm.util.VideoAlarmTracker): nothing visible
 * is done with the events.
 */
package com.didi.saga.videoalarm.util;

import com.didi.saga.videoalarm.biz.SgVideoCallStatus;

import java.util.Map;

public class VideoAlarmTracker {
    public static void track(String eventId, Map<String, Object> trackInfo, SgVideoCallStatus status) {
    }
}
