package com.didichuxing.tracklib.speeding;

/**
 * 超速判定参数
 */
public class SpeedingConfig {
    /** 相邻两次导航信息的最大时间间隔，超过则视为不连续，ms */
    public long maxGap = 5000L;
}
