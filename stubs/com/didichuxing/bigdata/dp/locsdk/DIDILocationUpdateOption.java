/*
 * Stand-in for the maker's location SDK update option
 * (com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption): how often a listener wants points
 * and the key of the module that asks.
 */
package com.didichuxing.bigdata.dp.locsdk;

public class DIDILocationUpdateOption {

    /** Intervals, in milliseconds. */
    public enum IntervalMode {
        HIGH_FREQUENCY(1000L),
        NORMAL(3000L),
        LOW_FREQUENCY(9000L),
        BATTERY_SAVE(36000L);

        private final long value;

        IntervalMode(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }

    private IntervalMode interval = IntervalMode.NORMAL;
    private String moduleKey;

    public IntervalMode getInterval() {
        return interval;
    }

    public void setInterval(IntervalMode interval) {
        this.interval = interval;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }
}
