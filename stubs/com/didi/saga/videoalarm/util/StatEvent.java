/*
 * Stand-in for the video alarm SDK's event names (com.didi.saga.videoalarm.util.StatEvent).
 */
package com.didi.saga.videoalarm.util;

public final class StatEvent {
    public static final String PAGE_SHOW = "sg_video_alarm_page_sw";
    public static final String START_CALL = "sg_video_alarm_start_ck";
    public static final String WAITING = "sg_video_alarm_waiting_sw";
    public static final String CONNECTED = "sg_video_alarm_connected_sw";
    public static final String CLICK_110 = "sg_video_alarm_110_ck";
    public static final String AUTO_CALL_110 = "sg_video_alarm_auto_110";
    public static final String WAITING_HANGUP = "sg_video_alarm_waiting_hangup_ck";
    public static final String WAITING_HANGUP_CONFIRM = "sg_video_alarm_waiting_hangup_confirm_ck";
    public static final String CALLING_HANGUP_CONFIRM = "sg_video_alarm_calling_hangup_confirm_ck";

    private StatEvent() {
    }
}
