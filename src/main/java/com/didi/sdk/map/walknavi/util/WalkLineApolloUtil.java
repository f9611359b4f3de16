/*
 * Reads walking-line settings from Apollo toggles, each with a fallback for when the toggle is off
 * or gives no usable value. The line type comes from a nested JSON experiment parameter, and
 * refresh intervals are configured values multiplied by 1000. The minimum start-point distance
 * defaults to 10. Every call queries its toggle again; nothing is cached.
 */
package com.didi.sdk.map.walknavi.util;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkLineApolloUtil {

    private static final String requestServerKey = "request_server";
    private static final String nativeStraightKey = "native_straight";
    private static final String refreshIntervalToggle = "android_walkline_refresh_interval_toggle";
    private static final String passengerMapToggle = "android_passenger_map_walkline_toggle";

    private static final String startMinDisToggle = "android_walkline_start_min_dis_toggle";
    private static final String minDistanceKey = "min_distance";

    /**
     * 从apollo配置的json中按 map -> power -> isDriver 逐层读取线类型，
     * map不存在时改用"default"层
     */
    public static int getLineType(String eventId, String map, String power, String isDriver) {
        // Only the passengerMapToggle toggle gates this lookup, and eventId names the experiment
        // parameter that holds the JSON.
        IToggle toggle = Apollo.getToggle(passengerMapToggle);
        if (toggle.allow()) {
            String jsonString = toggle.getExperiment().getParam(eventId, "");
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONObject wtl_tb = new JSONObject(jsonString);
                    // If map is present but power or isDriver is missing under it, the code does
                    // not fall back to "default"; it ends in getDefaultLineType instead. For
                    // example, {"default":{"p":{"d":2}}} with map "x", power "p" and isDriver "d"
                    // returns 2.
                    if (wtl_tb.has(map)) {
                        JSONObject wtl_map = wtl_tb.getJSONObject(map);
                        if (wtl_map.has(power)) {
                            JSONObject wtl_power = wtl_map.getJSONObject(power);
                            if (wtl_power.has(isDriver)) {
                                return wtl_power.getInt(isDriver);
                            }
                        }
                    } else if (wtl_tb.has("default")) {
                        JSONObject wtl_map = wtl_tb.getJSONObject("default");
                        if (wtl_map.has(power)) {
                            JSONObject wtl_power = wtl_map.getJSONObject(power);
                            if (wtl_power.has(isDriver)) {
                                return wtl_power.getInt(isDriver);
                            }
                        }
                    }
                }catch (JSONException e) {
                    // A level that is not an object, or a leaf that is not an integer, throws
                    // JSONException here and also ends in the default type.
                    e.printStackTrace();
                }
            }
        }
        //如果不请求apollo或apollo无数据则使用默认值
        return getDefaultLineType(isDriver);
    }

    private static int getDefaultLineType(String isDriver) {
        // "hawaii", "google" and any unmatched value give 3. Only "tencent", compared
        // case-insensitively, gives 1.
        int lineType = 3;
        if (!"hawaii".equalsIgnoreCase(isDriver)) {
            if ("tencent".equalsIgnoreCase(isDriver)) {
                lineType = 1;
            } else if ("google".equalsIgnoreCase(isDriver)) {
            }
        }
        return lineType;
    }

    /**
     * @return 开关打开则返回配置值乘以1000，否则返回-1
     */
    public static int getCalulateRouteFromServerInterval() {
        return getRefreshInterval(requestServerKey);
    }

    public static int getDrawNativeStraightLineInterval() {
        return getRefreshInterval(nativeStraightKey);
    }

    private static int getRefreshInterval(String key) {
        IToggle toggle = Apollo.getToggle(refreshIntervalToggle);
        int interval = -1;
        if (toggle.allow()) {
            // A configured 5 gives 5000. With the toggle on but the key absent, the default -1
            // becomes -1000, not -1.
            interval = toggle.getExperiment().getParam(key, -1) * 1000;
        }
        return interval;
    }

    /**
     * 获取起点最小距离配置，默认10
     */
    public static int getStartPointMinDistance() {
        IToggle toggle = Apollo.getToggle(startMinDisToggle);
        int minDistance = 10;
        if (toggle.allow()) {
            // With the toggle on, a missing key still gives 10.
            minDistance = toggle.getExperiment().getParam(minDistanceKey, 10);
        }
        return minDistance;
    }
}
