/*
 * Runs in-app turn-by-turn navigation on a map view supplied by the host, and shows its progress
 * in a navigation bar overlay. The host sets the map view, role flags, route points and event bus
 * before the view is created. onViewCreated then picks a leg: driver role goes from the current
 * location to startPoint, any other role to endPoint. It announces the leg through a NaviEvent on
 * the bus and through TTS, then calls startNavigation. startNavigation prepares the map and
 * NaviManager and shows a loading dialog. NaviManager's status listener ends the loading on error
 * or start, its callback feeds distances, turns and road names into the bar, and stopNavi undoes
 * what startNavigation set up.
 */
package com.didi.galrotra.detail.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.location.BtsWzConfig;
import com.didi.galrotra.common.location.EmptyLocateListener;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.map.BtsMapHelper;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.galrotra.common.navi.EmptyNaviCallback;
import com.didi.galrotra.common.navi.NaviLocationUtil;
import com.didi.galrotra.common.navi.NaviManager;
import com.didi.galrotra.common.navi.RoutePoints;
import com.didi.galrotra.common.report.PosReportManager;
import com.didi.carmate.common.tts.TtsPlayer;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.detail.R;
import com.didi.galrotra.detail.base.BtsTopController;
import com.didi.galrotra.detail.common.GuideListener;
import com.didi.galrotra.detail.func.sctx.DriverSctxController;
import com.didi.galrotra.detail.func.sctx.SctxNavigator;
import com.didi.galrotra.detail.map.navi.BtsNaviBar;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.data.LaneInfo;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import org.simple.eventbus.EventBus;

public class BtsNavingFragment extends Fragment {

    /**
     * Tag for NaviEvent posts; postVoiceTip and onNaviError pass the same literal rather than this
     * constant, so the two must stay equal for subscribers.
     */
    public static final String EVENT_NAVI = "event_navi";

    /**
     * Set by setRoutePoints; if either point is still null when the view is created, no navigation
     * starts and the root view stays GONE.
     */
    private LatLng startPoint;
    private LatLng endPoint;

    /**
     * Chooses the leg in onViewCreated, is passed as the role flag to NaviManager.setRouteParams,
     * and decides the value 1 (driver) or 2 reported when closing.
     */
    private boolean isDriverRole;
    /**
     * isForOthers and isStationOrder only choose which announcement strings are used.
     */
    private boolean isForOthers;
    private boolean isStationOrder;

    private View safeTipBar;
    private TextView safeTipText;

    /**
     * Assigned in startNavigation and set back to null by dismissLoading or by the dialog's
     * cancel, so non-null means a progress dialog may still be on screen.
     */
    private BtsDialog loadingDialog;
    private BtsNaviBar naviBar;
    private View rootView;

    private boolean gpsAlertShown = false;
    /**
     * Set only by disableStartVoice and never reset here; it silences announcements in
     * showDestinationRoute but not in showStartRoute.
     */
    private boolean startVoiceDisabled = false;
    private boolean isSafeTipShown;

    /**
     * Must be given through setMapView before a route is shown; startNavigation silently returns
     * while it is null.
     */
    private BtsMapView mapView;

    /**
     * Receives every NaviEvent; it must be non-null, through setEventBus or initNavi, before any
     * route is shown or a navigation error arrives.
     */
    private EventBus eventBus;

    public void setMapView(BtsMapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Call before the view is created; isSafeTipShown is applied in onCreateView, and later
     * changes must go through setSafeTipVisible.
     */
    public void setRoleFlags(boolean isDriverRole, boolean isForOthers, boolean isStationOrder, boolean isSafeTipShown) {
        this.isDriverRole = isDriverRole;
        this.isForOthers = isForOthers;
        this.isStationOrder = isStationOrder;
        this.isSafeTipShown = isSafeTipShown;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bts_order_naving_fragment, container, false);
        safeTipBar = rootView.findViewById(R.id.bts_navi_safe_tip_bar);
        safeTipText = ((TextView) rootView.findViewById(R.id.bts_navi_safe_tip));
        updateSafeTip(isSafeTipShown);
        View immersiveView = rootView.findViewById(R.id.immersive_view);
        // When the status bar compat mode is used, the placeholder view is sized to the status bar
        // height so the overlay starts below it; otherwise the layout's own height is kept.
        if (ScreenUtils.shouldUseStatusBarCompat()) {
            ViewGroup.LayoutParams layoutParams = immersiveView.getLayoutParams();
            layoutParams.height = ScreenUtils.getStatusBarHeight();
            immersiveView.setLayoutParams(layoutParams);
        }

        naviBar = (BtsNaviBar) rootView.findViewById(R.id.bts_navi_bar);
        // Hidden until onNaviStarted slides it in, so if navigation never starts the bar is never
        // shown.
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Does nothing before onCreateView because both views are still null; the value kept in the
     * isSafeTipShown field is applied once the views exist.
     */
    private void updateSafeTip(boolean isSafeTipShown) {
        if (safeTipText != null && safeTipBar != null) {
            if (isSafeTipShown) {
                safeTipText.setText(ResourceStrings.getString2(R.string.bts_safe_navi_tip));
                safeTipBar.findViewById(R.id.bts_navi_safe_tip_bar).setVisibility(View.VISIBLE);
            } else {
                safeTipBar.findViewById(R.id.bts_navi_safe_tip_bar).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Supplied by setAnimationListener and attached to the entry animation in onNaviStarted; it
     * must be set before navigation starts, and null means no callbacks.
     */
    private Animation.AnimationListener animationListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Turns the status bar lighting flag off for as long as the fragment is attached; onDetach
        // turns it back on.
        StatusBarLightingCompat.setStatusBarBgLightning(getActivity(), false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        StatusBarLightingCompat.setStatusBarBgLightning(getActivity(), true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Without both points neither the route nor the close button is set up.
        if (startPoint == null || endPoint == null) {
            return;
        }

        // Other roles call showDestinationRoute(false), so their first NaviEvent has active false.
        if (isDriverRole) {
            showStartRoute();
        } else {
            showDestinationRoute(false);
        }

        initCloseButton();
    }

    private void initCloseButton() {
        naviBar.setOnCloseVisibility(View.VISIBLE);
        naviBar.setOnCloseClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDetailPage();
                // Tags the clicked view with "to" set to 1 for the driver role and 2 otherwise,
                // after the page has been asked to finish.
                OmegaSDK.putViewAttr(v, "to", BtsNavingFragment.this.isDriverRole ? 1 : 2);
            }
        });
    }

    /**
     * Acts only when the host is a BtsDetailPageActivity. It finishes the page through its top
     * controller and, if that controller is a GuideListener, reports 1 for the driver role or 2
     * otherwise. The loading dialog's cancel also uses this path.
     */
    private void closeDetailPage() {
        BtsDetailPageActivity detailPage = (getActivity() instanceof BtsDetailPageActivity)
                ? (BtsDetailPageActivity) getActivity() : null;

        if (detailPage != null) {
            BtsTopController detailCtr = detailPage.getTopController();
            if (detailCtr != null) {
                detailCtr.finishPage();
            }

            if (detailCtr instanceof GuideListener) {
                ((GuideListener) detailCtr).onItemAdded(isDriverRole ? 1 : 2);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Dismisses any pending loading dialog while the fragment can still reach its activity.
        dismissLoading();
        super.onDestroy();
    }

    public void disableStartVoice() {
        startVoiceDisabled = true;
    }

    public void setRoutePoints(LatLng startPoint, LatLng endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public void setSafeTipVisible(boolean isSafeTipShown) {
        this.isSafeTipShown = isSafeTipShown;
        updateSafeTip(isSafeTipShown);
    }

    /**
     * Resolves the string resource into the event text and copies both flags. A failing resource
     * lookup or an unset bus stops the announcement before anything is posted.
     */
    private void postVoiceTip(boolean active, boolean announce, @StringRes int tips) {
        NaviEvent event = new NaviEvent();
        event.active = active;
        event.announce = announce;
        event.text = ResourceStrings.getString2(tips);
        eventBus.post(event, "event_navi");
    }

    /**
     * For others on a non-station order, the posted text comes from the title string while TTS
     * speaks the tip string. For station orders both use the station string.
     */
    public void showStartRoute() {
        if (isForOthers) {
            postVoiceTip(false, true, isStationOrder
                    ? R.string.bts_navi_voice_station_start : R.string.bts_driver_title_navi_to_start);
            TtsPlayer.playTtsByResId(AppContext.getAppContext(),
                    isStationOrder ? R.string.bts_navi_voice_station_start : R.string.bts_navi_voice_tip_to_start,
                    true);
        } else {
            postVoiceTip(false, true, R.string.bts_navi_voice_start_for_me);
            TtsPlayer.playTtsByResId(AppContext.getAppContext(),
                    R.string.bts_navi_voice_start_for_me, true);
        }

        // The route runs from the current location to the pickup startPoint, not to endPoint.
        RoutePoints routePoints = new RoutePoints();
        routePoints.start = LocationHelper.getLatLng();
        routePoints.end = startPoint;

        // Presets the bar before the engine sends updates: direction icon 0, straight-line
        // distance as the next-turn distance, and a fixed road label.
        naviBar.setDirectionIcon(0);
        // The distance is truncated by the int cast, e.g. 152.8 becomes 152, in whatever unit
        // NaviLocationUtil returns.
        naviBar.setVeerDistance((int) NaviLocationUtil.distanceBetween(routePoints.start, routePoints.end));
        naviBar.setNextRoadName("目的地");

        startNavigation(routePoints);
    }

    /**
     * voiceTip becomes the event's active flag. When disableStartVoice was called, no event or TTS
     * is produced, but the route still starts. Unlike showStartRoute, the bar is not preset.
     */
    public void showDestinationRoute(boolean voiceTip) {
        if (!startVoiceDisabled) {
            if (isForOthers) {
                postVoiceTip(voiceTip, true,
                        isStationOrder ? R.string.bts_navi_voice_station_end
                                : R.string.bts_driver_title_navi_to_destination);

                TtsPlayer.playTtsByResId(AppContext.getAppContext(),
                        isStationOrder ? R.string.bts_navi_voice_station_end
                                : R.string.bts_navi_voice_tip_to_destination,
                        true);
            } else {

                postVoiceTip(voiceTip, true, R.string.bts_navi_voice_to_for_me);
                TtsPlayer.playTtsByResId(AppContext.getAppContext(),
                        R.string.bts_navi_voice_to_for_me, true);
            }
        }

        RoutePoints routePoints = new RoutePoints();
        // May be null, in which case startNavigation adds no start marker.
        routePoints.start = LocationHelper.getLatLng();
        routePoints.end = endPoint;

        startNavigation(routePoints);
    }

    /**
     * Does nothing when the fragment is detached or has no map view; the order below matters
     * because the engine is started last.
     */
    private void startNavigation(RoutePoints rps) {
        if (getActivity() == null || getNaviMapView() == null) {
            return;
        }

        // Clears the map first so markers from a previous route do not remain next to the new
        // ones.
        getNaviMapView().clearMap();

        if (rps.start != null) {
            BtsMapHelper.addMarkerOfType(
                    getNaviMapView().getMap(), rps.start,
                    1, null);
        }

        if (rps.end != null) {
            BtsMapHelper.addMarkerOfType(
                    getNaviMapView().getMap(), rps.end,
                    6, null);
        }

        // Closes the SctxNavigator session before NaviManager is initialised on the same map view.
        SctxNavigator.closeNavi(true);
        NaviManager.init(getContext().getApplicationContext(), getNaviMapView().getMapView());
        // Both listeners are registered before startNavi so that onNaviStarted or onNaviError from
        // this start reach the fragment.
        NaviManager.setNaviStatusListener(naviErrorListener);
        NaviManager.setNaviCallback(naviEventListener);

        // If the user cancels the dialog, the detail page is closed and the reference is dropped,
        // so dismissLoading will not try to dismiss it again.
        loadingDialog = BtsDialogFactory.showCancelableProgressDialog(getActivity(),
                ResourceStrings.getString2(R.string.bts_navi_tip_loading),
                true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        closeDetailPage();
                        loadingDialog = null;
                    }
                });
        loadingDialog.show("nav_loading");

        NaviManager.setRouteParams(rps, isDriverRole);
        NaviManager.startNavi(DriverSctxController.isSyncTripStarted());

        PosReportManager.onNavigationStart();

        // The wake lock is released only in stopNavi, so every started navigation needs a matching
        // stopNavi.
        DeviceUtils.acquireWakeLock(getBaseActivity());
    }

    /**
     * Reverses startNavigation step by step; clearGde is passed straight to NaviManager.stopNavi,
     * and clearing the map is skipped when no map view was set.
     */
    public void stopNavi(boolean clearGde) {
        LogUtils2.debug("sctx stopNavi");
        dismissLoading();

        DeviceUtils.releaseWakeLock(getBaseActivity());
        NaviManager.stopNavi(clearGde);
        PosReportManager.onNavigationStop();

        if (getNaviMapView() != null) {
            getNaviMapView().clearMap();
        }
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    /**
     * Needs both a dialog and an attached activity. Dismissal is handed to the activity's
     * controller through dismissWhenReady. Clearing the field stops a second dismissal; when there
     * is no activity, the reference is kept.
     */
    private void dismissLoading() {
        if (loadingDialog != null && getBaseActivity() != null) {
            loadingDialog.dismissWhenReady(getBaseActivity().getController());
            loadingDialog = null;
        }
    }

    /**
     * Returns null once detached, and the cast throws if the host is not a BtsBaseActivity.
     */
    private BtsBaseActivity getBaseActivity() {
        return (BtsBaseActivity) getActivity();
    }

    private BtsMapView getNaviMapView() {
        return mapView;
    }

    private NaviManager.NaviStatusListener naviErrorListener
            = new NaviManager.NaviStatusListener() {

        // Ignored once detached. Otherwise the loading dialog is dismissed, and types 1 to 3 each
        // show their own error toast while any other type shows none. Every type then posts a
        // NaviEvent and plays the failure TTS.
        @Override
        public void onNaviError(int type) {
            if (getBaseActivity() == null) {
                return;
            }

            LogUtils2.info(ReusableStringBuilder.getInstance()
                    .append("sctx onNaviError->").append(type).toString());

            dismissLoading();

            switch (type) {
                case 1: {
                    ToastHelper.showShortError(getBaseActivity(),
                            ResourceStrings.getString2(R.string.bts_navi_failed_tip_not_init));
                    break;
                }

                case 2: {
                    ToastHelper.showShortError(getBaseActivity(),
                            ResourceStrings.getString2(R.string.bts_navi_failed_tip_not_set_route));
                    break;
                }

                case 3: {
                    ToastHelper.showShortError(getBaseActivity(),
                            ResourceStrings.getString2(R.string.bts_navi_failed_tip_too_close));
                    break;
                }
            }

            // Every field of this event has its default value: announce false, active false, text
            // null.
            NaviEvent event = new NaviEvent();
            event.announce = false;
            eventBus.post(event, "event_navi");

            TtsPlayer.playTtsByResId(AppContext.getAppContext(),
                    R.string.bts_navi_voice_tip_failed, true);
        }

        // Reveals the bar by sliding it from one of its own heights above (-1f relative to self)
        // down to 0 while its alpha goes from 0.25 to 1, both over 300 ms. AnimationSet(false)
        // lets each child keep its own interpolator.
        @Override
        public void onNaviStarted() {
            dismissLoading();

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.25f, 1.0f);
            AnimationSet animSet = new AnimationSet(false);
            animSet.addAnimation(translateAnimation);
            animSet.addAnimation(alphaAnimation);

            animSet.setDuration(300);
            animSet.setAnimationListener(animationListener);

            rootView.setVisibility(View.VISIBLE);
            rootView.startAnimation(animSet);
        }
    };

    private EmptyNaviCallback naviEventListener = new EmptyNaviCallback() {
        @Override
        public void onSetDistanceTotalLeft(int distance) {
            naviBar.setLeftDistance((float) distance);

            // Below 10 the bar shows 0 remaining time, otherwise NaviManager's estimate; e.g. 8
            // shows 0, while 500 shows getRemainTime().
            if (distance < 10) {
                naviBar.setLeftTime(0);
            } else {
                naviBar.setLeftTime(NaviManager.getRemainTime());
            }
        }

        @Override
        public void onSetTimeTotalLeft(int time) {
        }

        @Override
        public void onArriveDestination() {
            // 剩余距离、时间都为0
            naviBar.setLeftDistance(0);
            naviBar.setLeftTime(0);

            // Arrival is announced only through TTS; no NaviEvent is posted.
            TtsPlayer
                    .playTtsByResId(AppContext.getAppContext(),
                            R.string.bts_navi_voice_tip_finished, true);
        }

        @Override
        public void onTurnDirection(int action, long[] extraInfo) {
            // The engine's action code is used directly as the bar's icon code, replacing the 0
            // preset by showStartRoute.
            naviBar.setDirectionIcon(action);
        }

        @Override
        public void onSetDistanceToNextEvent(int distance) {
            naviBar.setVeerDistance(distance);
        }

        @Override
        public void onShowLanePicture(String path, LaneInfo info) {
        }

        @Override
        public void onHideLanePicture() {
        }

        @Override
        public void onSetNextRoadName(String name) {
            naviBar.setNextRoadName(name);
        }

        @Override
        public void onNearRoad(boolean isOnRoad) {
        }

        @Override
        public void onGpsSignalLow(boolean isInTunnel) {
        }
    };

    private EmptyLocateListener locateListener = new EmptyLocateListener() {
        @Override
        public void onStatusChanged(String provider, int status, String msg) {
            // Status changes from any other provider are ignored.
            if ("gps".equals(provider)) {
                // the alert is shown once until the gps status leaves 256 again
                if (status != 256) {
                    gpsAlertShown = false;

                } else if (!gpsAlertShown) {
                    String tip = ResourceStrings.getString2(R.string.bts_navi_tip_need_location_permission);
                    if (getBaseActivity() != null) {
                        BtsDialogFactory.showOneButtonDialogCancelable(
                                getBaseActivity(), tip,
                                ResourceStrings.getString2(R.string.bts_common_dlg_i_got_it),
                                true, null).show("gps_alert");
                    }
                    // Set even when no activity is attached, so in that case the alert is skipped
                    // rather than deferred.
                    gpsAlertShown = true;
                }
            }
        }

        @Override
        public BtsWzConfig getLocateConfig() {
            // Builds a fresh config on each call: no Wz, normal interval, and this module's name
            // as tag.
            return new BtsWzConfig()
                    .setNeedWz(false)
                    .setFrequency(BtsWzConfig.NORMAL_INTERVAL)
                    .setModuleName("NavingFragment");
        }
    };

    /**
     * Call before showing a route; initNavi falls back to EventBus.getDefault() only when no bus
     * was set here.
     */
    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * 独立导航页(BtsNaviActivity)在规划路线前调用: 未指定总线时事件发到全局总线.
     */
    public void initNavi() {
        if (eventBus == null) {
            eventBus = EventBus.getDefault();
        }
    }

    /**
     * Payload posted under "event_navi"; the two-argument constructor leaves active false.
     */
    public static class NaviEvent {
        public boolean announce;
        public boolean active;
        public String text;

        public NaviEvent(boolean announce, String text) {
            this.announce = announce;
            this.text = text;
        }

        public NaviEvent() {
        }
    }
}
