package com.didichuxing.tracklib.acceleration;

/**
 * 急加速判定参数
 */
public class AccelerationConfig {
    /** 至少几个连续加速的定位点 */
    public int minCount = 3;
    /** 首尾两点间的平均加速度阈值，m/s² */
    public float accThreshold = 3.0f;
    /** 加速持续时长下限，ms */
    public long minDuration = 2000L;
}
