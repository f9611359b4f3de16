package com.didi.sdk.psgroutechooser.ui.strategy;

/**
 * 选路页在订单不同阶段（等待接驾 / 行程中）的行为差异
 */
public interface RouteStageStrategy {

    boolean isOnTrip();

    boolean isWaitPickStage();

    /**
     * 选路成功后是否同步给服务端
     */
    boolean isSyncSelectedRoute();

    /**
     * 选路成功后是否通知调用方
     */
    boolean isNotifyRouteChosen();

    /**
     * 是否关注订单阶段变化（司机已到达、订单取消）
     */
    boolean isStageChangeWatched();

    /**
     * 是否需要行程的 eta / eda 广播
     */
    boolean isNeedEtaEdaData();

    /**
     * 路线标签是否在地图上画出路线
     */
    boolean shouldShowRoutes();

    /**
     * 为 true 时标签默认选第一条；为 false 时按服务端的已选路线或"推荐路线"选
     */
    boolean isEnabled();
}
