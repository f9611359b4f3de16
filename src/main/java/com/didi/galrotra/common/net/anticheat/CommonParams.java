/*
 * Builds the shared parameters attached to requests and joins parameter maps onto URLs as query
 * strings. addCommonParams fills the caller's map in a fixed order: the login token, device
 * identifiers, values that change per request such as city, location, network type and time zone,
 * and finally the signals from AntiCheatCollector. That last step can overwrite a lat or lng
 * written earlier. Every value goes through putParam, which drops null or empty values and stores
 * the rest as trimmed strings. buildUrl and appendQuery then URL-encode keys and values through
 * encodeValue while joining them to a URL.
 */
package com.didi.galrotra.common.net.anticheat;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.CountryManager2;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.SUUIDHelper;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 请求参数管理类
 */
public final class CommonParams {

    /**
     * Key for the request time zone, filled by addDynamicParams from DateUtil.getNowWithZone().
     */
    private final static String TIMEZONE_KEY = "timezone";

    public CommonParams() {
        // 永不执行，仅引用Hack类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 将url和请求参数拼到一起
     * @param baseUrl 请求的url
     * @param params  请求参数
     */
    public static String buildUrl(String baseUrl, Map<String, Object> params) {
        try {
            String result;
            // The '?' is appended before any parameter is looked at, so a null or empty map
            // returns the base URL with a trailing question mark, e.g. "/api/x" becomes "/api/x?";
            // 1300 only presizes the buffer.
            final StringBuilder sb = new StringBuilder(1300).append(baseUrl).append('?');

            // isFirst stays true until the first pair is written, so '&' is placed only between
            // pairs and never straight after '?'.
            boolean isFirst = true;
            if (params != null && !params.isEmpty()) {
                Map.Entry<String, Object> entry;
                String key;
                Object value = null;
                for (Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator(); iterator.hasNext();) {
                    entry = iterator.next();
                    key = entry.getKey();
                    key = encodeValue(key);
                    value = entry.getValue();
                    // An entry whose value is null or prints as an empty string is skipped
                    // together with its key, e.g. {a=1, b=""} gives "?a=1".
                    if (value != null && !TextUtils.isEmpty(String.valueOf(value))) {
                        value = encodeValue(String.valueOf(value));
                        if (!isFirst) {
                            sb.append('&');
                        }
                        sb.append(key).append('=').append(value);
                        isFirst = false;
                    }
                }
            }
            result = sb.toString();
            return result;
        } catch (Exception e) {
            // Any exception while building drops the query entirely and the bare baseUrl is
            // returned below.
            LogUtils2.error(e);
        }
        return baseUrl;
    }

    /**
     * 把url和请求参数拼接在一起
     */
    public static String appendQuery(String url, Map<String, Object> params) {
        // An empty or null url gives an empty string even when params hold values.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        sb.append(url);

        // A '?' is added only when the url has none; for "/p?x=1" nothing is added and the first
        // new pair is joined with '&' because the builder no longer ends in '?'.
        if (!url.contains("?")) {
            sb.append("?");
        }

        if (params != null && !params.isEmpty()) {
            String key;
            String value = null;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                key = entry.getKey();
                key = encodeValue(key);

                // Integer values are written without encoding; every other value is stringified
                // and encoded, and a null value becomes the text "null" here.
                if (entry.getValue() instanceof Integer) {
                    value = "" + entry.getValue();
                } else {
                    value = String.valueOf(entry.getValue());
                    value = encodeValue(value);
                }
                // Only an empty encoded key causes a pair to be skipped; unlike buildUrl, an empty
                // value is still written as "k=".
                if (!TextUtils.isEmpty(key)) {
                    // The builder is rendered on each pair to test for a trailing '?', so a url
                    // ending in '?' gets its first pair without a leading '&'.
                    if (sb.toString().endsWith("?")) {
                        sb.append(key).append('=').append(value);
                    } else {
                        sb.append('&').append(key).append('=').append(value);
                    }
                }
            }
        }
        LogUtils2.debug(sb.toString());
        return sb.toString();
    }

    /**
     * 补全参数
     */
    public static Map<String, Object> addCommonParams(@NonNull Map<String, Object> params) {
        // The same map is mutated and returned, and the step order matters: later steps overwrite
        // earlier keys, uuid is written by both the device and dynamic steps, and addAtParams runs
        // last so it can replace a lat or lng stored as "0.0".
        putParam(params, ParamKeys.TOKEN, getToken());
        addDeviceParams(params);
        addDynamicParams(params);
        addAtParams(params);
        return params;
    }

    /**
     * 添加设备及动态参数
     */
    public static Map<String, Object> addBaseParams(@NonNull Map<String, Object> params) {
        // Same as addCommonParams minus the token and the AntiCheatCollector signals.
        addDeviceParams(params);
        addDynamicParams(params);
        return params;
    }

    /**
     * Writes identifiers that stay the same between requests; any getter returning null or empty
     * leaves its key absent, since putParam skips it.
     */
    private static Map<String, Object> addDeviceParams(@NonNull Map<String, Object> params) {
        //设备相关参数：
        //版本号
        putParam(params, ParamKeys.VCODE, SystemUtil.getVersionCode());
        //设备id
        putParam(params, ParamKeys.DEVICE_ID, FrameworkServiceCache.loadImpl(PlatformService.class).getDeviceId());
        //app版本号
        putParam(params, ParamKeys.APP_VERSION, Utils.getCurrentVersion(AppServiceProvider.getAppContext()));
        //设备型号
        putParam(params, ParamKeys.MODEL, Utils.getModel());
        //操作系统
        putParam(params, ParamKeys.OS, Build.VERSION.RELEASE);
        //imei
        putParam(params, ParamKeys.IMEI, SystemUtil.getIMEI());
        //suuid
        putParam(params, ParamKeys.SUUID, SUUIDHelper.getDiDiSUUID());
        //渠道
        putParam(params, ParamKeys.CHANNEL, SystemUtil.getChannelId());
        //mac序列号
        putParam(params, ParamKeys.MAC, SystemUtil.getMacSerialno());
        //cpu序列号
        putParam(params, ParamKeys.CPU, SystemUtil.getCPUSerialno());
        //android id
        putParam(params, ParamKeys.ANDROID_ID, SystemUtil.getAndroidID());
        //uuid
        putParam(params, ParamKeys.UUID, FrameworkServiceCache.loadImpl(PlatformService.class).getUuid());
        //udid
        putParam(params, "bts_udid", DeviceUtils.getDeviceId(AppServiceProvider.getAppContext()));
        //当前包类型
        putParam(params, ParamKeys.SFC_TYPE, FwEnvironment.getFlavor() == 2 ? 1 : 0);
        //语言
        putParam(params, ParamKeys.LANG, FrameworkServiceCache.loadImpl(SidebarApi.class).getLocaleCode2());
        //安装类型
        putParam(params, "end_install_type", BtsUtils.getInstallType());

        // orig_channel is added only under the same flavor value 2 that sets sfc_type to 1 above.
        if (FwEnvironment.getFlavor() == 2) {
            //原始渠道号
            putParam(params, "orig_channel", AppPrefs.getInstance(AppServiceProvider.getAppContext()).getOrigChannel());
        }

        return params;
    }

    /**
     * Writes values that can differ per request; locateTime is the fix time divided by 1000 as a
     * long, e.g. 12345 becomes 12, and locatePerm is 1 or 0 from LocationHelper.isAvailable().
     */
    private static Map<String, Object> addDynamicParams(@NonNull Map<String, Object> params) {

        //当前城市id
        putParam(params, ParamKeys.CITY_ID, BtsConfiguration.getInstance().getCityId());
        //数据格式
        putParam(params, ParamKeys.DATA_TYPE, 1);
        //纬度
        putParam(params, ParamKeys.LAT, LocationHelper.getLatitudeString());
        //经度
        putParam(params, ParamKeys.LNG, LocationHelper.getLongitudeString());
        //获取定位时间
        putParam(params, ParamKeys.LOCATE_TIME, LocationHelper.getLocationTime() / 1000L);
        //该次定位是否有定位权限
        putParam(params, ParamKeys.LOCATE_PERM, LocationHelper.isAvailable() ? 1 : 0);
        //该次定位的坐标类型
        putParam(params, ParamKeys.CUR_COORD_TYPE, LocationHelper.getCoordinateTypeCode());
        //地图类型
        putParam(params, ParamKeys.MAP_TYPE, ResponseKeys.SOSO_TYPE);
        //网络类型
        putParam(params, ParamKeys.NETWORK_TYPE, SystemUtil.getNetworkType());
        //uuid
        putParam(params, ParamKeys.UUID, FrameworkServiceCache.loadImpl(PlatformService.class).getUuid());

        //请求时区
        putParam(params, TIMEZONE_KEY, DateUtil.getNowWithZone());

        //未指定时使用当前国家iso
        if (!params.containsKey("TripCountry") || (params.get("TripCountry") == null || TextUtils
                .isEmpty((String) (params.get("TripCountry"))))) {
            // TripCountry falls back to CountryManager2 only when the caller left it missing, null
            // or empty, so a caller-supplied country wins; a value already present must be a
            // String or the cast throws ClassCastException.
            putParam(params, "TripCountry", CountryManager2.getInstance().getCountryIsoCode());
            LogUtils2.info("createDynamicParams use iso from BtsCountryStore");
        }

        if (!params.containsKey("country_iso_code") || (params
                .get("country_iso_code") == null || TextUtils
                .isEmpty((String) (params.get("country_iso_code"))))) {
            // Same fallback rule as TripCountry, checked independently for country_iso_code.
            putParam(params, "country_iso_code", CountryManager2.getInstance().getCountryIsoCode());
            LogUtils2.info("createDynamicParams use iso from BtsCountryStore");
        }
        return params;
    }

    private static void addAtParams(Map<String, Object> params) {
        // Nothing is added when the collector has no info yet.
        AntiCheatCollector.AntiCheatInfo atInfo = AntiCheatCollector.getInstance().getAntiCheatInfo();
        if (atInfo == null) {
            return;
        }
        putParam(params, "at_wf_bssid", atInfo.bssid);
        putParam(params, "at_wf_ssid", atInfo.ssid);
        putParam(params, "at_mb_mcc", atInfo.mcc);
        putParam(params, "at_mb_mnc", atInfo.mnc);
        // lac, cid and stationId values of 0 are treated as absent and not sent.
        if (atInfo.lac != 0) {
            putParam(params, "at_mb_lac", atInfo.lac);
        }
        if (atInfo.cid != 0) {
            putParam(params, "at_mb_cid", atInfo.cid);
        }
        if (atInfo.stationId != 0) {
            putParam(params, "at_mb_st_id", atInfo.stationId);
        }
        // Station longitude counts only when greater than 1e-5, so zero and negative values are
        // skipped.
        if (atInfo.stationLng - 0.0 > 1e-5) {
            putParam(params, "at_mb_st_lng", atInfo.stationLng);
            // putParam stored lng as a string, so only the exact text "0.0" from the location step
            // is replaced by the station longitude; any other stored value is kept.
            if (params.containsKey(ParamKeys.LNG) && TextUtils
                    .equals("" + params.get(ParamKeys.LNG), "0.0")) {
                putParam(params, ParamKeys.LNG, atInfo.stationLng);
            }
        }
        // Same rule as longitude: station latitude above 1e-5 is sent, and it replaces a lat
        // stored as "0.0".
        if (atInfo.stationLat - 0.0 > 1e-5) {
            putParam(params, "at_mb_st_lat", atInfo.stationLat);
            if (params.containsKey(ParamKeys.LAT) && TextUtils
                    .equals("" + params.get(ParamKeys.LAT), "0.0")) {
                putParam(params, ParamKeys.LAT, atInfo.stationLat);
            }
        }
        putParam(params, "at_net_st", atInfo.networkType);
    }

    /**
     * 获取当前登录用户的token
     */
    public static String getToken() {
        // addCommonParams passes this through putParam, so a null or empty token leaves the token
        // key out of the map.
        return LoginFacade.getToken();
    }

    /**
     * 获取当前登录用户的uid
     */
    public static String getUid() {
        return LoginFacade.getUid();
    }

    /**
     * 放入单个参数，value如果为null或为空的话，不放进去
     */
    public static void putParam(Map<String, Object> params, String key, Object value) {
        // A null value is logged and skipped, which leaves any entry already stored under the key
        // untouched rather than removing it.
        if (value == null) {
            LogUtils2.debug(ReusableStringBuilder.getInstance()
                    .append("key ")
                    .append(key)
                    .append(" with null value")
                    .toString());
            return;
        }
        // Values are stored as String.valueOf(value), so 1 becomes "1" and true becomes "true".
        final String valueStr = String.valueOf(value);
        if (TextUtil.isEmpty(valueStr)) {
            LogUtils2.debug(ReusableStringBuilder.getInstance()
                    .append("key ")
                    .append(key)
                    .append(" with empty value")
                    .toString());
            return;
        }
        // Stored trimmed, e.g. " 12 " is stored as "12".
        params.put(key, valueStr.trim());
    }

    /**
     * 对请求参数进行编码
     */
    private static String encodeValue(String paramValue) {
        try {
            // Uses form-style UTF-8 encoding, so a space becomes '+' and '&' becomes %26; on any
            // caught failure, including OutOfMemoryError, the input is returned unchanged.
            paramValue = URLEncoder.encode(paramValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils2.error(e);
        } catch (OutOfMemoryError error) {
            // 忽略OOM，返回原值
        } catch (Exception e) {
            LogUtils2.error(e);
        }
        return paramValue;
    }
}
