package com.didi.carmate.common.widget.timepicker.store;

import androidx.annotation.Nullable;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.TimePickerSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Picker configs per order and route (the pages that load an order put the range that its answer
 * allows); an order without one gets the default range: from now to the end of the day after
 * tomorrow, in steps of 10 minutes, 30 minutes from now selected.
 */
public final class TimePickerStore {

    private static final long MINUTE = 60 * 1000L;
    private static final Map<String, TimePickerSource> CONFIGS = new HashMap<>();

    private TimePickerStore() {
    }

    private static String key(String orderId, String routeId) {
        return orderId + "_" + routeId;
    }

    public static synchronized void putConfig(String orderId, String routeId, TimePickerSource config) {
        if (config == null) {
            CONFIGS.remove(key(orderId, routeId));
        } else {
            CONFIGS.put(key(orderId, routeId), config);
        }
    }

    public static synchronized TimePickerSource getConfig(String orderId, String routeId) {
        TimePickerSource config = CONFIGS.get(key(orderId, routeId));
        return config != null ? config : new DefaultConfig(System.currentTimeMillis(), 0);
    }

    /** The config of a route being published (its route id, no order yet). */
    public static TimePickerSource fromAddress(BtsCommonAddress route) {
        return getConfig(null, route.routeId);
    }

    /** The default config over [from, to] (ms); 0 ends keep the default range. */
    public static TimePickerSource create(long from, long to) {
        return new DefaultConfig(from > 0 ? from : System.currentTimeMillis(), to);
    }

    /** Same as getConfig (the name the IM pages use). */
    public static TimePickerSource get(String orderId, String routeId) {
        return getConfig(orderId, routeId);
    }

    private static final class DefaultConfig implements TimePickerSource {
        private final long now;
        private final long to;

        DefaultConfig(long now, long to) {
            this.now = now;
            this.to = to;
        }

        @Override
        public BtsRichInfo getTitle() {
            BtsRichInfo title = new BtsRichInfo();
            title.message = "选择出发时间";
            return title;
        }

        @Nullable
        @Override
        public BtsRichInfo getSubTitle() {
            return null;
        }

        @Nullable
        @Override
        public BtsRichInfo getDesc() {
            return null;
        }

        @Override
        public boolean isCancelVisible() {
            return true;
        }

        @Override
        public boolean isConfirmVisible() {
            return true;
        }

        @Override
        public long getFromTime() {
            return now;
        }

        @Override
        public long getToTime() {
            if (to > 0) {
                return to;
            }
            java.util.Calendar end = java.util.Calendar.getInstance();
            end.setTimeInMillis(now);
            end.add(java.util.Calendar.DAY_OF_YEAR, 2);
            end.set(java.util.Calendar.HOUR_OF_DAY, 23);
            end.set(java.util.Calendar.MINUTE, 50);
            return end.getTimeInMillis();
        }

        @Override
        public long getDefaultSelectTime() {
            return now + 30 * MINUTE;
        }

        @Override
        public int getInterval() {
            return 10;
        }
    }
}
