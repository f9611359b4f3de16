/*
 * Tracks whether a wired headset and a Bluetooth headset are connected, and re-applies the audio
 * route whenever either flag may have changed. The flags are updated either by the two setters or
 * by the plug, Bluetooth headset and adapter broadcasts handled in onReceive, and every one of
 * these paths ends in refreshAudioRoute. The route uses the context held by the VideoAlarmManager
 * singleton, not the one passed to onReceive.
 */
package com.didi.saga.videoalarm.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.didi.saga.videoalarm.biz.VideoAlarmManager;
import com.didi.saga.videoalarm.util.AudioRouter;
import com.didi.saga.videoalarm.util.Logger;

/**
 * 监听耳机线
 */
public class HeadSetReceiver extends BroadcastReceiver {
    /**
     * 检测耳机
     */
    private boolean wiredConnected;

    /**
     * Consulted only when wiredConnected is false, because a wired headset takes priority.
     */
    private boolean bluetoothConnected;

    private final String tag = "HeadSetReceiver";

    /**
     * Each setter lets code outside the broadcast path set one flag and apply the resulting route
     * at once.
     */
    public void setWiredConnected(boolean wiredConnected) {
        this.wiredConnected = wiredConnected;
        refreshAudioRoute();
    }

    public void setBluetoothConnected(boolean bluetoothConnected) {
        this.bluetoothConnected = bluetoothConnected;
        refreshAudioRoute();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(tag, "++++++++++ registerReceiver, onReceive : " + intent.getAction());
        if (intent == null || intent.getAction() == null)
            return;
        switch (intent.getAction()) {
            case Intent.ACTION_HEADSET_PLUG://wired
                if (intent.hasExtra("state")) {
                    // Only the values 0 and 1 change the flag; any other value, or a missing
                    // "state" extra, leaves the previous wired state in place.
                    if (intent.getIntExtra("state", 0) == 0) {
                        //0表示headset未连接
                        wiredConnected = false;
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        //1表示headset已连接
                        wiredConnected = true;
                    }
                }
                break;
            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED://bluetooth
                // A missing extra defaults to STATE_DISCONNECTED, and any state other than
                // STATE_CONNECTED (including intermediate ones) clears the flag.
                int connectedDevice = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                if (BluetoothProfile.STATE_CONNECTED == connectedDevice) {
                    bluetoothConnected = true;
                } else {
                    bluetoothConnected = false;
                }
                break;
            // Only STATE_OFF clears the Bluetooth flag; turning the adapter on leaves the flag
            // false until a headset connection broadcast sets it.
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
                    bluetoothConnected = false;
                }
                break;
        }
        // Runs for every received intent, including actions that match no case, so the current
        // route is re-applied even when no flag changed.
        refreshAudioRoute();
    }

    /**
     * Priority is wired, then Bluetooth, then default: with both flags true the wired route wins,
     * and with only bluetoothConnected true the Bluetooth route is chosen.
     */
    public void refreshAudioRoute() {
        Context context = VideoAlarmManager.getInstance().getContext();
        if (wiredConnected) {
            AudioRouter.routeToWired(context);
        } else if (bluetoothConnected) {
            AudioRouter.routeToBluetooth(context);
        } else {
            AudioRouter.routeToDefault(context);
        }
    }
}
