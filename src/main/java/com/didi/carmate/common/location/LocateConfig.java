/*
 * Describes how a BtsLocationListener wants to be located: continuous or not, whether an address
 * is needed, a frequency from the three constants, and a caller name. Each setter returns this so
 * calls chain, and toString lists all four fields.
 */
package com.didi.carmate.common.location;

/**
 * 定位配置：是否连续定位、是否需要地址、定位频率和调用方。setter 返回自身，可链式调用。
 */
public class LocateConfig {

    public static final int FREQUENCY_LOW = 0;
    public static final int FREQUENCY_NORMAL = 1;
    public static final int FREQUENCY_HIGH = 2;

    private boolean continuous;
    private boolean needAddress;
    /**
     * Defaults to FREQUENCY_NORMAL. setFrequency does not check the value against the three
     * constants.
     */
    private int frequency = FREQUENCY_NORMAL;
    /**
     * Null until setCaller is called; toString then prints caller=null.
     */
    private String caller;

    public LocateConfig setContinuous(boolean continuous) {
        this.continuous = continuous;
        return this;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public LocateConfig setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public LocateConfig setFrequency(int frequency) {
        this.frequency = frequency;
        return this;
    }

    public int getFrequency() {
        return frequency;
    }

    public LocateConfig setCaller(String caller) {
        this.caller = caller;
        return this;
    }

    public String getCaller() {
        return caller;
    }

    @Override
    public String toString() {
        // For example, setCaller("home").setNeedAddress(true) prints
        // caller=home,continuous=false,needAddress=true,frequency=1.
        return "caller=" + caller + ",continuous=" + continuous + ",needAddress=" + needAddress
                + ",frequency=" + frequency;
    }
}
