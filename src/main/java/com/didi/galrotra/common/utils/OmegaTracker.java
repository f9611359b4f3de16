/*
 * Sends analytics events through OmegaSDK. Every event path ends in trackRoleEvent. It turns the
 * role placeholder in the event key into a driver or passenger letter, adds the country flag under
 * gob_city_id, and hands the event to the SDK. Calls without an explicit role take it from
 * BtsUserInfoStore.isFirstRun(). EventBuilder collects parameters and, on send, picks the role
 * path from its mode field.
 */
package com.didi.galrotra.common.utils;

import android.text.TextUtils;

import com.didi.carmate.common.CountryManager2;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class OmegaTracker {

    public static void trackEvent(String eventKey) {
        trackEventWithParams(eventKey, null);
    }

    /**
     * flag chooses the role letter: true writes 'd' and false writes 'p'.
     */
    public static void trackEventFlagged(String eventId, boolean flag) {
        trackRoleEvent(eventId, flag, null);
    }

    public static void trackEventWithParams(String eventKey, Map<String, Object> params) {
        // When isFirstRun() is false the event is sent as a driver event, otherwise as a passenger
        // event.
        trackRoleEvent(eventKey, !(BtsUserInfoStore.isFirstRun()), params);
    }

    /**
     * An empty or null eventId sends nothing. Every '*' becomes 'd' for a driver or 'p' otherwise;
     * for example, "bts_*_show" with isDriver false is sent as "bts_p_show".
     */
    public static void trackRoleEvent(String eventId, boolean isDriver, Map<String, Object> params) {
        if (!TextUtils.isEmpty(eventId)) {
            String eventKey = eventId.replace('*', isDriver ? 'd' : 'p');
            LogUtils2.debug("addRoleOmgEvent" + "eventKey->" + eventKey + "; params->" + params);

            if(params == null){
                params = new HashMap<>(2);
            }
            // When the caller passes a map, the value is put into that same map, so it holds
            // gob_city_id after the call.
            params.put("gob_city_id", CountryManager2.getInstance().getCountryFlag());

            OmegaSDK.trackEvent(eventKey, null, params);
        }
    }

    /**
     * @param eventKey omega事件key
     * @param params   omega事件附加参数
     */
    public static void forwardEvent(String eventKey, Map<String, Object> params) {
        trackEventWithParams(eventKey, params);
    }

    public static EventBuilder createEventBuilder(String eventKey) {
        return new EventBuilder(eventKey);
    }

    /**
     * The names the list pages give createEventBuilder.
     */
    public static EventBuilder event(String eventKey) {
        return createEventBuilder(eventKey);
    }

    public static EventBuilder newEvent(String eventKey) {
        return createEventBuilder(eventKey);
    }

    /**
     * The name some callers give the event builder; createEventBuilder returns an EventBuilder.
     */
    public abstract static class Builder {
        public abstract Builder putParam(String key, Object value);

        public abstract Builder addParam(String key, Object value);

        public abstract Builder add(String key, Object value);

        public abstract Builder setMode(int mode);

        public abstract void send();

        public abstract void report();
    }

    public static class EventBuilder extends Builder {
        /**
         * -1 means no role was set, so send uses the first-run rule; 1 means driver and any other
         * value means passenger.
         */
        int mode = -1;
        String eventKey;
        Map<String, Object> params;

        EventBuilder(String eventKey) {
            params = new HashMap<>(4);
            this.eventKey = eventKey;
        }

        /**
         * Null values are dropped, and a repeated key overwrites the earlier value.
         */
        public EventBuilder putParam(String key, Object value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public EventBuilder addParam(String key, Object value) {
            return putParam(key, value);
        }

        public EventBuilder add(String key, Object value) {
            return putParam(key, value);
        }

        public EventBuilder put(String key, Object value) {
            return putParam(key, value);
        }

        /**
         * A null map is ignored; entries go through putParam, so null values are skipped.
         */
        public EventBuilder addAll(Map<String, Object> all) {
            if (all != null) {
                for (Map.Entry<String, Object> e : all.entrySet()) {
                    putParam(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public EventBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Same as setMode: 1 is driver.
         */
        public EventBuilder setRole(int role) {
            return setMode(role);
        }

        /**
         * Each call sends again with the same map. After the first send, that map also holds
         * gob_city_id.
         */
        public void send() {
            if (mode == -1) {
                OmegaTracker.trackEventWithParams(eventKey, params);
            } else {
                OmegaTracker.trackRoleEvent(eventKey, (mode == 1), params);
            }
        }

        public void report() {
            send();
        }

        /**
         * Same as send.
         */
        public void track() {
            send();
        }
    }

    /**
     * @param errorId   错误code
     * @param pagerName 页面名称
     * @param errMsg    错误信息
     * @param map       其他参数（Map）
     */
    public static void trackError(String errorId, String pagerName, String errMsg, Map<String, Object> map) {
        OmegaSDK.trackError(errorId, pagerName, errMsg, map);
    }

}
