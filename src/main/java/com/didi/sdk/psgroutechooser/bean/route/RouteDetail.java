/*
 * Serializable route detail holding the fee and the list of steps.
 */
package com.didi.sdk.psgroutechooser.bean.route;

import java.io.Serializable;
import java.util.List;

/**
 * 路线详情：分段与收费
 */
public class RouteDetail implements Serializable {

    /**
     * 路线收费（过路费等），0 为不收费
     */
    public int fee;
    public List<RouteStep> steps;
}
