/*
 * Public-field holder; the fixed serialVersionUID keeps serialized copies readable after
 * compatible field changes.
 */
package com.didi.travel.psnger.model.response;

import java.io.Serializable;

/**
 * 拼车上车站点：站点的 poi id、名称与坐标
 */
public class FlierPoolStationModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String poiId;
    public String name;
    public double lat;
    public double lng;
}
