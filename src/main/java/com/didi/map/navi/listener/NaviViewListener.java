/*
 * Declares the callbacks a navigation page implements to receive display commands: showing,
 * hiding, clearing and resetting the UI component, centering the map, drawing the route line with
 * per-point traffic statuses and its segments, top tip text, color and icon, event and notice
 * markers, subtitle, footer, exit hint and banner text, route style, mute, compass and map gesture
 * controls, loading and arrival states, and recalculation. Implementations receive everything
 * through the parameters; the interface itself keeps no state and supplies no default behavior, so
 * each method must be implemented.
 */
package com.didi.map.navi.listener;

import android.graphics.drawable.Drawable;

import com.didi.map.outer.model.LatLng;
import com.didi.navi.core.model.CarMoveParams;
import com.didi.navi.core.model.EventStatus;
import com.didi.navi.core.model.RoadDetail;
import com.didi.navi.core.model.RouteInfo;
import com.didi.navi.core.model.TipInfo;

import java.util.ArrayList;

/**
 * 提供给导航页面的监听器
 */
public interface NaviViewListener {
    
    void onStartNavi();

    void onStopNavi();

    /**
     * Ui组件开始显示
     */
    void onShow();

    /**
     * UI组件隐藏
     */
    void onHide();

    /**
     * UI组件清理上次导航的显示
     */
    void onClear();

    /**
     * UI组件重置自己
     */
    void onReset();

    /**
     * 设置中心点
     * @param point 中心点
     */
    void setCenterPoint(LatLng point);

    /**
     * 显示当前路线的信息
     * @param routeInfo 路线信息
     */
    void showRouteInfo(RouteInfo routeInfo);

    /**
     * 添加导航路线
     */
    void showPolyline(ArrayList<Integer> trafficStatuses, ArrayList<LatLng> points);

    /**
     * 显示一段路线的分段信息
     */
    void showRouteSegments(int index, long[] segs);

    /**
     * 设置顶部的提示文字
     */
    void setTipText(String tip);

    /**
     * 设置顶部tip文字颜色
     */
    void setTipTextColor(String leftIcon, int color);

    /**
     * 设置顶部tip 左边的 icon
     */
    void setTipIcon(String url, Drawable leftIcon);

    /**
     * 显示事件
     */
    void showEventMarker(String url, CarMoveParams carMoveParams, EventStatus Status);

    void setSubtitle(String title);

    /**
     * Takes an icon both as a url and as a drawable, in the same form as setTipIcon.
     */
    void setSubtitleIcon(String url, Drawable pic_rtc);

    /**
     * 显示道路详情卡片
     */
    void showNoticeCard(String url, RoadDetail roadDetail);

    /**
     * 设置页面元素文字
     */
    void setFooterText(String text);

    /**
     * 控制地图手势
     */
    void setZoomEnabled(boolean visible);

    void setProgress(int paddingBottom);

    /**
     * Takes a url together with a list of TipInfo entries.
     */
    void showTipList(String url, ArrayList<TipInfo> mockList);

    void dismissTips();

    /**
     * 设置页面上的跳转指引的文字
     */
    void setExitHint(String exitText);

    /**
     * 设置页面上的播报文字
     */
    void setBanner(String title);

    /**
     * 切换路线样式
     */
    void setRouteStyle(int type);

    /**
     * 设置播报的声音是否静音
     */
    void setMuted(boolean b);

    void setTrafficLevel(int type);

    /**
     * 是否显示指南针，true为显示，false为不显示
     */
    void setCompassVisible(boolean visibleState);

    void setNaviVisible(boolean visibleState);

    /**
     * 清除组件上所有的覆盖物
     */
    void clearOverlays();

    /**
     * 隐藏顶部路线条
     */
    void hideRouteBar();

    /**
     * 展示地图组件的loading状态
     */
    void showLoading();

    void onExit();

    /**
     * 隐藏地图组件的loading状态
     */
    void hideLoading();
    
    /**
     * 路线重算
     */
    void onRecalculate();
    
    void showArrival();
    
    void hideArrival();
}
