/*
 * A single process-wide instance, created eagerly, that holds the latest stage number and a
 * timestamp. Every accessor is synchronized on that instance, so a value written on one thread is
 * seen by reads on another. Each setter overwrites the old value, so only the last one is kept.
 */
package com.sdk.poibase;

/**
 * 地图初始化阶段：记录最近的阶段与创建地图前的时间，用于排查首页地图加载
 */
public class MapInitStageReporter {
    private static final MapInitStageReporter INSTANCE = new MapInitStageReporter();

    private int stage;
    private long beforeNewMap;

    public static MapInitStageReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void notifyStageChange(int stage) {
        this.stage = stage;
    }

    public synchronized int getStage() {
        return stage;
    }

    public synchronized void setBeforeNewMap(long time) {
        beforeNewMap = time;
    }

    public synchronized long getBeforeNewMap() {
        return beforeNewMap;
    }
}
