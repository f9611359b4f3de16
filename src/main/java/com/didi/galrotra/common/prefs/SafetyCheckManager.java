/*
 * Keeps order ids under safety check with their expiry times, plus the ids whose checks were
 * stopped, in a private SharedPreferences file. initData loads both lists on the first
 * synchronized call and drops expired orders. startSafetyCheck adds an order and removeSafetyCheck
 * marks orders stopped, each writing its list back with apply. An order counts as pending while it
 * is in checkOrders and not in stoppedOrders.
 */
package com.didi.galrotra.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 保存安全检测中的订单及其过期时间, 以及已终止检测的订单
 */
public class SafetyCheckManager {
    private final static String PREFS_NAME = "bts_safe_file";

    /**
     * Created once; the context from the first getInstance call is the one used.
     */
    private static SafetyCheckManager instance;
    /**
     * prefs and editor are static but assigned in the constructor, so they exist only after
     * getInstance; every write shares this one editor.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private Map<String, Long> checkOrders;
    private ArrayList<String> stoppedOrders;

    private SafetyCheckManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, 0);
        editor = prefs.edit();
    }

    public static SafetyCheckManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    // A null context falls back to the application context from
                    // AppServiceProvider.
                    instance = new SafetyCheckManager(context == null ? AppServiceProvider.getAppContext() : context);
                }
            }
        }
        return instance;
    }

    private void initData() {
        // A null checkOrders marks "not loaded", so loading and pruning run once per instance.
        if (checkOrders == null) {
            String rawData = prefs.getString("bts_safety_check_order_ids", "");
            checkOrders = ParseUtils.parseLongMap(rawData, true);
            LogUtils2.debug("BtsCheckService", ReusableStringBuilder.getInstance().append("initSafetyData start->").append(rawData).toString());
            rawData = prefs.getString("bts_safety_stop_order_ids", "");
            stoppedOrders = ParseUtils.splitToList(rawData);
            LogUtils2.debug("BtsCheckService", ReusableStringBuilder.getInstance().append("initSafetyData stop->").append(rawData).toString());
            if (checkOrders.size() > 0) {
                Iterator<Map.Entry<String, Long>> iterator = checkOrders.entrySet().iterator();
                ArrayList<String> stopped = new ArrayList<>(20);
                while (iterator.hasNext()) {
                    Map.Entry<String, Long> entry = iterator.next();
                    // Orders past their expiry are removed in memory only. The stored string keeps
                    // them until the next startSafetyCheck write.
                    if (System.currentTimeMillis() > entry.getValue()) {
                        LogUtils2.info("BtsCheckService", ReusableStringBuilder.getInstance().append("initSafetyData remove->").append(entry.getKey()).toString());
                        iterator.remove();
                    } else if (stoppedOrders.contains(entry.getKey())) {
                        stopped.add(entry.getKey());
                    }
                }
                // The stopped list is rebuilt to hold only ids still under check, which drops ids
                // of expired or unknown orders. When checkOrders is empty, the stored stopped list
                // is kept as read.
                stoppedOrders.clear();
                stoppedOrders = stopped;
            }
            LogUtils2.debug("BtsCheckService", ReusableStringBuilder.getInstance().append("initSafetyData result->").append(checkOrders).toString());
        }
    }

    /**
     * @param oid 被检测订单id
     * @return 是否有新的检测被加入
     */
    public synchronized boolean startSafetyCheck(String oid) {
        boolean isNewCheck;
        if (!TextUtils.isEmpty(oid)) {
            initData();
            // An order already under check keeps its first expiry; calling again does not extend
            // it.
            if (!checkOrders.containsKey(oid)) {
                // 48 hours in milliseconds: 48 * 60 * 60 * 1000 = 172,800,000.
                long expire = System.currentTimeMillis() + 48 * 60 * 60 * 1000L;
                checkOrders.put(oid, expire);
                LogUtils2.info("BtsCheckService", ReusableStringBuilder.getInstance().append("addStartSafetyCheck o->").append(oid).append(" expired->").append(expire).toString());
                editor.putString("bts_safety_check_order_ids", ParseUtils.joinLongMap(checkOrders)).apply();
                isNewCheck = true;
            } else {
                isNewCheck = false;
            }
        } else {
            isNewCheck = false;
        }
        return isNewCheck;
    }

    /**
     * @param oid 当前订单
     * @return true为已终止检测, false为还未终止检测
     */
    public synchronized boolean isStopped(String oid) {
        initData();
        return !TextUtils.isEmpty(oid) && stoppedOrders.contains(oid);
    }

    /**
     * @return 是否有待检测订单
     */
    public synchronized boolean hasPendingCheck() {
        initData();
        if (checkOrders.size() == 0) {
            return false;
        } else {
            // The keys are copied to an array, so the loop reads a snapshot rather than the live
            // key set.
            Object[] keys = checkOrders.keySet().toArray(new String[0]);
            if (keys != null && keys.length > 0) {
                for (int i = 0; i < keys.length; i++) {
                    String oid = (String) keys[i];
                    if (!TextUtils.isEmpty(oid) && !stoppedOrders.contains(oid)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * @param ignoredOrders 需要不封锁的订单
     * @return 封锁掉的订单
     */
    public synchronized ArrayList<String> removeSafetyCheck(List<String> ignoredOrders) {
        // Each order under check that is not ignored and not already stopped is marked stopped.
        // The returned list holds only these newly stopped orders.
        ArrayList<String> removedInMain;
        initData();
        if (checkOrders.size() == 0) {
            // Returns null rather than an empty list when no orders are under check, and nothing
            // is written then.
            removedInMain = null;
        } else {
            Object[] keys = checkOrders.keySet().toArray(new String[0]);
            removedInMain = new ArrayList<>(5);
            if (keys != null && keys.length > 0) {
                for (int i = 0; i < keys.length; i++) {
                    String order = (String) keys[i];
                    if ((ignoredOrders == null || !ignoredOrders.contains(order)) && !TextUtils.isEmpty(order) && !stoppedOrders.contains(order)) {
                        removedInMain.add(order);
                        stoppedOrders.add(order);
                    }
                }
            }
            LogUtils2.info("BtsCheckService", ReusableStringBuilder.getInstance().append("removeSafetyCheck->").append(removedInMain).toString());
            // Only the stopped list is persisted; the order itself stays in checkOrders until it
            // expires.
            editor.putString("bts_safety_stop_order_ids", ParseUtils.joinList(stoppedOrders)).apply();
        }
        return removedInMain;
    }
}
