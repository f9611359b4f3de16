/*
 * Persists small per-app and per-user flags, counters, timestamps and delimited lists in one
 * private SharedPreferences file, reached through a lazily created singleton. The static prefs and
 * editor are set once by the constructor. Every write goes through that single Editor and is
 * committed with apply(), while reads go straight to prefs. Many values are cached in fields after
 * their first read, so they must be changed through their own setters here to keep cache and file
 * in step. Per-user values add a uid to the key, and the nested ShowLimit objects reuse the same
 * prefs and editor to cap how often a guide appears.
 */
package com.didi.galrotra.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppPrefs {

    /**
     * Keys built with this prefix are the prefix followed directly by order id and card id, with
     * no separator between them.
     */
    public static final String IM_PUSH_CARD_PREFIX = "im_push_card";

    private static final String PREF_FILE_NAME = "bts_sharedPref_file";
    private static final int DEFAULT_ROLE_FLAG = 1;
    private static final String USER_ROLE_KEY = "key_user_role";
    private static final String HOME_PAGE_ROLE_KEY = "key_home_page_role";
    /**
     * Cap on the ids kept in the per-user task-shown list; once it is exceeded, the oldest ids are
     * dropped from the front.
     */
    private static final int MAX_TASK_SHOW_COUNT = 50;

    /**
     * These are static and assigned by the constructor. Every instance method and every ShowLimit
     * reads and writes through them, so nothing here works before getInstance has run once.
     */
    private static AppPrefs instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * Maps order id to remaining guide shows. loadStriveGuides loads it lazily from one encoded
     * string, and saveStriveGuides writes it back whole.
     */
    private Map<String, Long> striveGuides;
    /**
     * Null means not yet read from prefs; after the first get or set, the field answers all reads.
     */
    private Integer userRole = null;
    private Integer homePageRole = null;
    /**
     * Static caches of the order navigation guide count and its underscore-joined order ids. They
     * are loaded together on first use and kept for the life of the process.
     */
    private static Integer naviGuideNum;
    private static String naviGuideOrders;
    private String xmlStringVer;

    /**
     * A null context falls back to the current activity; getInstance already substitutes the app
     * context, so this fallback only matters when that is null as well.
     */
    private AppPrefs(@Nullable Context context) {
        context = context == null ? AppContext.getCurrentActivity() : context;
        prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // hot patch hook, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Double-checked locking creates the instance once. The context given on later calls is
     * ignored, so a different context cannot select another file.
     */
    public static AppPrefs getInstance(@Nullable Context context) {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs(context == null ? AppServiceProvider.getAppContext() : context);
                }
            }
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Empty keys and null values are ignored rather than written, so this cannot clear a key;
     * removePref does that.
     */
    public void savePref(String k, String v) {
        if (!TextUtils.isEmpty(k) && v != null) {
            editor.putString(k, v)
                    .apply();
        }
    }

    public void removePref(String k) {
        if (!TextUtils.isEmpty(k)) {
            editor.remove(k)
                    .apply();
        }
    }

    /**
     * 存入整形数据
     *
     * @param k
     * @param v
     */
    public void setIntPref(String k, int v) {
        // Unlike savePref, nothing is checked before writing.
        editor.putInt(k, v).apply();
    }

    public String getPrefString(String k) {
        // Returns "" both for an empty key and for a missing value, so callers cannot tell the two
        // apart.
        return TextUtils.isEmpty(k) ? "" : prefs.getString(k, "");
    }

    /**
     * Reads prefs only once and defaults to 0 when nothing was stored. A value written under the
     * same key through another method is not seen after that first read.
     */
    public int getUserRole() {
        if (userRole == null) {
            userRole = prefs.getInt(USER_ROLE_KEY, 0);
        }
        return userRole;
    }

    public void setUserRole(int role) {
        // Writes only when the role differs from the cached one. If the getter was never called,
        // the cache is null and the write always happens.
        if (userRole == null || userRole != role) {
            userRole = role;
            editor.putInt(USER_ROLE_KEY, role)
                    .apply();
        }
    }

    /**
     * 首页角色
     *
     * @return
     */
    public int getHomePageRole() {
        // Uses the same lazy cache as getUserRole, under its own key and with a default of 0.
        if (homePageRole == null) {
            homePageRole = prefs.getInt(HOME_PAGE_ROLE_KEY, 0);
        }

        return homePageRole;
    }

    public void setHomePageRole(int role) {
        if (homePageRole == null || homePageRole != role) {
            homePageRole = role;
            editor.putInt(HOME_PAGE_ROLE_KEY, role)
                    .apply();
        }
    }

    /**
     * Sets the temp role to "", so getTempUserRole then returns "" rather than null. It also drops
     * the per-user counts of these four guides so they reload for the current uid.
     */
    public void resetGuides() {
        editor.putString("bts_userrole_tmp_v2", "").apply();
        driverImGuide.resetCount();
        imStructGuide.resetCount();
        safeAssistantGuide.resetCount();
        bindContactGuide.resetCount();
    }

    public String getTempUserRole() {
        return prefs.getString("bts_userrole_tmp_v2", null);
    }

    public void setTempUserRole(String role) {
        editor.putString("bts_userrole_tmp_v2", role).apply();
    }

    public long getPassengerConfigTime(String uid) {
        // Keys put the uid directly in front of a fixed suffix; a missing entry reads as 0.
        return prefs.getLong(uid + "bts_home_passenger_config_time", 0);
    }

    public void setPassengerConfigTime(String uid, long removeTime) {
        editor.putLong(uid + "bts_home_passenger_config_time", removeTime).apply();
    }

    public long getDriverConfigTime(String uid) {
        return prefs.getLong(uid + "bts_home_driver_config_time", 0);
    }

    public void setDriverConfigTime(String uid, long removeTime) {
        editor.putLong(uid + "bts_home_driver_config_time", removeTime).apply();
    }

    public long getBlordHomeConfigTime(String uid) {
        return prefs.getLong(uid + "bts_blord_home_config_time", 0);
    }

    public void setBlordHomeConfigTime(String uid, long removeTime) {
        editor.putLong(uid + "bts_blord_home_config_time", removeTime).apply();
    }

    public long getDriverHomeConfigTime(String uid) {
        return prefs.getLong(uid + "bts_home_driver_config_time", 0);
    }

    public void setDriverHomeConfigTime(String uid, long removeTime) {
        editor.putLong(uid + "bts_home_driver_config_time", removeTime).apply();
    }

    public void savePsgTip(String psgTip) {
        // The tip text is both the key suffix and the value, so hasPsgTip only has to test whether
        // the key exists.
        editor.putString("bts_psg_tip" + psgTip, psgTip).apply();

    }

    public boolean hasPsgTip(String psgTip) {
        return prefs.contains("bts_psg_tip" + psgTip);
    }

    public void savePsgTipTime(String psgTip) {
        // Stores wall-clock milliseconds. getPsgTipTime returns 0 until this has run, and again
        // after removePsgTipTime.
        editor.putLong("bts_psg_tip_time" + psgTip, System.currentTimeMillis()).apply();
    }

    public void removePsgTipTime(String psgTip) {
        editor.remove("bts_psg_tip_time" + psgTip).apply();
    }

    public long getPsgTipTime(String psgTip) {
        return prefs.getLong("bts_psg_tip_time" + psgTip, 0L);
    }


    public void recordDriverCartGuide(String uid) {
        // Keeps a global count and a per-uid count and commits both in one apply, so they move
        // together.
        int count1 = prefs.getInt("bts_driver_cart_guide" + uid, 0);
        int count2 = prefs.getInt("bts_driver_cart_guide", 0);
        editor.putInt("bts_driver_cart_guide", count2 + 1);
        editor.putInt("bts_driver_cart_guide" + uid, count1 + 1);
        editor.apply();
    }

    public boolean shouldShowDriverCartGuide(String uid) {
        int count = prefs.getInt("bts_driver_cart_guide" + uid, 0);
        int totalCount = prefs.getInt("bts_driver_cart_guide", 0);
        // Shown at most once per user and twice in total on this device. Example: user A sees it
        // (total 1, A 1) and then gets false; user B still gets true (total 1, B 0); after B, the
        // total is 2 and every user gets false.
        return totalCount < 2 && count < 1;
    }


    public boolean isByWay100Enabled() {
        // Defaults to true; disableByWay100 is the only call here that changes it, and nothing
        // here sets it back.
        return prefs.getBoolean("bts_by_way_100", true);
    }

    public void disableByWay100() {
        editor.putBoolean("bts_by_way_100", false).apply();
    }

    public void recordDriverAutoGuide(String uid) {
        int count1 = prefs.getInt("bts_driver_auto_guide" + uid, 0);
        int count2 = prefs.getInt("bts_driver_auto_guide", 0);
        editor.putInt("bts_driver_auto_guide", count2 + 1);
        editor.putInt("bts_driver_auto_guide" + uid, count1 + 1);
        editor.apply();
    }

    public boolean shouldShowDriverAutoGuide(String uid) {
        int count = prefs.getInt("bts_driver_auto_guide" + uid, 0);
        int totalCount = prefs.getInt("bts_driver_auto_guide", 0);
        // Follows the same rule as the cart guide, at most once per uid and twice in total, using
        // its own keys.
        return totalCount < 2 && count < 1;
    }


    public void recordPsgLCardGuide(int lineType, String uid) {
        // Counts per line type both for all users and for the given uid, the latter under prefix +
        // lineType + "_" + uid. Both writes share one apply.
        int count1 = prefs.getInt("bts_psg_l_card_guide_" + lineType, 0);
        editor.putInt("bts_psg_l_card_guide_" + lineType, count1 + 1);
        String countKey = "bts_psg_l_card_guide_" + lineType + "_" + uid;
        int count2 = prefs.getInt(countKey, 0);
        editor.putInt(countKey, count2 + 1);
        editor.apply();
    }

    public void saveIncityAutoGuideTime(int action) {
        // Keeps one timestamp per action value; isIncityAutoGuideDue compares it with the current
        // time.
        editor.putLong("bts_driver_incity_auto_guide" + action, System.currentTimeMillis());
        editor.apply();
    }

    public boolean isIncityAutoGuideDue(int action) {
        long lastTime = prefs.getLong("bts_driver_incity_auto_guide" + action, 0);
        // Due whenever the saved time falls outside the current week as DateUtil judges it. With
        // nothing saved, the time compared is 0.
        return !DateUtil.isSameWeek(lastTime, System.currentTimeMillis());
    }

    public boolean shouldShowPsgLCardGuide(int lineType, String uid) {
        return false;
    }


    public void setWaitingAddPrice(String price) {
        editor.putString("WaitingAddPrice", price).apply();
    }

    public String getOperationVersion(int type) {
        // Each type has its own version string, and a missing one reads as empty.
        return prefs.getString("OperationVersion_" + type, "");
    }

    public void setOperationVersion(String version, int type) {
        editor.putString("OperationVersion_" + type, version).apply();
    }

    public int getMineOrderRole() {
        return prefs.getInt("MineOrderRole", 0);
    }

    public void setMineOrderRole(int role) {
        editor.putInt("MineOrderRole", role).apply();
    }

    public void setLastFetchHotCityTime(long time) {
        editor.putLong("last_fetch_hot_city_time", time).apply();
    }

    public long getLastFetchHotCityTime() {
        return prefs.getLong("last_fetch_hot_city_time", 0);
    }

    public void setLastFetchHotCityId(String cityId) {
        editor.putString("last_fetch_hot_city_id", cityId).apply();
    }

    public String getLastFetchHotCityId() {
        // Returns null, not empty, when no city id was saved.
        return prefs.getString("last_fetch_hot_city_id", null);
    }

    public void setReserveConfirmShownTimes(int times) {
        editor.putInt("reserve_confirm_shown_times", times).apply();
    }

    public int getReserveConfirmShownTimes() {
        return prefs.getInt("reserve_confirm_shown_times", 0);
    }

    public boolean isDriverCloseStation(String id) {
        return prefs.getBoolean(id + "_driver_close_station", false);
    }

    public void setDriverCloseStation(String id, boolean on) {
        editor.putBoolean(id + "_driver_close_station", on).apply();
    }

    public boolean isPsgReserveListGuideShown() {
        return prefs.getBoolean("psg_reserve_list_guide", false);
    }

    public void markPsgReserveListGuideShown() {
        editor.putBoolean("psg_reserve_list_guide", true).apply();
    }

    public int getAutoMatchFlag(int defvalue) {
        // The caller supplies the default, so a missing value reads as whatever each call site
        // passes.
        return prefs.getInt("is_auto_match", defvalue);
    }

    public void setAutoMatchFlag(int value) {
        editor.putInt("is_auto_match", value).apply();
    }

    public void setStationModelType(int type, int mode) {
        editor.putInt("list_stationModelType_" + type, mode).apply();
    }

    public int getStationModelType(int type, int default_value) {
        return prefs.getInt("list_stationModelType_" + type, default_value);
    }

    public void setCommonRouteId(String routeId) {
        // The key takes the uid from BtsUserInfoStore at call time, so each user has a separate
        // route id and a read after switching users sees that user's value.
        editor.putString("list_common_route_id" + BtsUserInfoStore.getInstance().getUid(), routeId).apply();
    }

    public String getCommonRouteId() {
        return prefs.getString("list_common_route_id" + BtsUserInfoStore.getInstance().getUid(), "");
    }

    public int getCarpoolGuideFlag() {
        return prefs.getInt("BtsHomeCarpoolGuide", 0);
    }

    public void setCarpoolGuideFlag(int value) {
        editor.putInt("BtsHomeCarpoolGuide", value).apply();
    }

    public void initCarpoolGuide() {
        // Moves the flag from 0 to 1 only on first use; any other stored value is left as it is.
        if (getCarpoolGuideFlag() == 0) {
            setCarpoolGuideFlag(1);
        }
    }

    private String todoOrderList;

    public void setTodoOrderList(String orderList) {
        // Empty input is ignored, so this setter cannot clear the list.
        if (!TextUtils.isEmpty(orderList)) {
            this.todoOrderList = orderList;
            editor.putString("todo_order_list", orderList).apply();
        }
    }

    public String getTodoOrderList() {
        if (todoOrderList != null) {
            return todoOrderList;
        }
        todoOrderList = prefs.getString("todo_order_list", "");
        return todoOrderList;
    }


    public boolean isSocialFirstFollow() {
        // The uid is read from LoginFacade on each call, so the flag is per logged-in user and
        // stays true until cleared.
        String uid = LoginFacade.getUid();
        return prefs.getBoolean(uid + "socialMyFirstFollow", true);
    }


    public void clearSocialFirstFollow() {
        String uid = LoginFacade.getUid();
        editor.putBoolean(uid + "socialMyFirstFollow", false).apply();
    }


    public boolean isStationRedPointShown(String source) {
        // Each source has its own flag per uid, and a missing flag means not shown.
        String uid = LoginFacade.getUid();
        return prefs.getBoolean(uid + "_station_red_point_key_" + source, false);
    }


    public void setStationRedPoint(String source, boolean v) {
        String uid = LoginFacade.getUid();
        editor.putBoolean(uid + "_station_red_point_key_" + source, v).apply();
    }

    public boolean isSocialHomePageEntered() {
        String uid = LoginFacade.getUid();
        return prefs.getBoolean(uid + "socialUserCameinSocialHomePage", false);
    }

    public void markSocialHomePageEntered() {
        String uid = LoginFacade.getUid();
        editor.putBoolean(uid + "socialUserCameinSocialHomePage", true).apply();
    }

    public void setXmlStringVer(String ver) {
        // Empty versions are ignored here; clearXmlStringVer is how the value is reset to empty.
        if (!TextUtils.isEmpty(ver)) {
            xmlStringVer = ver;
            editor.putString("bts_xml_string_ver", ver).apply();
        }
    }

    public String getXmlStringVer() {
        if (xmlStringVer != null) {
            return xmlStringVer;
        }
        xmlStringVer = prefs.getString("bts_xml_string_ver", "");
        return xmlStringVer;
    }

    public void clearXmlStringVer() {
        // Sets the cache to "" rather than null, so the next get does not read prefs again.
        xmlStringVer = "";
        editor.putString("bts_xml_string_ver", "").apply();
    }

    public int getMainPopupCount(String h5url) {
        // Counts are per URL and start at 1 when nothing has been saved. The passenger and driver
        // variants below work the same way with their own prefixes.
        return prefs.getInt("main_popup_count" + h5url, 1);
    }

    public void setMainPopupCount(String h5url, int count) {
        editor.putInt("main_popup_count" + h5url, count).apply();
    }

    public int getPassengerPopupCount(String h5url) {
        return prefs.getInt("passenger_popup_count" + h5url, 1);
    }

    public void setPassengerPopupCount(String h5url, int count) {
        editor.putInt("passenger_popup_count" + h5url, count).apply();
    }

    public int getDriverPopupCount(String h5url) {
        return prefs.getInt("driver_popup_count" + h5url, 1);
    }

    public void setDriverPopupCount(String h5url, int count) {
        editor.putInt("driver_popup_count" + h5url, count).apply();
    }

    public String getRawString(String key) {
        return prefs.getString(key, "");
    }

    public void putRawString(String key, String value) {
        editor.putString(key, value).apply();
    }

    /**
     * Domain-to-value maps for the route and passenger red points. Each is filled from prefs once
     * and then replaced in place by updateRedPoints.
     */
    private Map<String, String> routeRedPoints = new HashMap<String, String>();
    private Map<String, String> psgRedPoints = new HashMap<String, String>();
    /**
     * Marks that prefs were already read, so an empty stored string does not cause a reread on
     * every call.
     */
    boolean routeRedLoaded = false;
    boolean psgRedLoaded = false;

    public Map<String, String> getRouteRedPoints() {
        // Loads only while the map is empty and not yet loaded. Example: "a-&&-1,b-&&-2" gives
        // {a=1, b=2}, and an entry without the "-&&-" separator, such as "c", is skipped. The live
        // map is returned, so changes made by callers alter the cache but not prefs.
        if (CollectionUtil.isEmpty(routeRedPoints) && !routeRedLoaded) {
            String strategy = prefs.getString("home_route_red_point", "");
            routeRedLoaded = true;
            if (!TextUtils.isEmpty(strategy)) {
                String[] routes = null;
                if (strategy.contains(",")) {
                    routes = strategy.split(",");
                } else {
                    routes = new String[]{strategy};
                }
                if (routes != null && routes.length > 0) {
                    for (String rp : routes) {
                        if (!TextUtils.isEmpty(rp)) {
                            String[] pair = rp.split("-&&-");
                            // Only the first two parts are used. "a-&&-1-&&-x" keeps a=1, while
                            // "a-&&-" splits into one part and is dropped.
                            if (pair != null && pair.length > 1) {
                                routeRedPoints.put(pair[0], pair[1]);
                            }
                        }
                    }
                }
            }
            return routeRedPoints;
        } else {
            return routeRedPoints;
        }
    }

    public Map<String, String> getPsgRedPoints() {
        // Same load and parse as getRouteRedPoints, using the passenger key and the passenger
        // loaded flag.
        if (CollectionUtil.isEmpty(psgRedPoints) && !psgRedLoaded) {
            String strategy = prefs.getString("home_psg_red_point", "");
            psgRedLoaded = true;
            if (!TextUtils.isEmpty(strategy)) {
                String[] routes = null;
                if (strategy.contains(",")) {
                    routes = strategy.split(",");
                } else {
                    routes = new String[]{strategy};
                }
                if (routes != null && routes.length > 0) {
                    for (String rp : routes) {
                        if (!TextUtils.isEmpty(rp)) {
                            String[] pair = rp.split("-&&-");
                            if (pair != null && pair.length > 1) {
                                psgRedPoints.put(pair[0], pair[1]);
                            }
                        }
                    }
                }
            }
            return psgRedPoints;
        } else {
            return psgRedPoints;
        }
    }

    /**
     * Keeps only the entries of points whose key is also in domains, taking each value from
     * points. Example: domains {a, b} and points {a=1, c=3} leave {a=1}. The result replaces the
     * chosen memory map and is then persisted.
     */
    public void updateRedPoints(Map<String, String> domains, Map<String, String> points, boolean isPsg) {
        Iterator<String> domainIter = points.keySet().iterator();
        Map<String, String> retains = new HashMap<String, String>();
        while (domainIter.hasNext()) {
            String domain = domainIter.next();
            if (domains.containsKey(domain)) {
                retains.put(domain, points.get(domain));
            }
        }
        if (isPsg) {
            //乘客
            psgRedPoints.clear();
            psgRedPoints.putAll(retains);
            persistRedPoints(retains, true);
        } else {
            routeRedPoints.clear();
            routeRedPoints.putAll(retains);
            persistRedPoints(retains, false);
        }
    }

    /**
     * Writes the map as key-&&-value pairs joined by commas, in the map's iteration order, which
     * is the format the red point getters parse. An empty map stores "", which later loads as an
     * empty map.
     */
    public void persistRedPoints(Map<String, String> retains, boolean isPsg) {
        Set<String> keySet = retains.keySet();
        StringBuilder sb = new StringBuilder();
        Iterator<String> domainIter = keySet.iterator();
        int count = keySet.size();
        if (count > 0) {
            int idx = 0;
            while (domainIter.hasNext()) {
                String domain = domainIter.next();
                // No comma goes after the last pair, so the stored string never ends with a
                // separator.
                if (idx == count - 1) {
                    sb.append(domain
                            + "-&&-"
                            + retains.get(domain));
                } else {
                    sb.append(domain
                            + "-&&-"
                            + retains.get(domain)
                            + ",");
                }
                idx++;
            }
        }
        String key = isPsg ? "home_psg_red_point" : "home_route_red_point";
        editor.putString(key, sb.toString()).apply();
    }

    public boolean isRouteSettingFloatShown() {
        return prefs.getBoolean("home_route_setting_float_v1", false);
    }


    public String getHomeRedPointGuide() {
        return prefs.getString("bts_home_red_point_guide", "");
    }

    public void markHomeRedPointGuide() {
        // Any non-empty value marks the guide as done; getHomeRedPointGuide returns "" until then.
        editor.putString("bts_home_red_point_guide", "data").apply();
    }

    /**
     * Role 0 and every other role use separate id and count slots. For the stored key, it returns
     * true while count < limit. For a new key with limit > 0, it resets the count to 0 and returns
     * true, but leaves the stored id alone. Example: stored e1 with count 2 and limit 2 gives
     * false for e1, while e2 resets the count to 0 and gives true.
     */
    public boolean shouldAutoShow(String eventKey, int limit, int role) {
        if (TextUtils.isEmpty(eventKey)) {
            return false;
        }

        String cache = "";
        if (role == 0) {
            cache = prefs.getString("bts_auto_show_id_p", "");
        } else {
            cache = prefs.getString("bts_auto_show_id_d", "");
        }
        int count = 0;
        if (role == 0) {
            count = prefs.getInt("bts_auto_show_times_p", 0);
        } else {
            count = prefs.getInt("bts_auto_show_times_d", 0);
        }

        if (TextUtils.equals(cache, eventKey) && count < limit) {
            return true;
        } else if (!TextUtils.equals(cache, eventKey) && limit > 0) {
            if (role == 0) {
                editor.putInt("bts_auto_show_times_p", 0).apply();
            } else {
                editor.putInt("bts_auto_show_times_d", 0).apply();
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Increments the role's count and saves eventKey as the current id. The count is not reset
     * here, so for a new key the reset in shouldAutoShow must come first; after that, later calls
     * for the same key count up toward the limit.
     */
    public void recordAutoShow(String eventKey, int role) {
        if (TextUtils.isEmpty(eventKey)) {
            return;
        }
        int count = 0;
        if (role == 0) {
            count = prefs.getInt("bts_auto_show_times_p", 0);
        } else {
            count = prefs.getInt("bts_auto_show_times_d", 0);
        }
        count++;
        if (role == 0) {
            editor.putInt("bts_auto_show_times_p", count).apply();
            editor.putString("bts_auto_show_id_p", eventKey).apply();
        } else {
            editor.putInt("bts_auto_show_times_d", count).apply();
            editor.putString("bts_auto_show_id_d", eventKey).apply();
        }
    }

    public void markImPushCard(String orderId, String cardId) {
        // isImPushCardShown builds exactly the same key from the same two ids.
        String key = IM_PUSH_CARD_PREFIX + orderId + cardId;
        editor.putBoolean(key, true).apply();
    }

    public boolean isImPushCardShown(String orderId, String cardId) {
        String key = IM_PUSH_CARD_PREFIX + orderId + cardId;
        return prefs.getBoolean(key, false);
    }


    public String getStringValue(String key) {
        return prefs.getString(key, "");
    }

    public void putStringValue(String key, String value) {
        editor.putString(key, value).apply();
    }

    /**
     * Comma-joined ids of checked orders, loaded from prefs on first use and appended to by
     * addSafetyCheckOrder.
     */
    private String safetyCheckOrders;

    public void addSafetyCheckOrder(String oid) {
        if (TextUtils.isEmpty(oid)) {
            return;
        }
        if (safetyCheckOrders == null) {
            safetyCheckOrders = prefs.getString("safty_check_orders", "");
        }
        if (TextUtils.isEmpty(safetyCheckOrders)) {
            // Appends without looking for an existing id, so adding the same id twice stores it
            // twice; lookups still work because they only test membership.
            safetyCheckOrders = oid;
        } else {
            safetyCheckOrders = safetyCheckOrders + "," + oid;
        }
        editor.putString("safty_check_orders", safetyCheckOrders).apply();
    }

    public boolean isSafetyCheckOrderChecked(String oid) {
        if (TextUtils.isEmpty(oid)) {
            // An empty id counts as already checked.
            return true;
        }
        if (safetyCheckOrders == null) {
            safetyCheckOrders = prefs.getString("safty_check_orders", "");
        }
        // Splitting before matching compares whole ids, so "12" does not match a stored "123".
        return Arrays.asList(safetyCheckOrders.split(",")).contains(oid);
    }

    public int getNaviDriverCount(String oid) {
        String key = "navi_driver_" + oid;
        return prefs.getInt(key, 0);
    }

    public void setNaviDriverCount(String oid, int count) {
        String key = "navi_driver_" + oid;
        editor.putInt(key, count).apply();
    }

    public int getIntPref(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * True while fewer than two orders have been recorded and this order is not one of them.
     */
    public boolean shouldShowOrderNaviGuide(String oid) {
        if (TextUtils.isEmpty(oid)) {
            return false;
        }
        if (naviGuideNum == null) {
            naviGuideNum = prefs.getInt("order_navi_guide_num", 0);
            naviGuideOrders = prefs.getString("order_navi_guide_order", "");
        }
        // Appending "_" lets every id be matched between underscores. Example: stored "_o1_o2"
        // becomes "_o1_o2_". That contains "_o1_" but not "_o_", so o1 gives false, while o3 would
        // pass the id test.
        if (naviGuideNum < 2 && !(naviGuideOrders + "_").contains("_" + oid + "_")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 记录提示引过的订单，同时只能提示2个不一样的订单
     *
     * @param oid
     */
    public void recordOrderNaviGuide(String oid) {
        if (TextUtils.isEmpty(oid)) {
            return;
        }
        if (naviGuideNum == null) {
            naviGuideNum = prefs.getInt("order_navi_guide_num", 0);
            naviGuideOrders = prefs.getString("order_navi_guide_order", "");
        }
        // Repeats the check from shouldShowOrderNaviGuide, so a second call for the same order, or
        // a third distinct order, records nothing.
        if (naviGuideNum < 2 && !(naviGuideOrders + "_").contains("_" + oid + "_")) {
            naviGuideNum++;
            naviGuideOrders = naviGuideOrders + "_" + oid;
            editor.putInt("order_navi_guide_num", naviGuideNum);
            editor.putString("order_navi_guide_order", naviGuideOrders);
            editor.apply();
        }
    }

    /**
     * Per-role cache of the last alert time, filled on the first read or on each set.
     */
    private HashMap<Integer, Long> safeAlertTimes = new HashMap<Integer, Long>(5);

    /**
     * Returns seconds, as setLastSafeAlertTime stores them, or 0 when nothing was ever set.
     */
    public long getLastSafeAlertTime(int role) {
        long alertTime = 0;
        if (!safeAlertTimes.containsKey(role)) {
            alertTime = prefs.getLong("last_safe_alert_time_" + role, 0);
            safeAlertTimes.put(role, alertTime);
        } else {
            alertTime = safeAlertTimes.get(role);
        }
        return alertTime;
    }

    public void setLastSafeAlertTime(int role) {
        // Dividing by 1000 stores the time in seconds, not milliseconds.
        long alertTime = System.currentTimeMillis() / 1000;
        safeAlertTimes.put(role, alertTime);
        editor.putLong("last_safe_alert_time_" + role, alertTime).apply();
    }

    //分享实时位置的状态
    public boolean isShareLocation() {
        return prefs.getBoolean("bts_share_location", false);
    }

    public void setShareLocation(boolean isShare) {
        editor.putBoolean("bts_share_location", isShare).apply();
    }

    public boolean isAadsGps() {
        return prefs.getBoolean("bts_aads_gps", false);
    }

    public void setAadsGps(boolean isAadsGps) {
        editor.putBoolean("bts_aads_gps", isAadsGps).apply();
    }

    /**
     * Maps order id to saved position; null until loadSctxPositions first runs.
     */
    private Map<String, LatLng> sctxPositions;

    /**
     * Parses "oid-lat-lng," entries. Entries with fewer than three parts are skipped, and an
     * exception while parsing one entry is ignored so the others still load. After the first call
     * the map stays non-null, so prefs are not read again.
     */
    private void loadSctxPositions() {
        if (sctxPositions == null) {
            sctxPositions = new HashMap<>(10);
            String value = prefs.getString("bts_sctx_saved_pos", "");
            LogUtils2.info("sctx data->" + value);
            if (!TextUtils.isEmpty(value)) {
                String[] array = value.split(",");
                if (array != null && array.length > 0) {
                    for (int i = 0; i < array.length; i++) {
                        String item = array[i];
                        if (!TextUtils.isEmpty(item)) {
                            String[] pieces = item.split("-");
                            if (pieces != null && pieces.length > 2) {
                                try {
                                    LatLng latLng = new LatLng(ParseUtils.toDouble(pieces[1]), ParseUtils.toDouble(pieces[2]));
                                    sctxPositions.put(pieces[0], latLng);
                                } catch (Exception e) {
                                    // 解析异常直接跳过，不管他
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty id or for an id with no saved position.
     */
    public LatLng getSctxPosition(String oid) {
        LatLng result = null;
        LogUtils2.info("sctx orderId->" + oid);
        if (!TextUtils.isEmpty(oid)) {
            loadSctxPositions();
            if (sctxPositions.containsKey(oid)) {
                result = sctxPositions.get(oid);
            }
        }
        return result;
    }

    /**
     * Adds or replaces the order's position and rewrites the whole stored string; empty ids and
     * null positions are ignored.
     */
    public void saveSctxPosition(String oid, LatLng latLng) {
        LogUtils2.info(ReusableStringBuilder.getInstance()
                .append("sctx orderId->")
                .append(oid)
                .append(", latLng->")
                .append(latLng)
                .toString());
        if (!TextUtils.isEmpty(oid) && latLng != null) {
            loadSctxPositions();
            sctxPositions.put(oid, latLng);
            persistSctxPositions();
        }
    }

    /**
     * Keeps only the positions whose order id is in oids; a null list does nothing. An empty list
     * clears both memory and prefs. Otherwise the stored string is rewritten only when some entry
     * was dropped.
     */
    public void retainSctxPositions(ArrayList<String> oids) {
        if (oids != null) {
            LogUtils2.info(ReusableStringBuilder.getInstance().append("sctx oids->").append(oids).toString());
            loadSctxPositions();
            if (oids.size() == 0) {
                // 清空
                if (sctxPositions.size() > 0) {
                    sctxPositions.clear();
                    editor.putString("bts_sctx_saved_pos", "").apply();
                }
            } else {
                Map<String, LatLng> newPositions = new HashMap<>(10);
                for (String oid : oids) {
                    if (sctxPositions.containsKey(oid)) {
                        newPositions.put(oid, sctxPositions.get(oid));
                    }
                }
                // 存在新失效的坐标信息
                if (sctxPositions.size() != newPositions.size()) {
                    sctxPositions.clear();
                    sctxPositions = newPositions;
                    persistSctxPositions();
                }
            }
        }
    }

    /**
     * Builds one string from all entries, each ending in a comma, e.g. "o1-30.5-120.1,". An empty
     * or unloaded map writes nothing, so clearing prefs is left to retainSctxPositions.
     */
    private void persistSctxPositions() {
        if (sctxPositions != null && sctxPositions.size() != 0) {
            String value = "";
            Iterator<Map.Entry<String, LatLng>> iterator = sctxPositions.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, LatLng> entry = iterator.next();
                value = value + ReusableStringBuilder.getInstance()
                        .append(entry.getKey())
                        .append("-")
                        .append(entry.getValue().latitude)
                        .append("-")
                        .append(entry.getValue().longitude)
                        .append(",").toString();
            }
            LogUtils2.info("sctx value->" + value);
            editor.putString("bts_sctx_saved_pos", value).apply();
        }
    }

    /**
     * Drivers and passengers keep separate default navigation values.
     */
    public void setDefaultNavi(String type, boolean isdriver) {
        String key = isdriver ? "defaultNavi" : "defaultNaviOfPsnger";
        editor.putString(key, type).apply();
    }

    /**
     * For drivers, unless the stored value is the one exempt value or the clear was already done,
     * a dynamic config flag can wipe the driver's stored default. setAmapCleared makes that wipe
     * happen only once. The key is read again afterward, so this call already returns the wiped
     * value.
     */
    public String getDefaultNavi(boolean isdriver) {
        if (isdriver) {
            String dNavi = prefs.getString("defaultNavi", "");
            if (!"com.xiaojukeji.map".equals(dNavi) && !isAmapCleared()) {
                boolean shouldClearAmap = BtsDynamicConfig.getInstance().getValue("bts_navi_map_record", "is_clear_amap", false);
                if (shouldClearAmap) {
                    setDefaultNavi("", true);
                    setAmapCleared(true);
                }
            }
        }
        String key = isdriver ? "defaultNavi" : "defaultNaviOfPsnger";
        return prefs.getString(key, "");
    }

    private boolean isAmapCleared() {
        return prefs.getBoolean("clearAmap", false);
    }

    private void setAmapCleared(boolean cleared) {
        editor.putBoolean("clearAmap", cleared).apply();
    }

    public void setDefaultMapFrom(int mapFrom) {
        editor.putInt("defaultMapFrom", mapFrom).apply();
    }

    public int getDefaultMapFrom() {
        return prefs.getInt("defaultMapFrom", 0);
    }

    public int getSendAreaTab() {
        return prefs.getInt("sendAreaTab", 0);
    }

    public void setSendAreaTab(int selected) {
        editor.putInt("sendAreaTab", selected).apply();
    }

    public boolean isLastCrossCity() {
        return prefs.getBoolean("drv_lastCrossCity", true);
    }

    public void setLastCrossCity(boolean cross) {
        editor.putBoolean("drv_lastCrossCity", cross).apply();
    }

    /**
     * Parses the stored string into the order-id-to-count map once; the exact format is the one
     * ParseUtils reads and writes.
     */
    private void loadStriveGuides() {
        if (striveGuides == null) {
            striveGuides = ParseUtils.parseLongMap(prefs.getString("driver_strive_guide", ""), false);
        }
    }

    private void saveStriveGuides() {
        if (striveGuides != null) {
            editor.putString("driver_strive_guide", ParseUtils.joinLongMap(striveGuides)).apply();
        }
    }

    /**
     * 记录车主已抢过拼单
     */
    public void markCarpoolStrived() {
        editor.putBoolean("driver_carpool_strived", true).apply();
    }

    /**
     * 记录订单已开启一键报警提醒
     */
    public void markOneAlarmOpened(String orderId) {
        editor.putBoolean("one_alarm_opened_" + orderId, true).apply();
    }

    /**
     * Deletes the entry, so the next checkStriveGuide for this order starts again from whatever
     * times it is given.
     */
    public void removeStriveGuide(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            LogUtils2.debug("striveGuideRemove -> " + orderId);
            loadStriveGuides();
            if (striveGuides.containsKey(orderId)) {
                striveGuides.remove(orderId);
                saveStriveGuides();
            }
        }
    }

    /**
     * Maps IM order id to guide order id and is held only in memory, so clearStriveGuide finds
     * nothing for ids saved before the process restarted.
     */
    private Map<String, String> striveGuideIds = new HashMap<>(6);

    public void clearStriveGuide(String orderIdForIm) {
        if (TextUtils.isEmpty(orderIdForIm)) {
            return;
        }
        String orderId = striveGuideIds.get(orderIdForIm);
        if (!TextUtils.isEmpty(orderId)) {
            LogUtils2.debug("striveGuideClear -> " + orderId);
            loadStriveGuides();
            // Setting the count to 0 makes later checkStriveGuide calls return false. It writes
            // only when that changes something.
            if (!striveGuides.containsKey(orderId) || striveGuides.get(orderId) != 0) {
                striveGuides.put(orderId, 0L);
                saveStriveGuides();
            }
        }
    }

    /**
     * 订单还有剩余提示次数时返回true，并把次数减一
     *
     * @param orderId
     * @param times
     * @return
     */
    public boolean checkStriveGuide(String orderId, int times) {
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }
        LogUtils2.debug("striveGuideCheck -> " + orderId + ", times->" + times);
        loadStriveGuides();
        // For a known order, it returns true while the remaining count is above 0 and lowers that
        // count by one. For a new order, it returns true if times > 0 and stores times - 1.
        // Example with times 3: true (2 left), true (1), true (0), then false.
        if (striveGuides.containsKey(orderId)) {
            long remain = striveGuides.get(orderId);
            if (remain > 0) {
                striveGuides.put(orderId, remain - 1);
                saveStriveGuides();
                return true;
            }
        } else {
            if (times > 0) {
                striveGuides.put(orderId, ParseUtils.toLong(String.valueOf(times - 1)));
                saveStriveGuides();
                return true;
            }
        }
        return false;
    }

    /**
     * 保存一个IM订单id对应的引导id
     *
     * @param orderIdForIm
     * @param orderId
     */
    public void saveStriveGuideIdForIm(String orderIdForIm, String orderId) {
        LogUtils2.debug("striveGuide saveGuideIdForIm orderId -> " + orderIdForIm + ", guideId->" + orderId);
        // An empty guide id is stored as "", which clearStriveGuide treats as having no mapping.
        if (!TextUtils.isEmpty(orderIdForIm)) {
            if (!TextUtils.isEmpty(orderId)) {
                striveGuideIds.put(orderIdForIm, orderId);
            } else {
                striveGuideIds.put(orderIdForIm, "");
            }
        }
    }

    /**
     * True only while both the total count and this order's count are under their limits;
     * recordPsgStationBackAlert raises both.
     */
    public boolean shouldShowPsgStationBackAlert(String orderId, int orderLimit, int totalLimit) {
        int totalTimes = prefs.getInt("bts_psg_station_back_alert", 0);
        int orderTimes = prefs.getInt("bts_psg_station_back_alert_" + orderId, 0);
        if (totalTimes < totalLimit && orderTimes < orderLimit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Raises the total and per-order counts together in one apply.
     */
    public void recordPsgStationBackAlert(String orderId) {
        int totalTimes = prefs.getInt("bts_psg_station_back_alert", 0);
        editor.putInt("bts_psg_station_back_alert", totalTimes + 1);
        int orderTimes = prefs.getInt("bts_psg_station_back_alert_" + orderId, 0);
        editor.putInt("bts_psg_station_back_alert_" + orderId, orderTimes + 1);
        editor.apply();
    }

    public void incrementGetOnGuideTimes() {
        int times = getGetOnGuideTimes();
        editor.putInt("showGetOnGuideTimes", times + 1).apply();
    }

    public int getGetOnGuideTimes() {
        return prefs.getInt("showGetOnGuideTimes", 0);
    }

    public void setStationAddGuideTimes(int value) {
        editor.putInt("bts_station_add_guide_times", value).apply();
    }

    public int getStationAddGuideTimes() {
        return prefs.getInt("bts_station_add_guide_times", 0);
    }

    public void setAutoMatchGuideRouteIds(String ids) {
        editor.putString("bts_auto_match_guide_route_ids", ids).apply();
    }

    public String getAutoMatchGuideRouteIds() {
        return prefs.getString("bts_auto_match_guide_route_ids", "");
    }

    /**
     * 标记这个订单已经展示过引导
     */
    public void addShowGuideOrder(String oid) {
        // Copies the stored set before adding, because the set returned by getStringSet must not
        // be modified and a new set is what gets written.
        Set<String> list = new HashSet<String>(prefs.getStringSet("showGuideOrders", new HashSet<String>()));
        list.add(oid);
        editor.putStringSet("showGuideOrders", list).apply();
    }

    /**
     * 判断这个订单是否展示过引导
     *
     * @param oid
     * @return
     */
    public boolean isShowGuideOrder(String oid) {
        // Only queries the returned set, so no copy is made.
        Set<String> list = prefs.getStringSet("showGuideOrders", new HashSet<String>());
        if (list.isEmpty()) {
            return false;
        }
        if (list.contains(oid)) {
            return true;
        }
        return false;
    }

    public int getAutoNaviMap(String orderId) {
        // -1 means no map has been saved for the order.
        return prefs.getInt("auto_navi_map_" + orderId, -1);
    }

    public void setAutoNaviMap(String orderId, int map) {
        editor.putInt("auto_navi_map_" + orderId, map).apply();
    }

    /**
     * Only for the three order states listed does it remove the entries for both msg.orderId and
     * msg.oriOrderId, in one apply.
     */
    public void clearAutoNaviMap(BtsOrderStatusChangedMsg msg) {
        if (msg != null) {
            int action = msg.getOrderState();
            if (action == 3
                    || action == 6
                    || action == 12) {
                editor.remove("auto_navi_map_" + msg.orderId);
                editor.remove("auto_navi_map_" + msg.oriOrderId);
                editor.apply();
            }
        }
    }

    public void markRawHomeGuideShown(int role) {
        // Role 1 uses the passenger key; any other role uses the driver key.
        String key = role == 1 ? "raw_home_guide_shown_psg" : "raw_home_guide_shown_drv";
        editor.putBoolean(key, true).apply();
    }

    public boolean isRawHomeGuideShown(int role) {
        String key = role == 1 ? "raw_home_guide_shown_psg" : "raw_home_guide_shown_drv";
        return prefs.getBoolean(key, false);
    }

    /**
     * Keeps a per-uid list joined by ";" with the newest id last. An id already present moves to
     * the end, and the oldest ids are dropped beyond MAX_TASK_SHOW_COUNT. Example: "a;b;c" plus
     * "a" becomes "b;c;a".
     */
    public void addHomeDriverTaskShow(String TaskID) {
        if (TextUtils.isEmpty(TaskID)) {
            return;
        }

        List<String> list = new ArrayList<>();
        String str = prefs.getString("home_driver_task_show_" + LoginFacade.getUid(), "");
        if (!TextUtils.isEmpty(str)) {
            List<String> taskIds = Arrays.asList(str.split(";"));
            if (taskIds != null && taskIds.size() > 0) {
                list.addAll(taskIds);
            }
        }

        // Removing the old position first keeps each id in the list only once.
        int existIndex = list.indexOf(TaskID);
        if (existIndex >= 0 && existIndex < list.size()) {
            list.remove(existIndex);
        }
        list.add(TaskID);
        while (list.size() > MAX_TASK_SHOW_COUNT) {
            list.remove(0);
        }

        ReusableStringBuilder sb = ReusableStringBuilder.getInstance();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i));
            if (i != size - 1) {//非最后一项
                sb.append(";");
            }
        }
        editor.putString("home_driver_task_show_" + LoginFacade.getUid(), sb.toString());
        editor.apply();
    }

    /**
     * Applies the same rules as addHomeDriverTaskShow to a batch, written with one apply. Later
     * ids in taskIds end up newer in the list.
     */
    public void addHomeDriverTasksShow(List<String> taskIds) {
        if (taskIds == null || taskIds.size() == 0) {
            return;
        }
        List<String> list = new ArrayList<>();
        String str = prefs.getString("home_driver_task_show_" + LoginFacade.getUid(), "");
        if (!TextUtils.isEmpty(str)) {
            List<String> ids = Arrays.asList(str.split(";"));
            if (ids != null && ids.size() > 0) {
                list.addAll(ids);
            }
        }
        for (String taskId : taskIds) {
            int existIndex = list.indexOf(taskId);
            if (existIndex >= 0 && existIndex < list.size()) {
                list.remove(existIndex);
            }
            list.add(taskId);
        }
        while (list.size() > MAX_TASK_SHOW_COUNT) {
            list.remove(0);
        }
        ReusableStringBuilder sb = ReusableStringBuilder.getInstance();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i));
            if (i != size - 1) {//非最后一项
                sb.append(";");
            }
        }
        editor.putString("home_driver_task_show_" + LoginFacade.getUid(), sb.toString());
        editor.apply();
    }

    /**
     * Checks the string set under the unsuffixed key first, then the current user's ";" list, and
     * returns true if either holds the id.
     */
    public boolean isHomeDriverTaskShown(String taskId) {
        Set<String> taskIds = prefs.getStringSet("home_driver_task_show", new HashSet<String>());
        if (taskIds.contains(taskId)) {
            return true;
        } else {
            String str = prefs.getString("home_driver_task_show_" + LoginFacade.getUid(), "");
            if (!TextUtils.isEmpty(str)) {
                String[] oids = str.split(";");
                for (String id : oids) {
                    if (TextUtils.equals(id, taskId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the union of both sources in a new set, so callers may change it without touching
     * prefs.
     */
    public Set<String> getHomeDriverTaskShown() {
        Set<String> taskIds = new HashSet<String>(prefs.getStringSet("home_driver_task_show", new HashSet<String>()));

        String str = prefs.getString("home_driver_task_show_" + LoginFacade.getUid(), "");
        if (!TextUtils.isEmpty(str)) {
            String[] oids = str.split(";");
            for (String id : oids) {
                taskIds.add(id);
            }
        }
        return taskIds;
    }

    public void clearDriverListRed() {
        // Runs once: it removes every key starting with the driver list red prefix and sets a
        // flag, so later calls do nothing. The removals and the flag share one apply.
        if (!prefs.getBoolean("bts_driver_list_red_cleaned", false)) {
            Map<String, ?> vals = prefs.getAll();
            for (Map.Entry<String, ?> oneVal : vals.entrySet()) {
                if (oneVal.getKey().startsWith("bts_driver_list_red_")) {
                    editor.remove(oneVal.getKey());
                }
            }
            editor.putBoolean("bts_driver_list_red_cleaned", true);
            editor.apply();
        }
    }

    public boolean isBlordHomeGuideShown() {
        return prefs.getBoolean("blord_home_guide_shown", false);
    }

    public void markBlordHomeGuideShown() {
        editor.putBoolean("blord_home_guide_shown", true).apply();
    }


    public void removeDriverListRed(String itemid) {
        editor.remove("bts_driver_list_red_" + itemid).apply();
    }

    private static final String KEY_POSITION_REPORT = "bts_report_pos_config";

    public String getReportPosConfig() {
        // Returns null, not empty, when nothing is stored.
        return prefs.getString(KEY_POSITION_REPORT, null);
    }

    public void setReportPosConfig(String value) {
        editor.putString(KEY_POSITION_REPORT, value).apply();
    }

    private static final String KEY_COUNTRY_ISO_CODE = "bts_country_iso_code";

    public String getCountryIsoCode() {
        // Defaults to "CN" when no code was stored.
        return prefs.getString(KEY_COUNTRY_ISO_CODE, "CN");
    }

    public void setCountryIsoCode(String value) {
        editor.putString(KEY_COUNTRY_ISO_CODE, value).apply();
    }

    public boolean isRecorderGuideNeeded() {
        // Inverted flag: true until markRecorderGuideShown has run.
        return !prefs.getBoolean("bts_has_show_recorder_guide", false);
    }

    public void markRecorderGuideShown() {
        editor.putBoolean("bts_has_show_recorder_guide", true).apply();
    }

    public boolean isProfileGuideShown() {
        return prefs.getBoolean("bts_has_show_profile_guide", false);
    }

    public void markProfileGuideShown() {
        editor.putBoolean("bts_has_show_profile_guide", true).apply();
    }

    public void setConfigCityId(int cityCode) {
        editor.putInt("bts_config_city_id", cityCode).apply();
    }

    public int getConfigCityId() {
        return prefs.getInt("bts_config_city_id", 0);
    }

    /**
     * The first call stores the current channel id, and later calls return that stored value even
     * if the channel id changes.
     */
    public String getOrigChannel() {
        String channel = prefs.getString("bts_orig_channel", "");
        if (TextUtils.isEmpty(channel)) {
            channel = SystemUtil.getChannelId();
            editor.putString("bts_orig_channel", channel).apply();
        }
        return channel;
    }

    /**
     * Show caps backed by the shared prefs. The first two are device-wide; the rest add the
     * current uid to their key and are reset by resetGuides.
     */
    public ShowLimit psgStationGuide = new ShowLimit("bts_psg_station_guide");
    public ShowLimit driverStriveGuide = new ShowLimit("bts_driver_strive_guide");
    public ShowLimit driverImGuide = new ShowLimit("bts_driver_im_guide", true);
    public ShowLimit imStructGuide = new ShowLimit("bts_im_struct_guide", true);

    public ShowLimit safeAssistantGuide = new ShowLimit("bts_safe_assistant_guide", true);


    public ShowLimit bindContactGuide = new ShowLimit("bts_bind_contact_guide", true);

    /**
     * Counts shows under the key plus an optional uid suffix. Showing is allowed while the count
     * is below limit, which is 1 unless setLimit changes it. The count is read from prefs on first
     * use and cached after that.
     */
    public class ShowLimit {
        private String key;
        private boolean perUser;
        private int limit = 1;
        /**
         * Null means the count must be read from prefs; resetCount sets it back to null for
         * per-user limits.
         */
        private Integer cachedCount = null;

        public ShowLimit(String key) {
            this.key = key;
            this.perUser = false;
            // hot patch hook, never runs
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }

        /**
         * Same as the one-argument constructor, but lets the key take the uid suffix.
         */
        public ShowLimit(String key, boolean perUser) {
            this.key = key;
            this.perUser = perUser;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        /**
         * The uid is read at call time, so reads and writes follow whichever user is logged in.
         */
        private String getKeySuffix() {
            return this.perUser ? LoginFacade.getUid() : "";
        }

        public void resetCount() {
            // Device-wide limits keep their cache, since their key does not depend on the user.
            if (this.perUser) {
                this.cachedCount = null;
            }
        }

        public boolean canShow() {
            if (cachedCount == null) {
                cachedCount = prefs.getInt(key + getKeySuffix(), 0);
            }
            return cachedCount < limit;
        }

        public void recordShow() {
            // Counts only while showing is allowed, so the stored count never goes past the limit
            // in effect at that moment.
            if (canShow()) {
                cachedCount++;
                editor.putInt(key + getKeySuffix(), cachedCount).apply();
            }
        }
    }

}
