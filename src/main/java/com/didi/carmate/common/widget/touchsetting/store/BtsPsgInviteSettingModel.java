/*
 * Keeps one screen's invite-reminder settings in memory and syncs them with the server through an
 * RPC service created on first use. loadSettings sends page_type and an optional order_id. On a
 * usable reply it replaces items, then overrides the notification entry with the caller's
 * permission flag. saveSetting changes the entry locally first; if the request fails or the reply
 * is unusable, it writes the opposite value and announces settingsInfo again. Set the page type
 * and order id before loading, because both are read when the request is built.
 */
package com.didi.carmate.common.widget.touchsetting.store;

import android.content.Context;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo;
import com.didi.carmate.common.widget.touchsetting.request.IBtsPsgInviteSettingRpcService;
import com.didi.carmate.microsys.Logger;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 乘客被邀提醒设置的数据：拉取各渠道的设置（通知权限一项按本机权限展示），
 * 保存某个渠道的开关；{@link #getItems()} 是列表展示的那份数据。
 */
public class BtsPsgInviteSettingModel {

    private static final String TAG = "BtsPsgInviteSettingModel";

    /** 设置页的回调 */
    public interface SettingsListener {
        void onDetailAction();

        void onSwitchAction();

        /**
         * Fires when a load fails or returns a null or unusable reply; a failed save never
         * triggers it.
         */
        void onRetryAction();

        void onSettingsLoaded(BtsPsgAlertSettingsInfo info);
    }

    private SettingsListener listener;
    private BtsPsgAlertSettingsInfo settingsInfo;
    /**
     * Holds the same element objects as settingsInfo.settings, since addAll copies references, so
     * changes made by updateStatus also show through settingsInfo; the list instance itself is
     * never replaced.
     */
    private final List<BtsPsgAlertSettingsInfo.BtsSettingInfo> items = new ArrayList<>();
    private String pageType = "";
    private String orderId;
    private IBtsPsgInviteSettingRpcService rpcService;

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    public BtsPsgAlertSettingsInfo getSettingsInfo() {
        return settingsInfo;
    }

    /** 用页面带来的设置展示（不再请求） */
    public void bind(BtsPsgAlertSettingsInfo info) {
        setSettingsInfo(info);
        if (listener != null && info != null) {
            listener.onSettingsLoaded(info);
        }
    }

    public void setSettingsInfo(BtsPsgAlertSettingsInfo info) {
        settingsInfo = info;
        items.clear();
        if (info != null && info.settings != null) {
            items.addAll(info.settings);
        }
    }

    /** 列表展示的数据（随设置的加载而更新） */
    public List<BtsPsgAlertSettingsInfo.BtsSettingInfo> getItems() {
        // Returns the live list, not a copy, so a reference kept by a view reflects later reloads
        // and toggles.
        return items;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        // Null becomes empty so page_type is never sent as null.
        this.pageType = pageType == null ? "" : pageType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    private IBtsPsgInviteSettingRpcService getRpcService() {
        // Built on first use and reused by both requests.
        if (rpcService == null) {
            rpcService = new RpcServiceFactory(AppContext.getAppContext())
                    .newRpcService(IBtsPsgInviteSettingRpcService.class, FwEnvironment.apiBaseUrl);
        }
        return rpcService;
    }

    /**
     * 拉取设置；通知权限一项（notifyType 0）按 notificationGranted 展示
     */
    public void loadSettings(final boolean notificationGranted) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_type", pageType);
        if (orderId != null) {
            params.put("order_id", orderId);
        }
        getRpcService().btsPsgInviteSettingsRequest(params, new RpcService.Callback<BtsPsgAlertSettingsInfo>() {
            @Override
            public void onSuccess(BtsPsgAlertSettingsInfo result) {
                // A null or unavailable reply is handled like a network failure: the old items
                // stay and the retry callback fires.
                if (result == null || !result.isAvailable()) {
                    if (listener != null) {
                        listener.onRetryAction();
                    }
                    return;
                }
                // Items must be replaced before the override; e.g. if the server sends status 1
                // for the notification entry and notificationGranted is false, the entry ends as
                // status 0.
                setSettingsInfo(result);
                updateStatus(BtsPsgAlertSettingsInfo.NOTIFICATION, notificationGranted);
                if (listener != null) {
                    listener.onSettingsLoaded(result);
                }
            }

            @Override
            public void onFailure(IOException e) {
                Logger.log().error(TAG, "[loadSettings] " + e);
                if (listener != null) {
                    listener.onRetryAction();
                }
            }
        });
    }

    /**
     * 更新某个渠道的开关状态；通知权限一项同时换成开关或“去开启”
     */
    public void updateStatus(int notifyType, boolean status) {
        for (BtsPsgAlertSettingsInfo.BtsSettingInfo item : items) {
            // Null items are skipped, every entry matching notifyType is updated, and no match
            // changes nothing.
            if (item != null && item.notifyType == notifyType) {
                item.status = status ? 1 : 0;
                item.updateNotificationStyle(status);
            }
        }
    }

    /**
     * 保存某个渠道的开关
     */
    public void saveSetting(Context context, final int notifyType, final boolean newStatus) {
        // Optimistic: the list changes before the request, and only the failure paths touch it
        // again.
        updateStatus(notifyType, newStatus);
        Map<String, Object> params = new HashMap<>();
        params.put("notify_type", notifyType);
        params.put("status", newStatus ? 1 : 0);
        params.put("page_type", pageType);
        getRpcService().btsPsgInviteNotifySetRequest(params, new RpcService.Callback<BtsBaseAlertInfoObject>() {
            @Override
            public void onSuccess(BtsBaseAlertInfoObject result) {
                // The rollback writes !newStatus, then passes settingsInfo again, whose settings
                // share these item objects and so already carry the reverted value.
                if (result == null || !result.isAvailable()) {
                    Logger.log().error(TAG, "[saveSetting] failed: " + (result == null ? "" : result.errMsg));
                    updateStatus(notifyType, !newStatus);
                    if (listener != null && settingsInfo != null) {
                        listener.onSettingsLoaded(settingsInfo);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                Logger.log().error(TAG, "[saveSetting] " + e);
                updateStatus(notifyType, !newStatus);
                if (listener != null && settingsInfo != null) {
                    listener.onSettingsLoaded(settingsInfo);
                }
            }
        });
    }
}
