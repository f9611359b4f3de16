/*
 * Part of the local backend (see LocalBackend): the face-check gateway (com.didichuxing.diface). Every call goes
 * to one path and names its API in the query parameter apiName; the answers carry apiCode (200: the gateway took
 * the call) and data.code (100000: success), as the face models read them. Appeals are kept here by token.
 *
 *   risk/gateway apiName=risk.face.guide                   <- token, bizCode; -> data.code 100000 with
 *        data.result {plan_code 2 (Face++), user_name, session_id}; 100005 once an appeal of the token is under way
 *   apiName=risk.face.appeal.fourfactor.check              <- token, bankNo (16-19 digits), phone (11 digits),
 *        faceSessionId; -> data.result.appealId; a bad number is data.code 100001 with a message
 *   apiName=risk.face.appeal.material.submit               <- token, appealId (one that the check gave);
 *        -> data.code 100000, the appeal is then under way
 *   apiName=risk.face.data.burial.push                     <- an event report; -> data.code 100000
 */
package com.didi.passenger.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class FaceArea implements BackendArea {

    /** appealId -> token of the appeal. */
    private final Map<String, String> appeals = new LinkedHashMap<>();
    /** token -> "underway" once its appeal is submitted. */
    private final Map<String, String> appealState = new LinkedHashMap<>();
    private int lastAppeal = 5000;

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("risk/gateway", this::gateway);
    }

    private synchronized JsonElement gateway(BackendRequest request) {
        String api = request.param("apiName", "");
        switch (api) {
            case "risk.face.guide":
                return guide(request);
            case "risk.face.appeal.fourfactor.check":
                return bankCardCheck(request);
            case "risk.face.appeal.material.submit":
                return submit(request);
            case "risk.face.data.burial.push":
                return answer(100000, "ok", null);
            default:
                JsonObject o = new JsonObject();
                o.addProperty("apiCode", 404);
                o.addProperty("apiMsg", "no such api: " + api);
                return o;
        }
    }

    private JsonElement guide(BackendRequest request) {
        String token = request.param("token", "");
        if ("underway".equals(appealState.get(token))) {
            return answer(100005, "appeal under way", new JsonObject());
        }
        JsonObject result = new JsonObject();
        result.addProperty("plan_code", 2);
        result.addProperty("user_name", "*先生");
        result.addProperty("session_id", "S" + Math.abs(token.hashCode()));
        return answer(100000, "ok", result);
    }

    private JsonElement bankCardCheck(BackendRequest request) {
        String bankNo = request.param("bankNo", "");
        String phone = request.param("phone", "");
        if (!bankNo.matches("\\d{16,19}")) {
            return answer(100001, "银行卡号有误", null);
        }
        if (!phone.matches("\\d{11}")) {
            return answer(100001, "手机号有误", null);
        }
        String appealId = "A" + (++lastAppeal);
        appeals.put(appealId, request.param("token", ""));
        JsonObject result = new JsonObject();
        result.addProperty("appealId", appealId);
        return answer(100000, "ok", result);
    }

    private JsonElement submit(BackendRequest request) {
        String appealId = request.param("appealId", "");
        String token = appeals.get(appealId);
        if (token == null) {
            return answer(100002, "申诉单不存在", null);
        }
        appealState.put(token, "underway");
        return answer(100000, "ok", null);
    }

    /** {"apiCode":200,"apiMsg":"ok","data":{"code":..,"message":..,"result":..}} */
    private static JsonObject answer(int code, String message, JsonObject result) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("message", message);
        if (result != null) {
            data.add("result", result);
        }
        JsonObject o = new JsonObject();
        o.addProperty("apiCode", 200);
        o.addProperty("apiMsg", "ok");
        o.add("data", data);
        return o;
    }
}
