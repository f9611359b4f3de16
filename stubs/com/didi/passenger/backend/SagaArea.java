/*
 * Part of the local backend (see LocalBackend): the video alarm call center (com.didi.saga.videoalarm,
 * ICallMgrService). A call is kept from add to disconnect; closeAlarm() ends it as the call center would (a test
 * calls it).
 *
 *   internet-alarm-center/api/alarm/video/add         <- uid, phone, orderId, lat, lng...; -> data {result true,
 *        callId, sessionId, waitTime 300}
 *   internet-alarm-center/api/alarm/video/state       <- sessionId, callId; -> data {callId, alarmClose}
 *   internet-alarm-center/api/alarm/video/disconnect  <- sessionId, callId; -> data {result true, callId, sessionId}
 * An unknown callId is errno 1.
 */
package com.didi.passenger.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class SagaArea implements BackendArea {

    /** callId -> closed */
    private static final Map<String, Boolean> CALLS = new LinkedHashMap<>();
    private static int lastId = 100;

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        synchronized (CALLS) {
            CALLS.clear();
        }
        paths.add("internet-alarm-center/api/alarm/video/add", this::add)
                .add("internet-alarm-center/api/alarm/video/state", this::state)
                .add("internet-alarm-center/api/alarm/video/disconnect", this::disconnect);
    }

    /** The call center ends every open call. */
    public static void closeAlarm() {
        synchronized (CALLS) {
            for (Map.Entry<String, Boolean> e : CALLS.entrySet()) {
                e.setValue(true);
            }
        }
    }

    private JsonElement add(BackendRequest request) {
        synchronized (CALLS) {
            int id = ++lastId;
            String callId = "call-" + id;
            CALLS.put(callId, false);
            JsonObject data = new JsonObject();
            data.addProperty("result", true);
            data.addProperty("callId", callId);
            data.addProperty("sessionId", String.valueOf(id));
            data.addProperty("waitTime", 300);
            JsonObject answer = Envelope.ok();
            answer.add("data", data);
            return answer;
        }
    }

    private JsonElement state(BackendRequest request) {
        synchronized (CALLS) {
            String callId = request.param("callId", "");
            Boolean closed = CALLS.get(callId);
            if (closed == null) {
                return Envelope.error(1, "no such call");
            }
            JsonObject data = new JsonObject();
            data.addProperty("callId", callId);
            data.addProperty("alarmClose", closed);
            JsonObject answer = Envelope.ok();
            answer.add("data", data);
            return answer;
        }
    }

    private JsonElement disconnect(BackendRequest request) {
        synchronized (CALLS) {
            String callId = request.param("callId", "");
            if (!CALLS.containsKey(callId)) {
                return Envelope.error(1, "no such call");
            }
            CALLS.put(callId, true);
            JsonObject data = new JsonObject();
            data.addProperty("result", true);
            data.addProperty("callId", callId);
            JsonObject answer = Envelope.ok();
            answer.add("data", data);
            return answer;
        }
    }
}
