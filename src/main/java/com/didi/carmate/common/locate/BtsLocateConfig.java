/*
 * Holds the options a BtsLocateListener hands to HomeConfigLoader: recommend and address flags, a
 * once or continuous mode, and a tag. Each setter returns the same object, so calls can be
 * chained.
 */
package com.didi.carmate.common.locate;

/**
 * 定位配置: 是否要推荐上车点、是否要地址、定位方式(单次/持续)与业务标记; set 方法可以连写
 */
public class BtsLocateConfig {

    public static final int MODE_ONCE = 0;
    public static final int MODE_CONTINUOUS = 1;

    private boolean needRecommend;
    private boolean needAddress;
    /**
     * Defaults to a single locate. HomeConfigLoader maps MODE_CONTINUOUS to
     * HIGH_FREQUENCY_INTERVAL and any other value to NORMAL_INTERVAL.
     */
    private int mode = MODE_ONCE;
    private String tag = "";

    public BtsLocateConfig setNeedRecommend(boolean needRecommend) {
        this.needRecommend = needRecommend;
        return this;
    }

    public BtsLocateConfig setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public BtsLocateConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public BtsLocateConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return tag;
    }
}
