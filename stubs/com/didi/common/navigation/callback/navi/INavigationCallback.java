/*
 * Stand-in for the navigation SDK's guidance callback (com.didi.common.navigation.callback.navi.INavigationCallback).
 * The stand-in engine (DidiNavigation) only reports the distance and time left and the arrival.
 */
package com.didi.common.navigation.callback.navi;

import android.graphics.drawable.Drawable;

import com.didi.common.navigation.data.LaneInfo;
import com.didi.common.navigation.data.TtsText;

public interface INavigationCallback {
    void onVoiceBroadcast(TtsText ttsText);

    void onOffRoute();

    void onArriveDestination();

    void onTurnDirection(int direction, long[] extra);

    void onSetDistanceToNextEvent(int meters);

    void onSetDistanceTotalLeft(int meters);

    void onSetNextRoadName(String name);

    void onShowCameraEnlargement(String name, Drawable drawable);

    void onHideCameraEnlargement();

    void onShowCrossingEnlargement(String name, Drawable drawable);

    void onHideCrossingEnlargement();

    void onGpsStatusChanged(boolean good);

    void onGpsSwitched(boolean on);

    void onRecomputeRouteFinished(boolean success);

    void onRecomputeRouteStarted();

    void onSatelliteValidCountChanged(int count);

    void onTurnCompleted();

    void onTurnStart();

    void onEnterMountainRoad();

    void onExitMountainRoad();

    void onUpdateDrivingRoadName(String name);

    void onSetTimeTotalLeft(int minutes);

    void onShowLanePicture(String name, LaneInfo laneInfo);

    void onHideLanePicture();

    void onPassPassed(String name, int index);

    void onUpdateNextPass(int index);

    void onHighWayEntry(String name);

    void onHighWayExit(String name);

    void onParallelRoad(boolean hasParallel, boolean onMain);

    void onFullScreen();

    void onResetState();

    void onGpsSignalLow(boolean low);

    void onNearRoad(boolean near);
}
