package com.didi.saga.videoalarm;

import com.didi.passenger.R;

/**
 * 视频报警模块用到的资源
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class LayoutRes {
        public static final int video_alarm_fusion_web_activity_layout = R.layout.video_alarm_fusion_web_activity_layout;
        public static final int sg_activity_video_alarm = R.layout.sg_activity_video_alarm;
    }

    public static final class IdRes {
        public static final int mTitleBar = R.id.mTitleBar;
        public static final int web_view = R.id.web_view;
        public static final int web_error_view = R.id.web_error_view;
        public static final int progress_bar_container = R.id.progress_bar_container;
        public static final int tv_progress = R.id.tv_progress;
        public static final int waiting_hangup = R.id.waiting_hangup;
        public static final int calling_hangup = R.id.calling_hangup;
    }

    public static final class StringResources {
        public static final int video_alarm_wait_time = R.string.video_alarm_wait_time;
        public static final int video_alarm_wait_error_open_110 = R.string.video_alarm_wait_error_open_110;
        public static final int video_alarm_network_error = R.string.video_alarm_network_error;
        public static final int video_alarm_btn_close = R.string.video_alarm_btn_close;
        public static final int video_alarm_call_fail = R.string.video_alarm_call_fail;
        public static final int video_alarm_network_bad = R.string.video_alarm_network_bad;
        public static final int video_alarm_hangup_by_remote = R.string.video_alarm_hangup_by_remote;
        public static final int video_alarm_dialog_content = R.string.video_alarm_dialog_content;
        public static final int video_alarm_dialog_btn_confirm = R.string.video_alarm_dialog_btn_confirm;
        public static final int video_alarm_dialog_btn_cancel = R.string.video_alarm_dialog_btn_cancel;
        public static final int video_alarm_ask_hangup = R.string.video_alarm_ask_hangup;
        public static final int video_alarm_hangup_ok = R.string.video_alarm_hangup_ok;
        public static final int cancel = R.string.cancel;
    }
}
