// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.bridge.CmlProtocolProcessor:
// parses cml://<action>?module=..&method=..&args=..&callbackId=..
package com.didi.chameleon.sdk.bridge;

import android.net.Uri;

public class CmlProtocolProcessor {
    public static final String ACTION_INVOKE = "invokeNativeMethod";
    public static final String ACTION_CALLBACK = "callbackFromJs";

    public static CmlProtocol parserProtocol(Uri uri) {
        CmlProtocol protocol = new CmlProtocol();
        if (uri == null) {
            return protocol;
        }
        protocol.setAction(uri.getHost());
        if (uri.isHierarchical()) {
            protocol.setModule(uri.getQueryParameter("module"));
            protocol.setMethod(uri.getQueryParameter("method"));
            protocol.setArgs(uri.getQueryParameter("args"));
            protocol.setCallbackId(uri.getQueryParameter("callbackId"));
        }
        return protocol;
    }

    public static String actionErrMsg() {
        return ACTION_INVOKE + " or " + ACTION_CALLBACK;
    }

    /** cml://invokeJsMethod?module=..&method=..&args=..&callbackId=.. (native calls the page). */
    public static String buildInvokeJsMethod(String module, String method, String args, String callbackId) {
        return "cml://invokeJsMethod?module=" + Uri.encode(module) + "&method=" + Uri.encode(method)
                + "&args=" + Uri.encode(args) + "&callbackId=" + Uri.encode(callbackId);
    }

    /** cml://callbackToJs?args=..&callbackId=.. (native answers a call of the page). */
    public static String buildCallbackToJs(String callbackId, String args) {
        return "cml://callbackToJs?args=" + Uri.encode(args) + "&callbackId=" + Uri.encode(callbackId);
    }
}
