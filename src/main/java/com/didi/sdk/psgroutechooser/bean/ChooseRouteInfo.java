/*
 * Serializable pair of route id and label; toString prints both for log lines.
 */
package com.didi.sdk.psgroutechooser.bean;

import java.io.Serializable;

/**
 * 乘客选中的路线（交给调用方）
 */
public class ChooseRouteInfo implements Serializable {

    /**
     * Held as a string, unlike the long routeId in RouteInfo.
     */
    public String routeId;
    public String routeLabel;

    public ChooseRouteInfo(String routeId, String routeLabel) {
        this.routeId = routeId;
        this.routeLabel = routeLabel;
    }

    @Override
    public String toString() {
        return "ChooseRouteInfo{routeId=" + routeId + ", routeLabel=" + routeLabel + "}";
    }
}
