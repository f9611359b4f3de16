package com.didichuxing.tracklib.obd;

/**
 * OBD 数据判定参数，速度 km/h，角度为方向盘转角（度），加速度 m/s²
 */
public class GenericConfig {
    /** 急转弯 */
    public float sharpSpeed = 30f;
    public float sharpAngle = 180f;
    /** 急打方向 */
    public float swerveSpeed = 60f;
    public float swerveAngle = 90f;
    /** 急变道：角度在 [laneMinAngle, laneMaxAngle) 之间 */
    public float laneSpeed = 60f;
    public float laneMinAngle = 30f;
    public float laneMaxAngle = 90f;
    /** 急减速：加速度不大于 decelAcc，且上一点方向盘转角小于 decelMaxAngle */
    public float decelAcc = -4.0f;
    public float decelMaxAngle = 30f;
    /** 触发后延迟多久再检查缓存的数据，ms */
    public long triggerDelay = 3000L;
}
