/*
 * Holds the three strings of an auth result and turns them into a JSON object whose keys match the
 * field names.
 */
package com.didi.sdk.webview.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权结果：支付渠道授权回来的状态码、结果串和说明，原样回给H5（auth_back）
 */
public class AuthResult {

    public String resultStatus;
    public String result;
    public String memo;

    public AuthResult() {
    }

    public AuthResult(String resultStatus, String result, String memo) {
        this.resultStatus = resultStatus;
        this.result = result;
        this.memo = memo;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null field leaves its key out, because org.json's put with a null value removes
            // that name.
            json.put("resultStatus", resultStatus);
            json.put("result", result);
            json.put("memo", memo);
        } catch (JSONException e) {
            // 取不到的字段不回给H5
        }
        return json;
    }
}
