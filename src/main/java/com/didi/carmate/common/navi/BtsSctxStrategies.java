/*
 * Navigation strategies for the stages of a trip, all built on BaseStrategy. BaseStrategy answers
 * the SDK's calls for the start, end and waypoints by asking one Callback, and passes navigation
 * start and stop to it. The three stage classes add nothing beyond their type. NewCarpoolStrategy
 * also carries a stage value.
 */
package com.didi.carmate.common.navi;

import com.didi.carmate.microsys.Logger;
import com.didichuxing.map.maprouter.sdk.base.NaviPoint;
import com.didichuxing.map.maprouter.sdk.base.NaviStrategy;
import com.didichuxing.map.maprouter.sdk.base.WayPoint;

import java.util.List;

/**
 * 小驾各阶段的路线策略: 接乘客中、接驾等待、送乘客中, 以及新拼车(各阶段一个策略, 带阶段值)。
 * 路线的起终点与途经点都来自 Callback, 导航开始/结束也交给 Callback。
 */
public final class BtsSctxStrategies {

    private BtsSctxStrategies() {
    }

    /**
     * One Callback supplies the route and receives the navigation events; its onNaviMessage logs
     * by default and can be overridden.
     */
    public abstract static class Callback {
        public abstract void onLeftDistance(int left);

        public abstract NaviPoint getStartPoint();

        public abstract NaviPoint getEndPoint();

        public abstract List<WayPoint> getWayPoints();

        public abstract void onStartNaviSuccess();

        public abstract void onStopNavi();

        public void onNaviMessage(String msg) {
            Logger.get().info("BtsSctxStrategies", msg);
        }
    }

    abstract static class BaseStrategy extends NaviStrategy {
        /**
         * Never null-checked, so it must not be null: every override below dereferences it.
         */
        private final Callback callback;

        BaseStrategy(Callback callback) {
            this.callback = callback;
        }

        /**
         * Nothing is cached. The point is fetched from the callback on each call, so updated
         * positions are returned.
         */
        @Override
        public NaviPoint getStartPoint() {
            return callback.getStartPoint();
        }

        @Override
        public NaviPoint getEndPoint() {
            return callback.getEndPoint();
        }

        @Override
        public List<WayPoint> getWayPoints() {
            // The callback's list is returned as is, including null.
            return callback.getWayPoints();
        }

        @Override
        public void onStartNaviSuccess() {
            callback.onStartNaviSuccess();
        }

        @Override
        public void onStopNavi() {
            callback.onStopNavi();
        }
    }

    /** 接乘客中 */
    public static class GoPickStrategy extends BaseStrategy {
        public GoPickStrategy(Callback callback) {
            super(callback);
        }
    }

    /** 接驾等待 */
    public static class WaitingStrategy extends BaseStrategy {
        public WaitingStrategy(Callback callback) {
            super(callback);
        }
    }

    /** 送乘客中 */
    public static class OnTripStrategy extends BaseStrategy {
        public OnTripStrategy(Callback callback) {
            super(callback);
        }
    }

    /** 新拼车: 各阶段共用, stage 为 SDK 阶段值 */
    public static class NewCarpoolStrategy extends BaseStrategy {
        /**
         * Fixed at construction; a new strategy is needed for a different stage.
         */
        private final int stage;

        public NewCarpoolStrategy(Callback callback, int stage) {
            super(callback);
            this.stage = stage;
        }

        public int getStage() {
            return stage;
        }
    }
}
