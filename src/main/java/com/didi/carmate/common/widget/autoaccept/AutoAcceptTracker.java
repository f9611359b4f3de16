/*
 * Reports the trace events of the auto-accept setting page: a show event, a return-button click
 * and a submit click. Each event carries the order id, scene id and from source. Values are added
 * as passed, and each method sends one event through report.
 */
package com.didi.carmate.common.widget.autoaccept;

import com.didi.carmate.microsys.Logger;

/**
 * 自动接单设置页埋点
 */
public final class AutoAcceptTracker {

    private AutoAcceptTracker() {
    }

    public static void trackShow(String orderId, String sceneId, String fromSource) {
        Logger.trace().event("beat_d_auto_accept_setting_sw")
                .add("order_id", orderId)
                .add("scene_id", sceneId)
                .add("from_source", fromSource)
                .report();
    }

    /**
     * @param type 1-返回按钮
     */
    public static void trackReturnClick(String type, String orderId, String sceneId, String fromSource) {
        Logger.trace().event("beat_d_auto_accept_setting_return_ck")
                .add("type", type)
                .add("order_id", orderId)
                .add("scene_id", sceneId)
                .add("from_source", fromSource)
                .report();
    }

    /**
     * @param button 1-左侧按钮 2-右侧按钮
     */
    public static void trackSubmitClick(int button, String actionType, String orderId, String sceneId, String fromSource) {
        // button is 1 or 2, depending on which side was tapped; actionType may be null when no
        // button info was loaded.
        Logger.trace().event("beat_d_auto_accept_setting_submit_ck")
                .add("button", button)
                .add("action_type", actionType)
                .add("order_id", orderId)
                .add("scene_id", sceneId)
                .add("from_source", fromSource)
                .report();
    }
}
