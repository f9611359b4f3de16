/*
 * Stand-in for the video alarm SDK's audio routing (com.didi.saga.videoalarm.util.AudioRouter): the call's sound
 * goes to the wired headset, the Bluetooth headset or the speaker, through the AudioManager.
 */
package com.didi.saga.videoalarm.util;

import android.content.Context;
import android.media.AudioManager;

public class AudioRouter {
    private static AudioManager am(Context context) {
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void routeToWired(Context context) {
        AudioManager am = am(context);
        if (am != null) {
            am.stopBluetoothSco();
            am.setBluetoothScoOn(false);
            am.setSpeakerphoneOn(false);
        }
    }

    public static void routeToBluetooth(Context context) {
        AudioManager am = am(context);
        if (am != null) {
            am.setSpeakerphoneOn(false);
            am.startBluetoothSco();
            am.setBluetoothScoOn(true);
        }
    }

    public static void routeToDefault(Context context) {
        AudioManager am = am(context);
        if (am != null) {
            am.stopBluetoothSco();
            am.setBluetoothScoOn(false);
            am.setSpeakerphoneOn(true);
        }
    }

    /** Gives the sound back to the default route, for the manager's context. */
    public static void release() {
        release(com.didi.saga.videoalarm.biz.VideoAlarmManager.getInstance().getContext());
    }

    public static void release(Context context) {
        AudioManager am = am(context);
        if (am != null) {
            am.stopBluetoothSco();
            am.setSpeakerphoneOn(false);
        }
    }
}
