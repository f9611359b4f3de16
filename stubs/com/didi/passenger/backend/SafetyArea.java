/*
 * Part of the local backend (see LocalBackend): the one-tap alarm (com.didi.sdk.onealarm.net.AlarmService,
 * answers read as AlarmResponse: errno, errmsg, alarming, hint). An alarm stays open per user token from alarm
 * to cancelalarm; its uploaded audio and positions are kept.
 *
 *   passenger/alarm          <- token, oid, lat, lng...; -> errno 0 (the alarm is open)
 *   safe/emergencyCall       <- token, oid, callTo, lat, lng...; -> errno 0 (same as alarm)
 *   passenger/cancelalarm    <- token, oid; -> errno 0, or errno 1 when no alarm of the token is open
 *   passenger/isalarming     <- token; -> {alarming 1|0, hint}
 *   passenger/alarmupload    <- token, oid, lat, lng, alarmaudio (a file part); -> errno 0
 * A request without a token is errno 101.
 */
package com.didi.passenger.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SafetyArea implements BackendArea {

    /** token -> the open alarm's order id */
    private static final Map<String, String> OPEN = new LinkedHashMap<>();
    /** what alarmupload received: "token oid lat,lng" */
    private static final List<String> UPLOADS = new ArrayList<>();

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        synchronized (OPEN) {
            OPEN.clear();
            UPLOADS.clear();
        }
        paths.add("passenger/alarm", this::alarm)
                .add("safe/emergencyCall", this::alarm)
                .add("passenger/cancelalarm", this::cancel)
                .add("passenger/isalarming", this::isAlarming)
                .add("passenger/alarmupload", this::upload);
    }

    /** The uploads received so far (for tests). */
    public static List<String> uploads() {
        synchronized (OPEN) {
            return new ArrayList<>(UPLOADS);
        }
    }

    private JsonElement alarm(BackendRequest request) {
        String token = request.param("token", "");
        if (token.isEmpty()) {
            return Envelope.error(101, "not signed in");
        }
        synchronized (OPEN) {
            OPEN.put(token, request.param("oid", ""));
        }
        return Envelope.ok();
    }

    private JsonElement cancel(BackendRequest request) {
        String token = request.param("token", "");
        if (token.isEmpty()) {
            return Envelope.error(101, "not signed in");
        }
        synchronized (OPEN) {
            if (OPEN.remove(token) == null) {
                return Envelope.error(1, "no alarm is open");
            }
        }
        return Envelope.ok();
    }

    private JsonElement isAlarming(BackendRequest request) {
        String token = request.param("token", "");
        if (token.isEmpty()) {
            return Envelope.error(101, "not signed in");
        }
        JsonObject answer = Envelope.ok();
        synchronized (OPEN) {
            boolean open = OPEN.containsKey(token);
            answer.addProperty("alarming", open ? 1 : 0);
            if (open) {
                answer.addProperty("hint", "你有一个尚未结束的报警");
            }
        }
        return answer;
    }

    private JsonElement upload(BackendRequest request) {
        String token = request.param("token", "");
        if (token.isEmpty()) {
            return Envelope.error(101, "not signed in");
        }
        synchronized (OPEN) {
            UPLOADS.add(token + " " + request.param("oid", "") + " " + request.param("lat", "") + ","
                    + request.param("lng", ""));
        }
        return Envelope.ok();
    }
}
