/*
 * Broadcast receiver that turns connectivity broadcasts into callbacks on two optional listeners.
 * Each register method stores its listener and registers this same receiver for the connectivity
 * action, so one instance can serve both. onReceive maps the code from NetworkUtils either to a
 * network type plus a connectivity change, or to an unavailable network.
 */
package com.didi.galrotra.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.didi.galrotra.framework.utils.NetworkUtils;

public class BtsNetStateReceiver extends BroadcastReceiver {

    // 网络类型 - WIFI
    public static final int NETWORK_TYPE_WIFI = 1;
    // 网络类型 - !WIFI
    public static final int NETWORK_TYPE_MOBILE = 2;

    private NetStateListener stateListener;
    private ConnectivityListener connectivityListener;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Code 2 is reported as NETWORK_TYPE_WIFI and code 1 as NETWORK_TYPE_MOBILE, so the
        // NetworkUtils codes and this class's constants use different numbers; any other code
        // counts as no network.
        int networkType = NetworkUtils.getNetworkTypeCode(context);
        boolean isConnected = true;
        if (2 == networkType) {
            // 当前为WIFI
            if (stateListener != null) {
                // Fires on every connected broadcast, even when the type is the same as last time.
                stateListener.onNetTypeChanged(BtsNetStateReceiver.NETWORK_TYPE_WIFI);
            }
        } else if (1 == networkType) {
            // 当前为2G,3G,或4G网络
            if (stateListener != null) {
                stateListener.onNetTypeChanged(BtsNetStateReceiver.NETWORK_TYPE_MOBILE);
            }
        } else {
            // 无网
            isConnected = false;
        }

        // When connected, only the connectivity listener is told; when not, only the state
        // listener is, so each listener sees a different subset of events.
        if (isConnected) {
            if (connectivityListener != null) {
                connectivityListener.onConnectivityChanged();
            }
        } else {
            if (stateListener != null) {
                stateListener.onNetUnavailable();
            }
        }
    }

    /**
     * 注册网络连接状态监听
     */
    public void registerConnectivityListener(Context context, ConnectivityListener listener) {
        this.connectivityListener = listener;

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // A registration failure is swallowed, so the listener stays stored even if no
            // broadcast ever arrives.
            context.registerReceiver(this, intentFilter);
        } catch (Exception e) {

        }
    }

    /**
     * 注册网络状态监听
     */
    public void registerStateListener(Context context, NetStateListener listener) {
        this.stateListener = listener;

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            context.registerReceiver(this, intentFilter);
        } catch (Exception e) {

        }
    }

    /**
     * 清除监听器
     */
    public void unregister(Context context) {
        try {
            // Unregistering a receiver that was never registered throws, and that is ignored; only
            // the connectivity listener is cleared here.
            context.unregisterReceiver(this);
        } catch (Exception e) {

        }

        this.connectivityListener = null;
    }

    /**
     * 网络连接状态监听接口
     */
    public interface ConnectivityListener {
        void onConnectivityChanged();
    }
    /**
     * 网络状态监听接口
     */
    public interface NetStateListener {

        /**
         * 网络无法使用
         */
        void onNetUnavailable();

        /**
         * 网络类型变更
         * (仅当网络可用时才会发生变化)
         *
         * @param type 切换后的网络类型
         */
        void onNetTypeChanged(int type);

    }
}
