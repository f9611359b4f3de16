/*
 * Wraps OmegaSDK tracking so that each event is logged through Logger before it is sent, and some
 * overloads also forward the event to AnalyticsUtils. Builds shared attribute maps from whichever
 * pay parameters exist, trying DidipayTask's params first and PayParamsHolder's second. Both core
 * checkChannelId methods first send a DAU event and then report "tech_fin_pay_channel_id_error"
 * when no channel id can be found. getChannelId and getUtmInfo prefer the UTM info object and fall
 * back to keys in extInfo. Global key-value and session calls pass straight through to OmegaSDK.
 */
package com.didi.didipay.pay.util;

import android.text.TextUtils;

import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.model.pay.AbsParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.sdk.util.collection.CollectionUtils;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * omega相关工具类, 埋点请通过对外提供此类进行
 */
@androidx.annotation.Keep
public class OmegaUtils {
    private final static String TAG = "OmegaUtils";

    public static void setOmegaDebugMode(boolean isDebug) {
        OmegaSDK.setDebugModel(isDebug);
    }

    /**
     * 发送基础埋点事件
     *
     * @param eventId
     */
    public static void trackEvent(String eventId) {
        Logger.log(TAG, "trackEvent:" + eventId);
        OmegaSDK.trackEvent(eventId);
        // This overload, the map-only one and the key/value one forward to AnalyticsUtils; the two
        // overloads that take a label send to OmegaSDK only.
        AnalyticsUtils.track(eventId);
    }

    /**
     * 发送带label埋点事件
     *
     * @param eventId
     * @param labelId
     */
    public static void trackEvent(String eventId, String labelId) {
        Logger.log(TAG, "trackEvent:" + eventId);
        OmegaSDK.trackEvent(eventId, labelId);
    }

    /**
     * 发送带label正文信息埋点事件
     *
     * @param eventId
     * @param labelId
     * @param extendParams
     */
    public static void trackEvent(String eventId, String labelId, Map<String, Object> extendParams) {
        Logger.log(TAG, "trackEvent:" + eventId);
        OmegaSDK.trackEvent(eventId, labelId, extendParams);
    }

    /**
     * 发送带正文信息埋点事件
     *
     * @param eventId
     * @param extendParams
     */
    public static void trackEvent(String eventId, Map<String, Object> extendParams) {
        Logger.log(TAG, "trackEvent:" + eventId);
        OmegaSDK.trackEvent(eventId, extendParams);
        AnalyticsUtils.track(eventId, extendParams);
    }

    /**
     * Wraps one key/value pair in a new map and sends it with an empty label, so OmegaSDK gets the
     * labelled call while AnalyticsUtils gets the same map as in the map-only overload.
     */
    public static void trackEvent(String eventId, String key, String value) {
        Logger.log(TAG, "trackEvent:" + eventId);
        Map<String, Object> extendParams = new HashMap();
        extendParams.put(key, value);
        OmegaSDK.trackEvent(eventId, "", extendParams);
        AnalyticsUtils.track(eventId, extendParams);
    }

    /**
     * 全局信息添加信息接口
     *
     * @param key
     * @param value
     */
    public static void putGlobal(String key, Object value) {
        // A null value is logged as " is null" instead of calling toString on it.
        Logger.log(TAG, "putGlobal:" + key + ", value: " + (value != null ? value.toString() : " is null"));
        OmegaSDK.putGlobalKV(key, value);
    }

    /**
     * 全局信息删除信息接口
     *
     * @param key
     */
    public static void removeGlobal(String key) {
        Logger.log(TAG, "removeGlobal:" + key);
        OmegaSDK.removeGlobalKV(key);
    }

    /**
     * 开始一个会话
     */
    public static void startSession() {
        OmegaSDK.startSession();
    }

    /**
     * 结束一个会话
     */
    public static void stopSession() {
        OmegaSDK.stopSession();
    }

    /**
     * Builds a new map on each call. With DidipayTask params it adds prepay_id even when that is
     * null, adds channelId as is whenever UTM info exists, and copies extInfo through
     * ExtInfoUtils. Otherwise it falls back to PayParamsHolder, adds channelId only when it is
     * non-empty (through setTrackMap), adds extInfo and adds no prepay_id. With neither source the
     * map is empty.
     */
    public static HashMap<String, Object> getMapWithPrePayId() {
        HashMap<String, Object> params = new HashMap();
        if (DidipayTask.getInstance() != null
                && DidipayTask.getInstance().getPayParams() != null) {
            params.put("prepay_id", DidipayTask.getInstance().getPayParams().prepay_id);
            if (DidipayTask.getInstance().getPayParams().getUtmInfo() != null) {
                params.put("channelId", DidipayTask.getInstance().getPayParams().getUtmInfo().getChannelId());
            }
            ExtInfoUtils.putExtInfo(params, DidipayTask.getInstance().getPayParams().extInfo);
        } else if (PayParamsHolder.getInstance().getParams() != null) {
            AbsParams absParams = PayParamsHolder.getInstance().getParams();

            if (absParams.getUtmInfo() != null) {
                setTrackMap(params, "channelId", absParams.getUtmInfo().getChannelId());
            }
            ExtInfoUtils.putExtInfo(params, absParams.extInfo);
        }

        return params;
    }

    /**
     * The four display and activity keys are added whichever branch built the base map, so they
     * are present even when that map is empty.
     */
    public static HashMap<String, Object> getOmegaAttrs() {
        HashMap<String, Object> params = getMapWithPrePayId();
        params.put("display_secretfreepay", PayParamsHolder.getInstance().getDisplaySecretFreePay());
        params.put("display_balance", PayParamsHolder.getInstance().getDisplayBalance());
        params.put("display_secretfreepay_discount", PayParamsHolder.getInstance().getDisplaySecretFreePayDiscount());
        params.put("activity_id", PayParamsHolder.getInstance().getActivityId());
        return params;
    }

    /**
     * Skips a null map and a null or empty value, so callers can pass optional fields without
     * checking them; for example, value "" leaves params unchanged.
     */
    public static void setTrackMap(Map<String, Object> params, String key, String value) {
        if (params == null) {
            return;
        }
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * Copies every extra entry into params and overwrites keys that are already there; does
     * nothing if either map is null.
     */
    public static void setTrackMap(Map<String, Object> params, Map<String, String> extraParams) {
        if (params == null || extraParams == null) {
            return;
        }
        params.putAll(extraParams);
    }

    /**
     * Decides whether to report a missing channel id. If webURL already holds a channelId, the
     * check ends with no report; otherwise the URL is attached. Empty extInfo reports with
     * empty_params=true, except for the web activity context. Non-empty extInfo with no channelId
     * reports, with source_url attached when present. Any exception is swallowed, so tracking
     * never breaks the caller.
     */
    public static void checkChannelId(String contextName, Map<String, String> extInfo, String webURL) {
        try {
            trackDauEvent();
            Map<String, Object> params = new HashMap<>();

            if (!TextUtils.isEmpty(contextName)) {
                params.put("context_name", contextName);
            }
            if (!TextUtils.isEmpty(webURL)) {
                if (ParamCheckUtils.containsParam("channelId", webURL)) { //web_url里有channelId
                    return;
                } else {
                    params.put("web_url", webURL);
                }
            }
            if (CollectionUtils.isEmpty(extInfo)) { //extInfo为空
                if (TextUtils.equals(contextName, "com.didi.didipay.web.DidipayWebActivity")) { //嵌H5且H5中也没channelId的先不收集
                    return;
                }
                params.put("empty_params", "true");
                trackEvent("tech_fin_pay_channel_id_error", params);
                return;
            }
            if (TextUtils.isEmpty(getChannelIdFromMap(extInfo))) { //没有channelId
                String source_url;
                source_url = extInfo.get("sourceUrl");
                if (!TextUtils.isEmpty(source_url)) {
                    params.put("source_url", source_url);
                    // This removes the key from the map the caller passed in, not from a copy.
                    extInfo.remove("sourceUrl");
                } else {
                    if (TextUtils.equals(contextName, "com.didi.didipay.web.DidipayWebActivity")) { //嵌H5且H5中也没channelId的先不收集
                        return;
                    }
                }
                trackEvent("tech_fin_pay_channel_id_error", params);
            }
        } catch (Exception e) {
            //忽略异常
        }
    }

    public static void checkChannelId(Map channelParams, AbsParams params) {
        // A null channel map passes a null context name, which adds no context_name and never
        // matches the web activity name.
        checkChannelId(channelParams == null ? null : (String) channelParams.get("context_name"), params);
    }

    public static void checkChannelId(Map channelParams, Map<String, String> extInfo, String webURL) {
        checkChannelId(channelParams == null ? null : (String) channelParams.get("context_name"), extInfo, webURL);
    }

    /**
     * Follows the same decision as the extInfo overload, but reads the id through getChannelId, so
     * either UTM info or extInfo can supply it. Reports with empty_params=true when params is null
     * or has neither extInfo nor UTM info, except in the web activity context. out_trade_no is
     * attached only for DDPSDKPayParams that have a non-empty value.
     */
    public static void checkChannelId(String contextName, AbsParams params) {
        try {
            trackDauEvent();
            Map<String, Object> eventParams = new HashMap<>();

            if (!TextUtils.isEmpty(contextName)) {
                eventParams.put("context_name", contextName);
            }

            if (params == null ||
                    (CollectionUtils.isEmpty(params.extInfo) &&
                            params.getUtmInfo() == null)) { //extInfo、UTM均为空
                if (TextUtils.equals(contextName, "com.didi.didipay.web.DidipayWebActivity")) { //嵌H5且H5中也没channelId的先不收集
                    return;
                }
                if (params instanceof DDPSDKPayParams) {
                    String out_trade_no = ((DDPSDKPayParams) params).out_trade_no;
                    if (!TextUtils.isEmpty(out_trade_no)) {
                        eventParams.put("out_trade_no", out_trade_no);
                    }
                }
                eventParams.put("empty_params", "true");
                trackEvent("tech_fin_pay_channel_id_error", eventParams);
                return;
            }

            Map<String, String> extInfo = params.extInfo;
            if (TextUtils.isEmpty(getChannelId(params))) { //没有channelId
                String source_url;
                // When extInfo is empty but UTM info exists without a channel id, the sourceUrl
                // and web activity checks are skipped and the report is always sent.
                if (!CollectionUtils.isEmpty(extInfo)) {
                    source_url = extInfo.get("sourceUrl");
                    if (!TextUtils.isEmpty(source_url)) {
                        eventParams.put("source_url", source_url);
                        extInfo.remove("sourceUrl");
                    } else {
                        if (TextUtils.equals(contextName, "com.didi.didipay.web.DidipayWebActivity")) { //嵌H5且H5中也没channelId的先不收集
                            return;
                        }
                    }
                }

                if (params instanceof DDPSDKPayParams) {
                    String out_trade_no = ((DDPSDKPayParams) params).out_trade_no;
                    if (!TextUtils.isEmpty(out_trade_no)) {
                        eventParams.put("out_trade_no", out_trade_no);
                    }
                }
                trackEvent("tech_fin_pay_channel_id_error", eventParams);
            }
        } catch (Exception e) {
            //忽略异常
        }
    }

    /**
     * Each core checkChannelId call sends this first inside its try block, before any early
     * return, so every check is counted even when no error is reported.
     */
    private static void trackDauEvent() {
        HashMap<String, Object> extendParams = new HashMap<>();
        extendParams.put("sdk_name", "com.didi.didipay");
        extendParams.put("sdk_version", "0.5.3");
        trackEvent("tech_fin_global_dau", extendParams);
    }

    /**
     * Prefers the channel id from UTM info and falls back to extInfo's channelId only when that
     * one is null or empty. Null params give "". If UTM info's id is null and extInfo is null, the
     * result is null.
     */
    public static String getChannelId(AbsParams params) {
        String channelId = "";
        if (params != null && params.getUtmInfo() != null) {
            channelId = params.getUtmInfo().getChannelId();
        }

        if (params != null && params.extInfo != null && TextUtils.isEmpty(channelId)) {
            channelId = getChannelIdFromMap(params.extInfo);
        }
        return channelId;
    }

    /**
     * Fills utmSource, utmMedium and utmCampaign from UTM info's app, scene and channel, and takes
     * any empty one from extInfo under the same output key. For example, UTM app "x" with extInfo
     * utmSource "y" gives utmSource "x". All four keys are always present, channelId included.
     */
    public static Map<String, String> getUtmInfo(AbsParams params) {
        String app = "";
        String scene = "";
        String channel = "";
        if (params != null && params.getUtmInfo() != null) {
            app = params.getUtmInfo().getApp();
            scene = params.getUtmInfo().getScene();
            channel = params.getUtmInfo().getChannel();
        }

        if (params != null && params.extInfo != null) {
            if (TextUtils.isEmpty(app)) {
                app = getValueFromMap(params.extInfo, "utmSource");
            }
            if (TextUtils.isEmpty(scene)) {
                scene = getValueFromMap(params.extInfo, "utmMedium");
            }
            if (TextUtils.isEmpty(channel)) {
                channel = getValueFromMap(params.extInfo, "utmCampaign");
            }
        }

        Map<String, String> outsParams = new HashMap<>();
        outsParams.put("utmSource", app);
        outsParams.put("utmMedium", scene);
        outsParams.put("utmCampaign", channel);
        outsParams.put("channelId", getChannelId(params));
        return outsParams;
    }

    private static String getChannelIdFromMap(Map<String, String> extInfo) {
        return getValueFromMap(extInfo, "channelId");
    }

    /**
     * Returns "" for a null or empty map or a missing key, and never returns null.
     */
    private static String getValueFromMap(Map<String, String> extInfo, String key) {
        String value = "";
        if (extInfo != null && extInfo.size() > 0) {
            value = extInfo.get(key);
            if (value == null) {
                value = "";
            }
        }
        return value;
    }
}
