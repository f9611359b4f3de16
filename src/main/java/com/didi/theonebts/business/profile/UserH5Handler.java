/*
 * Handles two kinds of calls from H5 pages in a BridgeWebView, chosen by the func name: opening a
 * user's center page, and calling a peer by phone. Both use the web view's context, and unknown
 * names are ignored. The call path checks login expiry first and the auth helper second, then
 * picks one of two NumSecurityCallHelper methods.
 */
package com.didi.theonebts.business.profile;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.h5.communicate.H5CommunicateListener;
import com.didi.galrotra.common.numsecurity.NumSecurityCallHelper;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.profile.user.BtsAuthHelper;
import com.didi.theonebts.business.profile.user.view.BtsUserCenterWeb;

import org.json.JSONObject;

public class UserH5Handler implements H5CommunicateListener {

    @Override
    public void onClose() {
    }

    @Override
    public void handle(BridgeWebView webView, String func, @Nullable JSONObject params,
            View view) {
        switch (func) {
            // 打开用户中心页
            case "showUserCard": {
                // Without params this case does nothing, while the call case shows a failure
                // toast.
                if (params != null) {
                    String userId = params.optString("uid");
                    String sceneMsg = params.optString("scene_msg");
                    // Source id -1 and request code 10 are fixed values for pages opened from H5.
                    BtsUserCenterWeb.open(webView.getContext(), userId, -1, 10, sceneMsg);
                }
                break;
            }
            // 拨打乘客或司机电话
            case "changePhone":
            case "callPhone": {
                if (params == null) {
                    ToastHelper.showShortInfo(webView.getContext(), ResourceStrings.getString(R.string.bts_h5_js_fail));
                } else {
                    String peerPhone = params.optString("phoneno");
                    String peerName = params.optString("nick");
                    String peerHeadUrl = params.optString("head_url");
                    String peerUid = params.optString("peer_id");
                    // optInt gives 0 when "role" is missing, and only role 1 is passed as
                    // passenger below.
                    int role = params.optInt("role");
                    String countryIsoCode = params.optString("country_iso_code");
                    if (LoginUtils.isLoginExpired()) {
                        LoginUtils.goToLogin(webView.getContext());
                    } else {
                        // The call is placed only when checkAuthOrLogin returns false; role 1
                        // becomes the passenger flag, and 4 is the from code.
                        if (!BtsAuthHelper.checkAuthOrLogin(webView.getContext(), role == 1, 4)) {
                            // callPhone uses makeCall with a trailing false, while changePhone
                            // goes through makeCallIfSafe with the same peer fields.
                            if (TextUtils.equals(func, "callPhone")) {
                                NumSecurityCallHelper.makeCall(webView.getContext(),
                                        peerPhone, peerName, peerHeadUrl, role, peerUid, countryIsoCode, false);
                            } else {
                                NumSecurityCallHelper.makeCallIfSafe(webView.getContext(),
                                        peerPhone, peerName, peerHeadUrl, role, peerUid, countryIsoCode);
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

}
