/*
 * Builds a signed syncAppOperationInfo request for beatlesBaseUrl. The constructor copies the page
 * id and mk uid from a query map, stamps the current time in seconds, and picks the app id and
 * signing key by build flavor. It then derives mk_sign from all of these. performRequest sends the
 * instance with no callback.
 */
package com.didi.galrotra.common.net.service;

import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;

import java.util.Map;

/**
 * mk_sign 取签名串 MD5 的后 8 位
 */
public class BtsSyncOpRequest implements ServiceSpec<ICommonService> {
    @ParamName(name = "target_page_id")
    public String pageId;

    @ParamName(name = "mk_uid")
    public String mkUid;

    @ParamName(name = "mk_aid")
    public String mkAppId;

    @ParamName(name = "mk_ts")
    public String mkTs;

    @ParamName(name = "mk_sign")
    public String mkSign;

    public BtsSyncOpRequest(Map<String, String> queries) {
        // A null or empty map leaves pageId and mkUid null. A null pageId is then appended as the
        // text "null" in the sign string.
        if (queries != null && queries.size() > 0) {
            pageId = queries.get("target_page_id");
            mkUid = queries.get("mk_uid");
        }
        // Whole seconds, since integer division drops the milliseconds: 5999 ms gives "5".
        long ts = System.currentTimeMillis() / 1000;
        mkTs = ts + "";
        String signKey;
        // 按环境选择 mk_aid 与签名密钥
        if (FwEnvironment.getFlavor() == 1) {
            mkAppId = "3";
            signKey = "YOUR_MK_SIGN_KEY_1";
        } else {
            mkAppId = "4";
            signKey = "YOUR_MK_SIGN_KEY_2";
        }
        // Must run last because the sign reads mkAppId, mkTs, mkUid and pageId.
        mkSign = generateMd5Sign(signKey);
    }

    /**
     * Concatenates key=value pairs in alphabetical key order with no separators and skips mk_uid
     * when it is empty. The key is appended after the first log line, so that log shows the string
     * without it.
     */
    public String generateMd5Sign(String signKey) {
        String sign;
        StringBuilder signAli = new StringBuilder();
        signAli.append("mk_aid=").append(mkAppId);
        signAli.append("mk_ts=").append(mkTs);
        if (!TextUtils.isEmpty(mkUid)) {
            signAli.append("mk_uid=").append(mkUid);
        }
        signAli.append("target_page_id=").append(pageId);
        LogUtils2.d("", "BtsSyncOpRequest signAli-->" + signAli);
        signAli.append(signKey);
        sign = BtsUtils.md5(signAli.toString());
        LogUtils2.d("", "BtsSyncOpRequest sign-->" + sign);
        // Keeps only the last 8 characters, so a 32-character hex digest yields characters 25–32.
        // A null, empty or 8-or-shorter result is returned as is.
        return !TextUtils.isEmpty(sign) && sign.length() > 8 ? sign.substring(sign.length() - 8) : sign;
    }

    @Override
    public String getServiceName() {
        return "syncAppOperationInfo";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.beatlesBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }

    /**
     * The null callback means no result is handled here.
     */
    public void performRequest() {
        RpcManager.getInstance().executeRequest(this, null);
    }

}
