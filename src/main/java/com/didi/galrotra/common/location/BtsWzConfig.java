/*
 * Holds chainable settings for location updates and decides when the next refresh is due. Setters
 * return this for chaining, while package-private getters read the values back. frequency is
 * compared with elapsed System.currentTimeMillis() time, so it is treated as milliseconds.
 * markUpdated must follow each update for isRefreshDue to measure from it.
 */
package com.didi.galrotra.common.location;

import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;

public class BtsWzConfig {

    public static final long LOW_FREQUENCY_INTERVAL = DIDILocationUpdateOption.IntervalMode.LOW_FREQUENCY.getValue();
    public static final long NORMAL_INTERVAL = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
    public static final long HIGH_FREQUENCY_INTERVAL = DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY.getValue();

    private boolean needWz = false;
    private boolean background = false;
    private long frequency = NORMAL_INTERVAL;
    private String moduleName = "bts";

    /**
     * Zero until markUpdated runs, so the first isRefreshDue check measures from the epoch and is
     * due for any ordinary frequency.
     */
    private long lastUpdateTime = 0; // 上次更新时间

    boolean getNeedWz() {
        return needWz;
    }

    public BtsWzConfig setNeedWz(boolean needWz) {
        this.needWz = needWz;
        return this;
    }

    long getFrequency() {
        return frequency;
    }

    public BtsWzConfig setFrequency(long frequency) {
        this.frequency = frequency;
        return this;
    }

    String getModuleName() {
        return moduleName;
    }

    public BtsWzConfig setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    boolean isBackground() {
        return background;
    }

    public BtsWzConfig setBackground(boolean background) {
        this.background = background;
        return this;
    }

    @Override
    public String toString() {
        return "BtsWzConfig{" +
                "needWz=" + needWz +
                ", background=" + background +
                ", frequency=" + frequency +
                ", moduleName='" + moduleName + '\'' +
                '}';
    }

    /**
     * 用来判断是否需要刷新，间隔允许100ms的余量
     */
    boolean isRefreshDue() {
        // Example: with frequency 3000 and the last update 2950 ms ago, 3000 <= 2950 + 100, so a
        // refresh is due.
        return frequency <= System.currentTimeMillis() - lastUpdateTime + 100;
    }

    void markUpdated() {
        lastUpdateTime = System.currentTimeMillis();
    }
}
