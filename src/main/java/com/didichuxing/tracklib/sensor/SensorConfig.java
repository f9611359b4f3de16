package com.didichuxing.tracklib.sensor;

/**
 * 急减速/急转弯（传感器）判定参数，加速度 m/s²，时长 ms
 */
public class SensorConfig {
    /** 合加速度不低于此值才开始收集 */
    public double accThreshold = 3.0;
    /** 连续收集的最短时长 */
    public long continuousDuration = 500L;
    /** 离散判定的加速度阈值 */
    public double discreteAccThreshold = 4.0;
    /** 超过离散阈值的累计时长下限 */
    public long discreteDuration = 300L;
    /** z 轴平均加速度上限，超过视为手机晃动 */
    public double zAxisAvgThreshold = 3.0;
}
