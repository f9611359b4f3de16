/*
 * Event tracking helpers that report each event only as a debug log line through LogUtil. Every
 * public method names a fixed event and passes its arguments to track, which prints them in order
 * after the event name.
 */
package com.didi.sdk.psgroutechooser.util;

/**
 * 多路线埋点：只写日志
 */
public final class RouteChooserTracker {

    private RouteChooserTracker() {
    }

    /**
     * Builds "track" and the event name, then each value after a space, with nulls printed as
     * null; for example, trackMapGesture(3, 1) logs "track map_gesture 3 1".
     */
    private static void track(String event, Object... values) {
        StringBuilder sb = new StringBuilder("track ").append(event);
        for (Object value : values) {
            sb.append(' ').append(value);
        }
        LogUtil.log(sb.toString());
    }

    public static void trackWaitPickPageCreate() {
        track("wait_pick_page_create");
    }

    public static void trackOnTripPageCreate() {
        track("on_trip_page_create");
    }

    public static void trackWaitPickPageResume() {
        track("wait_pick_page_resume");
    }

    public static void trackOnTripPageResume() {
        track("on_trip_page_resume");
    }

    public static void trackWaitPickPagePause() {
        track("wait_pick_page_pause");
    }

    public static void trackOnTripPagePause() {
        track("on_trip_page_pause");
    }

    public static void trackWaitPickBack() {
        track("wait_pick_back");
    }

    public static void trackOnTripBack() {
        track("on_trip_back");
    }

    public static void trackNotAllowChooseRoute() {
        track("not_allow_choose_route");
    }

    /**
     * @param type 0 滑动，1 缩放，2 点击
     */
    public static void trackMapGesture(int count, int type) {
        track("map_gesture", count, type);
    }

    /**
     * @param result 1 刷新，0 刷新过于频繁
     */
    public static void trackRefreshClick(int result) {
        track("refresh_click", result);
    }

    /**
     * The chooser panel passes from as 1 for a tab click and 0 for other user click types, and
     * never calls this for automatic highlights.
     */
    public static void trackRouteTabClick(int from, long routeId, int index, String routeLabel, int eta, int eda) {
        track("route_tab_click", from, routeId, index, routeLabel, eta, eda);
    }

    public static void trackSelectRouteClick(long routeId, int index, String routeLabel) {
        track("select_route_click", routeId, index, routeLabel);
    }

    /**
     * Same event as the overload above with the trace id appended; that id is also the first value
     * logged by trackSelectRouteResult.
     */
    public static void trackSelectRouteClick(long routeId, int index, String routeLabel, String traceId) {
        track("select_route_click", routeId, index, routeLabel, traceId);
    }

    public static void trackSelectRouteResult(String traceId, int result) {
        track("select_route_result", traceId, result);
    }

    public static void trackBackDialogClick(String button, String checked) {
        track("back_dialog_click", button, checked);
    }
}
