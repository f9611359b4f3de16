/*
 * Small persistent flags kept in one private SharedPreferences file, each stored as a boolean
 * under a prefix plus a phone number or order id. Readers default to false and writers only ever
 * store true, so each flag is one-way. Writes use apply, which updates memory at once and saves to
 * disk in the background.
 */
package com.didi.sdk.psgroutechooser.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 多路线的本地记录（按手机号或订单号）
 */
public final class ChooserPrefs {

    private static final String NAME = "route_chooser_prefs";

    private ChooserPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so any Context passed in reaches the same named file.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 返回确认弹窗是否已被勾选"不再提示"
     */
    public static boolean isBackDialogDisabled(Context context, String phoneNum) {
        // A null phone number concatenates as the text null, so all such callers share one key.
        return prefs(context).getBoolean("back_dialog_disabled_" + phoneNum, false);
    }

    public static void disableBackDialog(Context context, String phoneNum) {
        prefs(context).edit().putBoolean("back_dialog_disabled_" + phoneNum, true).apply();
    }

    /**
     * 该订单是否已选过路线
     */
    public static boolean isRouteSelected(Context context, String orderId) {
        return prefs(context).getBoolean("route_selected_" + orderId, false);
    }

    public static void saveRouteSelected(Context context, String orderId) {
        prefs(context).edit().putBoolean("route_selected_" + orderId, true).apply();
    }

    /**
     * 司机端是否已改过该订单的路线
     */
    public static boolean isDriverDetectedRouteChanged(Context context, String orderId) {
        // No method in this class writes this key; with nothing stored it returns false.
        return prefs(context).getBoolean("driver_route_changed_" + orderId, false);
    }

    /**
     * 切换成功提示是否已显示过；第一次调用时记为已显示
     */
    public static boolean hasShownRouteChangedTip(Context context, String phoneNum) {
        // Read-and-mark: the first call for a phone number returns false and stores true, and
        // later calls return true. For example, calls 1, 2 and 3 return false, true, true.
        String key = "route_changed_tip_" + phoneNum;
        boolean shown = prefs(context).getBoolean(key, false);
        if (!shown) {
            prefs(context).edit().putBoolean(key, true).apply();
        }
        return shown;
    }

    /**
     * 预估价提示每个手机号只显示一次
     */
    public static boolean needShowPriceTip(Context context, String phoneNum) {
        // Inverted read that stays true until savePriceTipShown stores the flag for that number;
        // unlike hasShownRouteChangedTip, checking does not mark it.
        return !prefs(context).getBoolean("price_tip_shown_" + phoneNum, false);
    }

    public static void savePriceTipShown(Context context, String phoneNum) {
        prefs(context).edit().putBoolean("price_tip_shown_" + phoneNum, true).apply();
    }
}
