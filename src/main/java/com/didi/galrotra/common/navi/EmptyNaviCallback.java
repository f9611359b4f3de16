/*
 * Supplies a do-nothing implementation of the navigation callback interface: every one of its
 * callbacks has an empty body, so any state, distance, road name, drawable or lane data passed in
 * is discarded. Because the class is public and not final, a caller can extend it and override
 * just the events it needs, leaving the rest as no-ops.
 */
package com.didi.galrotra.common.navi;

import android.graphics.drawable.Drawable;

import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.data.LaneInfo;
import com.didi.common.navigation.data.TtsText;
import com.didi.hotpatch.Hack;

public class EmptyNaviCallback implements INavigationCallback {
    /**
     * The constructor sets up no state, and the class declares no fields, so any two instances
     * behave identically.
     */
    public EmptyNaviCallback() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onVoiceBroadcast(TtsText ttsText) {

    }

    @Override
    public void onOffRoute() {

    }

    @Override
    public void onArriveDestination() {

    }

    /**
     * The array argument is neither read nor stored, so its contents and length have no effect
     * here.
     */
    @Override
    public void onTurnDirection(int i, long[] longs) {
    }


    @Override
    public void onSetDistanceToNextEvent(int i) {

    }

    @Override
    public void onSetDistanceTotalLeft(int i) {

    }

    @Override
    public void onSetNextRoadName(String s) {

    }

    /**
     * Drawables passed to the enlargement callbacks are not kept, so this class holds no reference
     * to them after the call returns.
     */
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
    public void onGpsStatusChanged(boolean b) {

    }

    @Override
    public void onGpsSwitched(boolean b) {

    }

    @Override
    public void onRecomputeRouteFinished(boolean b) {

    }

    @Override
    public void onRecomputeRouteStarted() {

    }

    @Override
    public void onSatelliteValidCountChanged(int i) {

    }

    @Override
    public void onTurnCompleted() {

    }

    @Override
    public void onTurnStart() {

    }

    @Override
    public void onEnterMountainRoad() {

    }

    @Override
    public void onExitMountainRoad() {

    }

    @Override
    public void onUpdateDrivingRoadName(String s) {

    }

    @Override
    public void onSetTimeTotalLeft(int i) {

    }

    @Override
    public void onShowLanePicture(String s, LaneInfo laneInfo) {

    }

    @Override
    public void onHideLanePicture() {

    }

    @Override
    public void onPassPassed(String s, int i) {

    }

    @Override
    public void onUpdateNextPass(int i) {

    }

    @Override
    public void onHighWayEntry(String s) {

    }

    @Override
    public void onHighWayExit(String s) {

    }

    @Override
    public void onParallelRoad(boolean b, boolean b1) {

    }

    @Override
    public void onFullScreen() {

    }

    @Override
    public void onResetState() {

    }

    @Override
    public void onGpsSignalLow(boolean b) {

    }

    /**
     * Like every other callback here, this returns immediately with no side effects, so the order
     * of calls does not matter.
     */
    @Override
    public void onNearRoad(boolean b) {

    }
}
