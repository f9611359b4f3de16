/*
 * Callers pass a route plus a traceEnabled flag to either callback; only onRouteClick accepts a
 * null route.
 */
package com.didi.carmate.homepage;

import android.support.annotation.Nullable;

import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeFixedRoute;

/**
 * 首页常用路线的点击：已设置的路线（type 1 且有 routeId）进入编辑，其余打开路线，null 为添加路线
 */
public interface FixedRouteListener {

    void onRouteEdit(BtsHomeFixedRoute route, boolean traceEnabled);

    void onRouteClick(@Nullable BtsHomeFixedRoute route, boolean traceEnabled);
}
