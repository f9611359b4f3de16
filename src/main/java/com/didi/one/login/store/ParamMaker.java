/*
 * Builds the two request parameter objects for the "lj.u.p.loginByDidi" call. The first holds app,
 * device and time fields, and the second holds the phone, token and location taken from
 * LoginStore. Fields from both are put into one sorted map, signed with SignatureHelper.sign4KOP,
 * and each value in the first object is then encoded. Both objects are returned as a Pair.
 */
package com.didi.one.login.store;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.didi.hotpatch.Hack;
import com.didi.one.login.model.GetKDTokenParam;
import com.didi.one.login.model.PostLoginKDParam;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.utils.SecurityUtil;
import com.didi.one.login.utils.SignatureHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.Utils;

import java.util.TimeZone;
import java.util.TreeMap;

public class ParamMaker {
    public ParamMaker() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static Pair<GetKDTokenParam, PostLoginKDParam> buildLoginKDParam(Context context, String loginLat, String loginLng) {
        GetKDTokenParam getKDTokenParam = new GetKDTokenParam();
        getKDTokenParam.setApi("lj.u.p.loginByDidi");
        getKDTokenParam.setApiVersion("1.0.0");
        // The app key depends on LoginAPI.isTestNow(), so the test and live environments send
        // different keys.
        getKDTokenParam.setAppKey(LoginAPI.isTestNow() ? "TEST_APP_KEY_PLACEHOLDER" : "APP_KEY_PLACEHOLDER");
        getKDTokenParam.setAppVersion(Utils.getCurrentVersion(context));
        getKDTokenParam.setHwId(SecurityUtil.getUUID(context));
        getKDTokenParam.setMobileType(Build.MODEL);
        getKDTokenParam.setOsType("2");
        getKDTokenParam.setOsVersion(Build.VERSION.RELEASE);
        getKDTokenParam.setTimestamp(getGmt8Timestamp() + "");
        getKDTokenParam.setTtid("theone");
        getKDTokenParam.putAll();

        PostLoginKDParam postLoginKDParam = new PostLoginKDParam();
        postLoginKDParam.setNickName("");
        postLoginKDParam.setMob(LoginStore.getPhone());
        postLoginKDParam.setTicket(LoginStore.getToken());
        // An empty or null latitude or longitude becomes "0.0", so the value that is signed
        // matches the value that is sent.
        postLoginKDParam.setLat(TextUtil.isEmpty(loginLat) ? "0.0" : loginLat);
        postLoginKDParam.setLng(TextUtil.isEmpty(loginLng) ? "0.0" : loginLng);
        postLoginKDParam.putAll();

        // TreeMap walks its keys in sorted order, so the signing input has a fixed key order
        // whatever order the puts run in.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("api", getKDTokenParam.getApi());
        params.put("apiVersion", getKDTokenParam.getApiVersion());
        params.put("appKey", getKDTokenParam.getAppKey());
        params.put("appVersion", getKDTokenParam.getAppVersion());
        params.put("hwId", getKDTokenParam.getHwId());
        params.put("lat", postLoginKDParam.getLat());
        params.put("lng", postLoginKDParam.getLng());
        params.put("mob", postLoginKDParam.getMob());
        // mobileType goes into the signing map already encoded, while the other values go in raw;
        // the ticket is read again from LoginStore.getToken().
        params.put("mobileType", SignatureHelper.encode(getKDTokenParam.getMobileType()));
        params.put("osType", getKDTokenParam.getOsType());
        params.put("osVersion", getKDTokenParam.getOsVersion());
        params.put("ticket", LoginStore.getToken());
        params.put("timestamp", getKDTokenParam.getTimestamp());
        params.put("ttid", getKDTokenParam.getTtid());
        params.put("nickName", postLoginKDParam.getNickName());
        String sign = SignatureHelper.sign4KOP(params);
        getKDTokenParam.setSign(sign);
        // After signing, each value in getKDTokenParam is replaced by its encoded form; the keys
        // stay the same.
        for (String key : getKDTokenParam.keySet()) {
            String value = getKDTokenParam.get(key);
            value = SignatureHelper.encode(value);
            getKDTokenParam.put(key, value);
        }
        // The signature is written last, straight from getSign, so the map holds it as sign4KOP
        // produced it, even if the loop above encoded a copy of it.
        getKDTokenParam.put("sign", getKDTokenParam.getSign());

        return new Pair<GetKDTokenParam, PostLoginKDParam>(getKDTokenParam, postLoginKDParam);
    }

    private static long getGmt8Timestamp() {
        // Adds the device zone's offset minus the GMT+8 offset to the epoch millis; in a GMT+8
        // zone the two offsets cancel and the raw current time is returned.
        return System.currentTimeMillis() + getTimeZoneOffsetDiff();
    }

    private static long getTimeZoneOffsetDiff() {
        // getRawOffset ignores daylight saving; for example, a device in UTC gives 0 - 28,800,000
        // = -28,800,000 ms, and one in UTC+9 gives 32,400,000 - 28,800,000 = 3,600,000 ms.
        long diff = TimeZone.getDefault().getRawOffset() -
                java.util.TimeZone.getTimeZone("GMT+8:00")
                .getRawOffset();
        return diff;
    }
}
