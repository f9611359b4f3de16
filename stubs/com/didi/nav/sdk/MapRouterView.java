/*
 * Stand-in for the navigation SDK's map router view (com.didi.nav.sdk.MapRouterView): a frame that
 * holds the vendor map view and forwards the life-cycle calls to it; the best-view margin is kept.
 * Nothing is drawn. The router part (initMapRouter's presenter) keeps the trip strategy that the app
 * sets, plans its route from the strategy's start, end and pass points, shows the app's card view and
 * bottom view, and turns a click on the app's navigation button into in-app navigation mode (the
 * strategy is told onStartNaviSuccess; toggling back tells it onStopNavi).
 */
package com.didi.nav.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import android.view.View;
import android.view.ViewGroup;

import com.didi.common.navigation.data.NaviUserInfo;
import com.didi.map.outer.map.MapView;
import com.didi.nav.sdk.driver.widget.card.NaviCardViewProvider;
import com.didi.nav.sdk.driver.widget.card.NaviViewProvider;
import com.didichuxing.map.maprouter.sdk.base.MapRouterContract;
import com.didichuxing.map.maprouter.sdk.base.NaviInfoListener;
import com.didichuxing.map.maprouter.sdk.base.NaviPoint;
import com.didichuxing.map.maprouter.sdk.base.NaviStrategy;
import com.didichuxing.map.maprouter.sdk.base.PassengerInfo;
import com.didichuxing.map.maprouter.sdk.base.WayPoint;

import java.util.ArrayList;
import java.util.List;

public class MapRouterView extends FrameLayout {
    private final MapView mapView;
    private final int[] bestViewMargin = new int[4];
    private NaviCardViewProvider.Factory cardFactory;
    private Object carMarker;
    private ViewGroup dependenciesView;
    private final RouterPresenter presenter = new RouterPresenter();

    public MapRouterView(Context context) {
        this(context, null);
    }

    public MapRouterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MapView getMapView() {
        return mapView;
    }

    /** left, right, top, bottom */
    public void setBestViewMargin(int left, int right, int top, int bottom) {
        bestViewMargin[0] = left;
        bestViewMargin[1] = right;
        bestViewMargin[2] = top;
        bestViewMargin[3] = bottom;
    }

    public int[] getBestViewMargin() {
        return bestViewMargin.clone();
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    public void onStart() {
        mapView.onStart();
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onStop() {
        mapView.onStop();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void setNaviCardViewFactory(NaviCardViewProvider.Factory factory) {
        this.cardFactory = factory;
    }

    public void setCustomCarMarkerRes(Object marker) {
        this.carMarker = marker;
    }

    public Object getCustomCarMarkerRes() {
        return carMarker;
    }

    public void setCustomDependenciesView(ViewGroup view) {
        this.dependenciesView = view;
    }

    public MapRouterContract.Presenter getPresenter() {
        return presenter;
    }

    /** The presenter of this router view. */
    public class RouterPresenter implements MapRouterContract.Presenter {
        private NaviStrategy strategy;
        private boolean naviMode;
        private boolean showPeerLocation;
        private int stage = -1;
        private int bizType;
        private String orderId;
        private String versionName;
        private NaviUserInfo userInfo;
        private View bottomView;
        private NaviInfoListener naviInfoListener;
        private List<PassengerInfo> passengers = new ArrayList<>();
        private final List<Object> route = new ArrayList<>();

        @Override
        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        @Override
        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        @Override
        public boolean isStarted() {
            return strategy != null;
        }

        @Override
        public void setStrategy(NaviStrategy strategy) {
            if (this.strategy != null && naviMode) {
                naviMode = false;
                this.strategy.onStopNavi();
            }
            this.strategy = strategy;
            route.clear();
            if (strategy == null) {
                return;
            }
            NaviPoint start = strategy.getStartPoint();
            NaviPoint end = strategy.getEndPoint();
            List<WayPoint> pass = strategy.getWayPoints();
            route.add(start);
            if (pass != null) {
                route.addAll(pass);
            }
            route.add(end);
            attachAppViews();
        }

        private void attachAppViews() {
            NaviCardViewProvider provider = cardFactory != null ? cardFactory.create() : null;
            if (provider != null) {
                View card = provider.getNaviCardView();
                if (card != null && card.getParent() == null) {
                    addView(card);
                }
                if (provider instanceof NaviViewProvider) {
                    View button = ((NaviViewProvider) provider).getNaviButton();
                    if (button != null) {
                        button.setOnClickListener(v -> {
                            if (!naviMode) {
                                toggleNaviMode();
                            }
                        });
                    }
                }
            }
            if (bottomView != null && bottomView.getParent() == null) {
                (dependenciesView != null ? dependenciesView : MapRouterView.this).addView(bottomView);
            }
        }

        public NaviStrategy getStrategy() {
            return strategy;
        }

        /** start point, pass points, end point of the planned route */
        public List<Object> getRoute() {
            return new ArrayList<>(route);
        }

        @Override
        public void setUserInfo(NaviUserInfo userInfo) {
            this.userInfo = userInfo;
        }

        @Override
        public void setBottomView(View bottomView) {
            this.bottomView = bottomView;
        }

        @Override
        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void setStage(int stage) {
            this.stage = stage;
        }

        public int getStage() {
            return stage;
        }

        @Override
        public void setNaviInfoListener(NaviInfoListener listener) {
            this.naviInfoListener = listener;
        }

        @Override
        public void setPassengers(List<PassengerInfo> passengers) {
            this.passengers = passengers;
        }

        public List<PassengerInfo> getPassengers() {
            return passengers;
        }

        @Override
        public void setShowPeerLocation(boolean show) {
            this.showPeerLocation = show;
        }

        public boolean isShowPeerLocation() {
            return showPeerLocation;
        }

        @Override
        public boolean isNaviMode() {
            return naviMode;
        }

        @Override
        public void toggleNaviMode() {
            if (strategy == null) {
                return;
            }
            naviMode = !naviMode;
            if (naviMode) {
                strategy.onStartNaviSuccess();
            } else {
                strategy.onStopNavi();
            }
        }

        @Override
        public void destroy() {
            setStrategy(null);
            naviInfoListener = null;
        }
    }
}
