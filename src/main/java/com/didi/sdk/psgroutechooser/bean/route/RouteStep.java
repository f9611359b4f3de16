package com.didi.sdk.psgroutechooser.bean.route;

import com.didi.common.map.model.LatLng;

import java.io.Serializable;

/**
 * 路线中的一段
 */
public class RouteStep implements Serializable {

    /**
     * 这一段的终点
     */
    public LatLng point;
}
