package com.didi.carmate.common.map.model;

/**
 * 路线上的点: 序号, 是否从这里起画浅色路线
 */
public class BtsLightPoint {
    public int index;
    public boolean lightStart;
}
