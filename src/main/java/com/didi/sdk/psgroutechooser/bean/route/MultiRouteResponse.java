/*
 * Serializable result of a route query: the routes, the effective route summary, group id, update
 * reason, car location and extra hints.
 */
package com.didi.sdk.psgroutechooser.bean.route;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多路线请求的结果
 */
public class MultiRouteResponse implements Serializable {

    /**
     * Starts as an empty list, so a freshly built response has no null routes.
     */
    public List<RouteInfo> routes = new ArrayList<RouteInfo>();
    public int routeCount;
    public RouteSummary summary;
    /**
     * 同一组路线的 id，变化时整组路线重画
     */
    public long groupId;
    /**
     * 路线更新的原因（0 无，1 改目的地，2-4 司机改路线，5 偏航）
     */
    public int updateReason;
    public RouteLocationUpdate location;
    public String toastMsg;
    /**
     * 隐式推荐：为 true 时不自动命中路线
     */
    public boolean implicitRecommend;
    public long waitForPickTime;

    @Override
    public String toString() {
        return "MultiRouteResponse{groupId=" + groupId + ", routeCount=" + routeCount + ", routes=" + routes + "}";
    }
}
