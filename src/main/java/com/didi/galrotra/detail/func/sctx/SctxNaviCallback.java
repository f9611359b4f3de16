/*
 * Implements every navigation callback as a no-op except off-route, remaining distance, remaining
 * time and arrival, which only write debug logs. Subclasses, such as the anonymous one in
 * SctxNavigator, override just the events they need and inherit the rest.
 */
package com.didi.galrotra.detail.func.sctx;

import android.graphics.drawable.Drawable;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.data.LaneInfo;
import com.didi.common.navigation.data.TtsText;

public class SctxNaviCallback implements INavigationCallback {
    /**
     * TTS text is ignored.
     */
    @Override
    public void onVoiceBroadcast(TtsText ttsText) {

    }

    /**
     * Only logged; rerouting after leaving the route goes through the off-route search callback
     * that SctxNavigator registers.
     */
    @Override
    public void onOffRoute() {
        LogUtils2.debug("sctx Log, BtsNavigationCallback onOffRoute"+ " 偏航");
    }

    @Override
    public void onTurnDirection(int i, long[] longs) {

    }

    @Override
    public void onUpdateDrivingRoadName(String roadName) {

    }

    @Override
    public void onSetDistanceToNextEvent(int i) {

    }

    /**
     * The base version only logs the remaining distance; SctxNavigator overrides it to update the
     * ETA display.
     */
    @Override
    public void onSetDistanceTotalLeft(int i) {
        LogUtils2.debug(ReusableStringBuilder.getInstance().append("sctx Log, onSetDistanceTotalLeft i->").append(i).toString());
    }

    /**
     * Only logged; SctxNavigator reads the remaining time from the navigation object instead of
     * this event.
     */
    @Override
    public void onSetTimeTotalLeft(int i) {
        LogUtils2.debug(ReusableStringBuilder.getInstance().append("sctx Log, onSetTimeTotalLeft i->").append(i).toString());
    }

    @Override
    public void onNearRoad(boolean b) {

    }

    @Override
    public void onParallelRoad(boolean b, boolean b1) {

    }

    @Override
    public void onShowLanePicture(String s, LaneInfo laneInfo) {

    }

    @Override
    public void onHideLanePicture() {

    }

    @Override
    public void onHighWayEntry(String s) {

    }

    @Override
    public void onHighWayExit(String s) {

    }

    /**
     * Arrival only logs and does not close navigation.
     */
    @Override
    public void onArriveDestination() {
        LogUtils2.debug("sctx Log, BtsNavigationCallback onArriveDestination");
    }

    @Override
    public void onSetNextRoadName(String s) {

    }

    @Override
    public void onShowCameraEnlargement(String s, Drawable drawable) {

    }

    @Override
    public void onHideCameraEnlargement() {

    }

    @Override
    public void onShowCrossingEnlargement(String s, Drawable drawable) {

    }

    @Override
    public void onHideCrossingEnlargement() {

    }

    @Override
    public void onFullScreen() {

    }

    @Override
    public void onResetState() {

    }

    @Override
    public void onEnterMountainRoad() {

    }

    @Override
    public void onExitMountainRoad() {

    }

    @Override
    public void onGpsStatusChanged(boolean b) {

    }

    @Override
    public void onGpsSwitched(boolean b) {

    }

    @Override
    public void onGpsSignalLow(boolean b) {

    }

    @Override
    public void onTurnStart() {

    }

    @Override
    public void onTurnCompleted() {

    }

    @Override
    public void onRecomputeRouteStarted() {

    }

    @Override
    public void onRecomputeRouteFinished(boolean b) {

    }

    @Override
    public void onPassPassed(String s, int i) {

    }

    @Override
    public void onUpdateNextPass(int i) {

    }

    @Override
    public void onSatelliteValidCountChanged(int i) {

    }
}
