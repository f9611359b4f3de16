package com.didichuxing.tracklib.sensor;

/**
 * 急减速/急转弯（传感器，第二版）判定参数，传感器采样间隔按 20ms 计
 */
public class DecAndSwerveV2Config {
    /** 头部缓存的采样个数 */
    public int bufferSize = 50;
    /** 整个检测窗口时长，ms */
    public long windowLength = 6000L;
    /** 计算方差的采样个数 */
    public int varianceWindow = 25;
    /** 方差低于此值视为平稳 */
    public double varianceThreshold = 0.5;
    /** 合加速度不大于此值视为安静 */
    public double quietThreshold = 0.5;
    /** 强加速度阈值 */
    public double strongAccThreshold = 6.0;
    /** 计数用的加速度阈值 */
    public double accThreshold = 3.0;
    /** 超过 accThreshold 的采样个数下限 */
    public int minAccCount = 10;
}
