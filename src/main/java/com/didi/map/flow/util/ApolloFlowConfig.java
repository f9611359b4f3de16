/*
 * Reads Apollo toggles for the start-point time and distance limits, the walking-guideline
 * distance and two on/off switches. Each numeric getter looks up its toggle on every call. If the
 * toggle is allowed, it returns the experiment's named parameter with the local default passed as
 * fallback; otherwise it returns the default. Each boolean getter returns exactly whether its
 * toggle is allowed.
 */
package com.didi.map.flow.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class ApolloFlowConfig {
    private static final String TIME_LIMIT_TOGGLE = "android_startpoint_effective_time_limit";
    private static final String TIME_LIMIT_PARAM = "effective_time";
    /**
     * Evaluates to 300000.
     */
    private static final int DEFAULT_EFFECTIVE_TIME = 5 * 60 * 1000;

    private static final String DISTANCE_TOGGLE = "android_startpoint_effective_distance";
    private static final String DISTANCE_PARAM = "effective_distance";
    private static final int DEFAULT_EFFECTIVE_DISTANCE = 30;

    private static final String GUIDELINE_TOGGLE = "android_walking_guideline_distance_limit";
    private static final String GUIDELINE_PARAM = "distance_limit";
    private static final int DEFAULT_GUIDELINE_DISTANCE = 1000;

    private static final String WALK_NAVI_DISABLE_TOGGLE = "walk_navi_route_disable";
    private static final String INCLUDE_END_MARKER_TOGGLE = "pinche_bestview_include_endmarker";

    /**
     * 有效起点最小时间限制
     */
    public static int getStartEffectiveTime() {
        IToggle toggle = Apollo.getToggle(TIME_LIMIT_TOGGLE);
        // When the toggle is not allowed, the experiment is never read.
        if (toggle.allow()) {
            // The default is passed as the fallback, so an allowed toggle without this parameter
            // still yields the default.
            return toggle.getExperiment().getParam(TIME_LIMIT_PARAM, DEFAULT_EFFECTIVE_TIME);
        } else {
            return DEFAULT_EFFECTIVE_TIME;
        }
    }

    /**
     * 有效起点距离限制
     */
    public static int getStartEffectiveDistance() {
        IToggle toggle = Apollo.getToggle(DISTANCE_TOGGLE);
        if (toggle.allow()) {
            // Same pattern as the time limit, with a fallback of 30.
            return toggle.getExperiment().getParam(DISTANCE_PARAM, DEFAULT_EFFECTIVE_DISTANCE);
        } else {
            return DEFAULT_EFFECTIVE_DISTANCE;
        }
    }

    /**
     * 步行引导线距离限制
     */
    public static int getWalkingGuidelineDistanceLimit() {
        IToggle toggle = Apollo.getToggle(GUIDELINE_TOGGLE);
        if (toggle.allow()) {
            // Same pattern, with a fallback of 1000.
            return toggle.getExperiment().getParam(GUIDELINE_PARAM, DEFAULT_GUIDELINE_DISTANCE);
        } else {
            return DEFAULT_GUIDELINE_DISTANCE;
        }
    }

    /**
     * 判断步行导航路线是否禁用
     */
    public static boolean isWalkNaviRouteDisabled() {
        IToggle toggle = Apollo.getToggle(WALK_NAVI_DISABLE_TOGGLE);
        // No experiment parameter is read; the result equals toggle.allow().
        if (toggle.allow()) {
            // toggle命中，禁用路线
            return true;
        } else {
            // toggle未命中，不禁用
            return false;
        }
    }

    /**
     * 地图最佳视野是否添加终点
     */
    public static boolean isBestViewIncludeEndMarker() {
        IToggle toggle = Apollo.getToggle(INCLUDE_END_MARKER_TOGGLE);
        // As above, the answer is just whether the toggle is allowed.
        if (toggle.allow()) {
            // toggle命中，最佳视野添加终点marker
            return true;
        } else {
            // toggle未命中，不添加
            return false;
        }
    }
}
