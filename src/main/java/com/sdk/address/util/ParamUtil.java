/*
 * Builds the common request parameters (device identifiers, app version, network, OS, language,
 * timestamp) into a map. It also validates AddressParam for several address operations, throwing
 * AddressException that names the first missing field. Channel, version code and hardware
 * identifiers are read once at class load and reused. Model, Android id, network type and version
 * name are read on every call.
 */
package com.sdk.address.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.SUUIDHelper;
import com.didi.sdk.util.SystemUtil;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;

import java.util.HashMap;

public class ParamUtil {

    /**
     * Evaluated once when the class initializes, so later changes to these values are not seen by
     * addCommonParams.
     */
    private static String channelId = SystemUtil.getChannelId();
    private static int versionCode = SystemUtil.getVersionCode();
    private static String imei = SystemUtil.getIMEI();
    private static String macSerialno = SystemUtil.getMacSerialno();
    private static String cpuSerialno = SystemUtil.getCPUSerialno();

    // 添加公参
    public static HashMap<String, Object> addCommonParams(Context ctx, HashMap<String, Object> kVs) {
        HashMap<String, Object> params;

        // A supplied map is filled in place and returned, so the caller's map is changed and any
        // keys with the same names are overwritten.
        if (kVs == null) {
            params = new HashMap<String, Object>();
        } else {
            params = kVs;
        }

        // Falls back to an empty string on failure so the map always carries the suuid key.
        try {
            params.put("suuid", SUUIDHelper.getDiDiSUUID());
        } catch (Exception e) {
            params.put("suuid", "");
        }
        // Only the null check uses ctx; the version name itself comes from SystemUtil.
        if (ctx != null) {
            params.put("appversion", SystemUtil.getVersionName());
        }

        params.put("channel", channelId);
        params.put("vcode", versionCode);
        params.put("model", SystemUtil.getModel());
        params.put("imei", imei);
        params.put("mac", macSerialno);
        // The CPU serial is filtered to printable ASCII before sending.
        params.put("cpu", stripControlChars(cpuSerialno));
        params.put("android_id", SystemUtil.getAndroidID());
        params.put("networkType", SystemUtil.getNetworkType());
        params.put("os", Build.VERSION.RELEASE);
        params.put("datatype", 1);
        // Milliseconds since the epoch, taken fresh on each call.
        params.put("time", System.currentTimeMillis());
        params.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());
        return params;
    }

    /**
     * Keeps only the printable ASCII characters of the given string.
     */
    private static String stripControlChars(String s) {
        // The buffer is sized to the input and only the first index slots are used, since copied
        // characters (codes 32 to 126) are packed to the front; "ab\tc\n" yields "abc". s must be
        // non-null.
        char[] content = new char[s.toCharArray().length];
        int index = 0;
        for (int i = 0; i < s.toCharArray().length; i++) {
            if (s.toCharArray()[i] > 31 && s.toCharArray()[i] < 127) {
                content[index] = s.toCharArray()[i];
                index++;
            }
        }
        return new String(content, 0, index);
    }

    /**
     * Performs no checks; any argument, including null, passes.
     */
    public static void checkAddressParamOfGetPoiList(AddressParam addressParam) {
    }

    /**
     * Only the param and its target address are required; currentAddress is not checked here.
     */
    public static void checkAddressParam(AddressParam addressParam) throws AddressException {
        if (addressParam == null) {
            throw new AddressException("AddressParam is null");
        } else if (addressParam.targetAddress == null) {
            throw new AddressException("AddressParam.targetAddress is null");
        }
    }

    /**
     * Checks run param, sdkMapType, mapType, then targetAddress, so only the first problem is
     * reported; empty strings are rejected like null.
     */
    public static void checkSuggestAddressParam(AddressParam addressParam) throws AddressException {
        if (addressParam == null) {
            throw new AddressException("AddressParam is null");
        }
        if (TextUtils.isEmpty(addressParam.sdkMapType)) {
            throw new AddressException("AddressParam.sdkMapType is null");
        }
        if (TextUtils.isEmpty(addressParam.mapType)) {
            throw new AddressException("AddressParam.mapType is null");
        }
        if (addressParam.targetAddress == null) {
            throw new AddressException("AddressParam.targetAddress is null");
        }
    }

    public static void checkGetCommonAddressParam(AddressParam addressParam) throws AddressException {
        if (addressParam == null) {
            throw new AddressException("AddressParam is null");
        }
        // The token is fetched through getUserInfoCallback on each check, so that callback must be
        // set.
        if (TextUtils.isEmpty(addressParam.getUserInfoCallback.getToken())) {
            throw new AddressException("AddressParam.token is null");
        }
        if (TextUtils.isEmpty(addressParam.mapType)) {
            throw new AddressException("AddressParam.mapType is null");
        }
    }

    /**
     * rpcPoi is checked last, so an illegal addressType is reported before a null address.
     */
    public static void checkSetCommonAddressParam(AddressParam addressParam, RpcPoi rpcPoi) throws AddressException {
        if (addressParam == null) {
            throw new AddressException("AddressParam is null");
        }
        if (TextUtils.isEmpty(addressParam.getUserInfoCallback.getToken())) {
            throw new AddressException("AddressParam.token is null");
        }
        if (TextUtils.isEmpty(addressParam.mapType)) {
            throw new AddressException("AddressParam.mapType is null");
        }
        // only home (3) or company (4) addresses can be set
        if (addressParam.addressType != 3 && addressParam.addressType != 4) {
            throw new AddressException(
                    "AddressParam.addressType illegal(AddressParam.ADDRESS_TYPE_HOME or AddressParam.ADDRESS_TYPE_COMPANY)");
        }
        if (rpcPoi == null) {
            throw new AddressException("Address is null");
        }
    }

    /**
     * Unlike the get and set checks, mapType is not required for deletion.
     */
    public static void checkDeleteCommonAddressParam(AddressParam addressParam, String addressName) throws AddressException {
        if (addressParam == null) {
            throw new AddressException("AddressParam is null");
        }
        if (TextUtils.isEmpty(addressParam.getUserInfoCallback.getToken())) {
            throw new AddressException("AddressParam.token is null");
        }
        if (TextUtils.isEmpty(addressName)) {
            throw new AddressException("addressName is null");
        }
    }
}
