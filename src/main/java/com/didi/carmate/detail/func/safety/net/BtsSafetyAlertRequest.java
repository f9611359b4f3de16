/*
 * Describes the alertSafetyEvent call on the detail RPC service, with the annotated fields mapped
 * to the named parameters. The constructor copies the event values and snapshots the navigation
 * state, so naviType reflects the moment the request is built, not when it is sent. The base URL
 * is the environment's API base URL, and no path parameter is used.
 */
package com.didi.carmate.detail.func.safety.net;

import com.didi.galrotra.common.navi.NaviLauncher;
import com.didi.galrotra.common.navi.NaviManager;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 安全驾驶，报警请求
 */
public class BtsSafetyAlertRequest implements ServiceSpec<IBtsDetailRpcService> {

    @ParamName(name = "action_type")
    public int actionType;

    /**
     * 疲劳驾驶，开始时间
     */
    @ParamName(name = "tired_start")
    public long tiredStart;

    /**
     * 疲劳驾驶，结束时间
     */
    @ParamName(name = "tired_end")
    public long tiredEnd;

    /**
     * 当前速度
     */
    @ParamName(name = "current_speed")
    public float currentSpeed;

    /**
     * 限制车速
     */
    @ParamName(name = "limit_speed")
    public float limitSpeed;

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * 车主导航播超速TTS
     */
    @ParamName(name = "play_tts")
    public int playTts;

    /**
     * 导航类型，0:无导航 1:全导航 2: 轻导航
     */
    @ParamName(name = "navi_type")
    public int naviType;

    public double confidence;

    @ParamName(name = "tired_duration")
    public int duration;

    public BtsSafetyAlertRequest(int actionType, long tiredStart,
                                 long tiredEnd, float currentSpeed,
                                 float limitSpeed, String orderId, boolean playTts, double confidence, int duration) {
        this.actionType = actionType;
        this.tiredStart = tiredStart;
        this.tiredEnd = tiredEnd;
        this.currentSpeed = currentSpeed;
        this.limitSpeed = limitSpeed;
        this.orderId = orderId;
        // The boolean becomes 1 or 0 for the play_tts parameter.
        this.playTts = playTts ? 1 : 0;
        // Full navigation is checked first, so if both navigation kinds report active the type is
        // 1. If neither is active the type is 0.
        if (NaviManager.isNaviStarted()) {
            this.naviType = 1;
        } else if (NaviLauncher.isLaunched()) {
            this.naviType = 2;
        } else {
            this.naviType = 0;
        }
        this.confidence = confidence;
        this.duration = duration;
    }

    @Override
    public String getServiceName() {
        return "alertSafetyEvent";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
