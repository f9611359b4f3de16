/*
 * Sends analytics events through OmegaSDK and adds the user's role and a country flag to every
 * event. All track overloads end in track(eventKey, isDriver, params). Where no role is given, it
 * is taken from whether the stored user is an authenticated driver. EventBuilder collects
 * parameters and an optional role override, then send passes them down the same path.
 */
package com.didi.theonebts.minecraft.common.util;

import android.text.TextUtils;

import com.didi.carmate.common.CountryManager2;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class OmegaTracker {

    public OmegaTracker() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void track(String eventKey) {
        track(eventKey, null);
    }

    public static void track(String eventKey, boolean isDriver) {
        track(eventKey, isDriver, null);
    }

    public static void track(String eventKey, Map<String, Object> params) {
        boolean isDriver = BtsUserInfoStore.getInstance().isDriverAuthed();
        track(eventKey, isDriver, params);
    }

    /**
     * An empty or null event key sends nothing. A map passed in by the caller is written to
     * directly, so is_driver and gob_city_id are added to it and replace any values already under
     * those keys.
     */
    public static void track(String eventKey, boolean isDriver, Map<String, Object> params) {
        if (!TextUtils.isEmpty(eventKey)) {
            if (params == null) {
                params = new HashMap<>(2);
            }

            // 当前登录帐号的角色
            params.put("is_driver", isDriver ? "1" : "0");

            // 区域ID
            params.put("gob_city_id", CountryManager2.getInstance().getCountryFlag());

            LogUtils2.debug("McTraceLog", "addRoleOmgEvent : eventKey->" + eventKey + "; params->" + params);

            OmegaSDK.trackEvent(eventKey, null, params);
        }
    }

    public static void trackWithParams(String eventKey, Map<String, Object> params) {
        track(eventKey, params);
    }

    public static EventBuilder newEvent(String eventKey) {
        return new EventBuilder(eventKey);
    }

    public static class EventBuilder {
        // -1: 使用当前用户角色; 1: isDriver = true; 其他: isDriver = false
        int role = -1;
        String eventKey;
        /**
         * Each builder owns this map and passes it to track, so calling send twice reuses it with
         * the role keys already present.
         */
        Map<String, Object> params = new HashMap<>(4);

        EventBuilder(String eventKey) {
            this.eventKey = eventKey;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Null values are dropped instead of stored; a repeated key keeps its last value.
         */
        public EventBuilder putParam(String key, Object value) {
            if (value != null) {
                params.put(key, value);
            }

            return this;
        }

        /** put/add/addParam/putAttr: 同 putParam (页面代码沿用的旧名字) */
        public EventBuilder put(String key, Object value) {
            return putParam(key, value);
        }

        public EventBuilder add(String key, Object value) {
            return putParam(key, value);
        }

        public EventBuilder addParam(String key, Object value) {
            return putParam(key, value);
        }

        public EventBuilder putAttr(String key, Object value) {
            return putParam(key, value);
        }

        /**
         * Same as putParam; the no-argument a() below sends the event, like send.
         */
        public EventBuilder a(String key, Object value) {
            return putParam(key, value);
        }

        public void a() {
            send();
        }

        /** track/report: 同 send */
        public void track() {
            send();
        }

        public void report() {
            send();
        }

        public EventBuilder setRole(int role) {
            this.role = role;

            return this;
        }

        public void send() {
            // Example: setRole(0) and setRole(2) both send is_driver "0", while leaving role at -1
            // reads the stored driver status at send time.
            if (role == -1) {
                OmegaTracker.track(eventKey, params);
            } else {
                OmegaTracker.track(eventKey, role == 1, params);
            }
        }
    }

    /**
     * 埋点error错误
     */
    public static void trackError(String traceType, String traceOccurration, String subTrace,
                                  Map<String, Object> traceParams) {
        // Passes its arguments straight to OmegaSDK without adding the role or country parameters.
        OmegaSDK.trackError(traceType, traceOccurration, subTrace, traceParams);
    }
}
