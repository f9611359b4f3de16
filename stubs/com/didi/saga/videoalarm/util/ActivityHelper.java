/*
 * Stand-in for the video alarm SDK's screen helper (com.didi.saga.videoalarm.util.ActivityHelper): the alarm screen
 * shows over the lock screen and keeps the screen on.
 */
package com.didi.saga.videoalarm.util;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityHelper {
    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
