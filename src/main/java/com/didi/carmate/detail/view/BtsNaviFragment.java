/*
 * Runs turn-by-turn navigation on a map view supplied by the host. The host sets the map, the
 * route points and the close listener before the view is created; onViewCreated then starts
 * navigation and binds the close button. beginNavigation places the start and end markers,
 * initialises NaviEngine, registers the state and event listeners, shows a cancelable loading
 * dialog and starts the route. onNaviStart dismisses the dialog and slides the navigation bar in,
 * and the engine events then keep its distance, road name and speed up to date. Arrival, passing a
 * waypoint, the close button and cancelling the loading dialog all end in the NaviCloseListener,
 * and stopNavi releases the screen, stops the engine and removes the markers kept in passOverlays.
 */
package com.didi.carmate.detail.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.map.MapMarkers;
import com.didi.carmate.common.navi.NaviEngine;
import com.didi.carmate.common.navi.NaviEventListener;
import com.didi.carmate.common.navi.NaviRouteParams;
import com.didi.carmate.common.navi.GpsUtils;
import com.didi.carmate.common.tts.TtsPlayer;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailResources;
import com.didi.galrotra.detail.map.navi.BtsNaviBar;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.framework.utils.IntentUtil;
import com.didi.carmate.framework.AppContextHolder;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.common.map.element.MapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.data.NavArrivedEventBackInfo;
import com.didi.sdk.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class BtsNaviFragment extends Fragment {
    /**
     * When true, speed updates read both speed and speed limit from NaviEngine instead of using
     * the value passed to the callback.
     */
    private boolean speedMode = false;

    /**
     * Supplied by the host; beginNavigation does nothing without it, and stopNavi skips clearing
     * the map and markers when it is null.
     */
    private BtsMapView mapView;
    private ViewGroup naviContainer;
    private BtsNaviBar naviBar;

    /**
     * Both points must be set through setRoutePoints before onViewCreated; if either is null,
     * navigation does not start and the close button is not bound.
     */
    private LatLng startPoint;
    private LatLng endPoint;

    private CommonDialog loadingDialog;
    /**
     * Markers this fragment added to the map; created on first add and removed and reset to null
     * in stopNavi.
     */
    private List<MapElement> passOverlays;

    private NaviCloseListener closeListener;

    public void setMapView(BtsMapView mapView) {
        this.mapView = mapView;
    }

    public void setCloseListener(NaviCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * 设置导航引擎的地图边距，底部使用传入值
     */
    public void applyMapSpan(int bottom) {
        // Without a map there is no span to copy, so the engine padding is left unchanged.
        if (mapView == null) {
            return;
        }

        // Left, top and right come from the current map span and only the bottom is replaced, so a
        // bottom of 200 keeps the other three edges as they are.
        BtsMapView.SpanInfo span = mapView.getSpan();
        NaviEngine.setMapPadding(span.left, span.top, span.right, bottom);
    }

    public void stopNaviEngine() {
        NaviEngine.stopEngine();
    }


    private NaviEngine.NaviStateListener naviErrorListener = new NaviEngine.NaviStateListener() {
        @Override
        public void onNaviError(int errCode) {
            // Toasts need the activity, so errors that arrive after the fragment is detached are
            // dropped without a toast or voice prompt.
            if (getBaseActivity() == null) {
                return;
            }
            Logger.getLogger().debug(LogBuilder.create().append("sctx onNaviError->").append(errCode).toString());
            dismissLoading();

            // Codes 1 to 3 each show their own failure toast and any other code shows none, while
            // the failure voice prompt below plays for every code.
            switch (errCode) {
                case 1:
                    ToastUtils.showToast(getBaseActivity(), ResUtils.getString(DetailResources.StringRes.bts_navi_failed_tip_not_init));
                    break;
                case 2:
                    ToastUtils.showToast(getBaseActivity(), ResUtils.getString(DetailResources.StringRes.bts_navi_failed_tip_not_set_route));
                    break;
                case 3:
                    ToastUtils.showToast(getBaseActivity(), ResUtils.getString(DetailResources.StringRes.bts_navi_failed_tip_too_close));
                    break;
                default:
                    break;
            }
            TtsPlayer.play(AppContextHolder.getAppContext(), DetailResources.StringRes.bts_navi_voice_tip_failed, 40, true);
        }

        @Override
        public void onNaviStart() {
            // Dismissing the loading dialog is posted to the main thread rather than done inline
            // in the callback.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                }
            });

            // 设置导航条进场动画
            Animation animFromTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
            // The set moves the bar down from one own height above its place while fading it in
            // from 25% to full opacity, both over the 300 ms set below.
            AlphaAnimation alphaAnim = new AlphaAnimation(0.25f, 1f);

            AnimationSet animSet = new AnimationSet(false);
            animSet.addAnimation(animFromTop);
            animSet.addAnimation(alphaAnim);
            animSet.setDuration(300);
            animSet.setAnimationListener(animationListener);

            // The container is created GONE in onCreateView and only becomes visible here, once
            // the engine reports that navigation has started.
            naviContainer.setVisibility(View.VISIBLE);
            naviContainer.startAnimation(animSet);
        }
    };

    private Animation.AnimationListener animationListener;
    private NaviEventListener naviEventListener = new NaviEventListener() {
        @Override
        public void onRemainDistance(int r, long[] ints) {
            naviBar.setRemainDistance(r);
        }

        @Override
        public void onSetDistanceToNextEvent(int d) {
            naviBar.setVeerDistance(d);
        }

        @Override
        public void onRoadNameChanged(String r) {
            naviBar.setRoadName(r);
        }

        @Override
        public void onSpeedChanged(int s) {
            // In both modes a speed below 10 sets the limit to 0; for example a speed of 8 gives a
            // limit of 0, and 40 shows the engine's current limit.
            if (speedMode) {
                naviBar.setSpeed(NaviEngine.getSpeed());
                naviBar.setSpeedLimit(NaviEngine.getSpeed() < 10 ? 0 : NaviEngine.getSpeedLimit());
            } else {
                naviBar.setSpeed(s);
                if (s < 10) {
                    naviBar.setSpeedLimit(0);
                } else {
                    naviBar.setSpeedLimit(NaviEngine.getSpeedLimit());
                }
            }
        }

        @Override
        public void onArriveDestination(NavArrivedEventBackInfo navArrivedEventBackInfo) {
            // Speed and limit are zeroed before the close listener is told, so the bar no longer
            // shows a moving speed.
            Logger.getLogger().debug("sctx onArriveDestination");
            naviBar.setSpeed(0);
            naviBar.setSpeedLimit(0);

            notifyCloseListener();
        }




        @Override
        public void onPassPassed(String s, NavArrivedEventBackInfo info) {
            // Passing a waypoint ends navigation the same way as arriving at the destination.
            Logger.getLogger().debug(StringUtils2.concat("sctx onPassPassed", "s = ", s));
        
            notifyCloseListener();
        }

    };

    /**
     * The view is built in code: a LinearLayout holding one full-width BtsNaviBar, kept hidden
     * until navigation starts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        LinearLayout container2 = new LinearLayout(inflater.getContext());
        naviContainer = container2;
        naviBar = new BtsNaviBar(inflater.getContext());
        naviBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container2.addView(naviBar);
        container2.setVisibility(View.GONE);
        return container2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without both route points there is nothing to navigate, so the fragment stays hidden and
        // idle.
        if (startPoint == null || endPoint == null) {
            return;
        }

        startNavi();

        bindCloseButton();
    }

    private void bindCloseButton() {
        naviBar.setOnCloseVisibility(View.VISIBLE);
        naviBar.setOnCloseClicked(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                notifyCloseListener();
            }
        });
    }

    /**
     * Every close path goes through here; without a listener the request is silently dropped.
     */
    private void notifyCloseListener() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed while the activity is still attached, since
        // dismissLoading does nothing without it.
        dismissLoading();
        super.onDestroy();
    }

    /**
     * Must be called before the view is created for navigation to start on its own; startNavi can
     * also be called later.
     */
    public void setRoutePoints(LatLng start, LatLng end) {
        this.startPoint = start;
        this.endPoint = end;
    }

    /**
     * Rejects missing points, then resets the bar to a remaining distance of 0, the straight-line
     * distance between the points and a placeholder road name until engine events arrive.
     */
    public void startNavi() {
        if (startPoint == null || endPoint == null) {
            Logger.getLogger().error("参数错误，不能进行导航");
            return;
        }
        NaviRouteParams params = new NaviRouteParams();
        params.startPoint = startPoint;
        params.endPoint = endPoint;

        naviBar.setRemainDistance(0);
        // The straight-line distance is cast to int, dropping any fraction.
        naviBar.setVeerDistance((int) GpsUtils.getDistance(params.startPoint, params.endPoint));
        naviBar.setRoadName("目的地");
        beginNavigation(params);
    }

    /**
     * The order matters: markers and engine set-up come before the listeners, which are registered
     * before the route is started so that no start or error callback is missed.
     */
    private void beginNavigation(NaviRouteParams params) {
        if (getActivity() == null) {
            return;
        }
        if (getMapView3() == null) {
            return;
        }

        if (params.startPoint != null) {
            addOverlay(MapMarkers.createMarker(getMapView3().getMap(), params.startPoint, 1, null));
        }

        if (getContext() != null) {
            // Without a context the engine is not initialised here, yet the following engine calls
            // still run.
            NaviEngine.initEngine(getContext().getApplicationContext(), getMapView3().getMapView());
        }

        // Unlike applyMapSpan, all four edges, bottom included, are copied from the current map
        // span.
        NaviEngine.setMapPadding(mapView.getSpan().left, mapView.getSpan().top,
                mapView.getSpan().right, mapView.getSpan().bottom);

        NaviEngine.addStateListener(naviErrorListener);
        NaviEngine.addEventListener(naviEventListener);

        // Cancelling the dialog is treated as closing navigation, and clearing the field stops
        // dismissLoading from dismissing it a second time.
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), ResUtils.getString(DetailResources.StringRes.bts_navi_tip_loading), true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyCloseListener();
                BtsNaviFragment.this.loadingDialog = null;
            }
        });
        loadingDialog.show("nav_loading");
        if (params.endPoint != null) {
            addOverlay(MapMarkers.createMarker(getMapView3().getMap(), params.endPoint, 6, null));
        }

        // The route is set before the engine is started.
        NaviEngine.startRoute(params);
        NaviEngine.start();
        // The screen stays on until stopNavi releases it.
        IntentUtil.keepScreenOn(getBaseActivity());
    }

    private void addOverlay(Marker overlay) {
        if (passOverlays == null) {
            passOverlays = new ArrayList<>();
        }
        passOverlays.add(overlay);
    }

    /**
     * keepRoute is passed straight to the engine; the markers placed by this fragment are removed
     * either way.
     */
    public void stopNavi(boolean keepRoute) {
        Logger.getLogger().info("sctx stopNavi");
        dismissLoading();
        IntentUtil.releaseScreenOn(getBaseActivity());
        NaviEngine.stopEngine(keepRoute);
        // 清除画的marker
        if (mapView != null) {
            mapView.clearNaviState();
            if (passOverlays != null) {
                for (MapElement overlay : passOverlays) {
                    mapView.removeOverlay(overlay);
                }
                passOverlays = null;
            }
        }
    }

    private void dismissLoading() {
        // Both the dialog and an attached activity are required; when the activity is gone the
        // reference is kept and nothing is dismissed.
        if (loadingDialog != null && getBaseActivity() != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Returns null when detached; the host activity must be a BtsBaseActivity or the cast throws.
     */
    private BtsBaseActivity getBaseActivity() {
        return (BtsBaseActivity) getActivity();
    }

    private BtsMapView getMapView3() {
        return mapView;
    }


    /**
     * Implemented by the host to react when navigation ends by arrival, waypoint, close tap or
     * cancelled loading.
     */
    public interface NaviCloseListener {
        void onClose();
    }

}
