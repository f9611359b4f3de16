/*
 * Persists publish-page choices and guide display counters in one private SharedPreferences file
 * through a lazily created singleton. The constructor stores the preferences and a single editor
 * in static fields, so every getter reads from and every setter writes through those shared
 * objects. Each setter calls apply to commit. Several keys are scoped per user by concatenating a
 * uid, either passed in or read from LoginFacade, so each account keeps its own value. ShowCounter
 * builds on the same static preferences to cap how many times a guide is shown, and caches the
 * stored count in memory after the first read.
 */
package com.didi.theonebts.business.order.publish.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.one.login.LoginFacade;

/**
 * 保存发单页需要缓存的数据
 */
public class BtsPubPrefs {

    private static final String PREF_FILE_NAME = "bts_pub_sharedPref_file";

    /**
     * Created once by getInstance; the preferences and editor are static and are set as a side
     * effect of that first construction.
     */
    private static BtsPubPrefs instance;
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    private BtsPubPrefs(Context context) {
        prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Double-checked lazy creation, locked on the AppPrefs class object. The context only matters
     * on the first call: a null one falls back to the application context, and later calls return
     * the existing instance whatever context they pass.
     */
    public static BtsPubPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    if (context == null) {
                        context = AppServiceProvider.getAppContext();
                    }
                    instance = new BtsPubPrefs(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取发单的拼车类型
     */
    public int getCarpoolingType(String uid, int defaultType) {
        // The uid is appended after an underscore, so each user has a separate value; a null uid
        // becomes the text "null" in the key through string concatenation.
        return prefs.getInt("carpoolingType_" + uid, defaultType);
    }

    /**
     * 设置发单的拼车类型
     */
    public void setCarpoolingType(String uid, int type) {
        editor.putInt("carpoolingType_" + uid, type).apply();
    }

    /**
     * 获取上次乘客/车主发单时的座位数
     */
    public int getLastSeatNum(boolean isDriver) {
        // Driver and passenger counts live under separate keys ending in 1 and 0; with nothing
        // stored the result is 0.
        return prefs.getInt("lastSeatNum" + (isDriver ? "1" : "0"), 0);
    }

    /**
     * 保存上次乘客/车主发单时的座位数
     */
    public void setLastSeatNum(boolean isDriver, int seat) {
        editor.putInt("lastSeatNum" + (isDriver ? "1" : "0"), seat).apply();
    }

    /**
     * 车主发单页是否手动输入过备注
     */
    public void setPublishDriverHasInputRemark(boolean inputDone) {
        // Here the uid is a prefix rather than a suffix, and it comes from the current login
        // instead of a parameter.
        String uid = LoginFacade.getUid();
        editor.putBoolean(uid + "publish_driver_has_input_remark", inputDone).apply();
    }

    public void setNoteInfo(String key, int choisedValue) {
        editor.putInt("noteInfo" + key, choisedValue).apply();
    }

    public int getNoteInfo(String key) {
        return prefs.getInt("noteInfo" + key, 0);
    }

    public void setAutoMatchGuideLastTime(String uid, long time) {
        editor.putLong("auto_match_guide_last_time" + uid, time).apply();
    }

    public long getAutoMatchGuideLastTime(String uid) {
        return prefs.getLong("auto_match_guide_last_time" + uid, 0);
    }

    public void setAutoMatchGuideShowTimes(String uid, int times) {
        editor.putInt("auto_match_guide_show_times" + uid, times).apply();
    }

    public int getAutoMatchGuideShowTimes(String uid) {
        return prefs.getInt("auto_match_guide_show_times" + uid, 0);
    }

    public int getDriverPubCount() {
        return prefs.getInt("", 0);
    }

    public void setDriverPubCount(int count) {
        editor.putInt("", count).apply();
    }

    public int getStationTipShownTimes() {
        return prefs.getInt("p_station_tip_shown_times", 0);
    }

    public void setStationTipShownTimes(int times) {
        editor.putInt("p_station_tip_shown_times", times).apply();
    }

    public boolean isPubPriceGuideNeedShow() {
        return prefs.getBoolean("p_pub_price_guide_need_show", true);
    }

    public void setPubPriceGuideNeedShow(boolean isNeedShow) {
        editor.putBoolean("p_pub_price_guide_need_show", isNeedShow).apply();
    }

    public int getPubPriceGuideShownTimes() {
        return prefs.getInt("p_pub_price_guide_shown_times", 0);
    }

    public void setPubPriceGuideShownTimes(int times) {
        editor.putInt("p_pub_price_guide_shown_times", times).apply();
    }

    public boolean getStationGuideShown(boolean useNewText) {
        // Each text variant has its own flag, so having shown one variant says nothing about the
        // other.
        String key = useNewText ? "p_station_guide_shown_a" : "p_station_guide_shown_b";
        return prefs.getBoolean(key, false);
    }

    public void setStationGuideShown(boolean shown, boolean useNewText) {
        String key = useNewText ? "p_station_guide_shown_a" : "p_station_guide_shown_b";
        editor.putBoolean(key, shown).apply();
    }

    public boolean isCarpoolInfoSelected() {
        return prefs.getBoolean("p_carpool_info_selected", false);
    }

    public void setCarpoolInfoSelected(boolean selected) {
        editor.putBoolean("p_carpool_info_selected", selected).apply();
    }

    /**
     * 上次车主发单候客区切换状态
     */
    public int getStationModelType(int defaultType) {
        return prefs.getInt("stationModelType", defaultType);
    }

    /**
     * 保存车主发单候客区切换状态
     */
    public void setStationModelType(int type) {
        editor.putInt("stationModelType", type).apply();
    }

    public boolean getDriverPubFlag() {
        return prefs.getBoolean("", false);
    }

    public void setDriverPubFlag(boolean flag) {
        editor.putBoolean("", flag).apply();
    }

    public void setTimePrefer(int t) {
        editor.putInt("timePrefer", t).apply();
    }

    public int getTimePrefer(int d) {
        return prefs.getInt("timePrefer", d);
    }

    public void setTimePreferGo(int t) {
        editor.putInt("timePreferGo", t).apply();
    }

    public int getTimePreferGo(int d) {
        return prefs.getInt("timePreferGo", d);
    }

    /**
     * Limits how often a guide appears by comparing a stored count with limit, which defaults to
     * 1. Example with limit 1 and nothing stored: canShow reads 0 and returns true, recordShow
     * writes 1, and canShow then returns false for as long as the cache holds.
     */
    public class ShowCounter {
        private String key;
        private boolean useUid;
        /**
         * Null until the first canShow reads storage; after that, reads come from this field, so
         * later writes made elsewhere to the same key are not seen.
         */
        private Integer cachedCount = null;
        private int limit = 1;

        public ShowCounter(String key) {
            this.key = key;
            useUid = false;
        }

        public ShowCounter(String key, boolean uidRequire) {
            this.key = key;
            useUid = uidRequire;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        private String getUidSuffix() {
            return useUid ? LoginFacade.getUid() : "";
        }

        /**
         * Only uid-scoped counters drop their cache, so that after the logged-in user changes the
         * next canShow reads the new user's key; shared counters keep their cached value.
         */
        public void resetCache() {
            if (useUid) {
                cachedCount = null;
            }
        }

        public boolean canShow() {
            if (cachedCount == null) {
                cachedCount = prefs.getInt(key + getUidSuffix(), 0);
            }
            return cachedCount < limit;
        }

        public void recordShow() {
            // Writes only while under the limit, so this method never pushes the stored count past
            // limit; canShow also fills the cache that the pre-increment below relies on.
            if (canShow()) {
                editor.putInt(key + getUidSuffix(), ++cachedCount).apply();
            }
        }
    }

    /**
     * Shared by all users because it is created without uid scoping, and it uses the default limit
     * of one showing.
     */
    public ShowCounter driverGuideCounter = new ShowCounter("bts_driver_pub_guide");

}
