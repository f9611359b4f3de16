/*
 * Runs the driver's map for an order detail in one of two modes, chosen by a state parsed from the
 * order's map info: plain drawing inherited from BtsOuterMapC, or map-router navigation. Loading
 * fixes that state. Each later update either stops navigation (state Other) or configures the
 * router presenter with user info, stage, passengers and a strategy, then loads resources and
 * restarts the strategy once they arrive. Placeholder top and bottom views, sized from the map
 * span, are handed to the router as its card and bottom views. Keeping the screen on, track upload
 * and listener registration start with navigation and are undone in stopSctx, while share-location
 * data toggles the presenter's peer location.
 */
package com.didi.carmate.detail.drv.v.c.map;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.locate.BtsLocateConfig;
import com.didi.carmate.common.locate.BtsLocateListener;
import com.didi.carmate.common.location.HomeConfigLoader;
import com.didi.carmate.common.map.MapUtils;
import com.didi.carmate.common.navi.BtsSctxStrategies;
import com.didi.carmate.common.safe.track.BtsTrackUploadManager;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.cm.navi.vm.NaviEtaVm;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.func.sctx.BtsSctxState;
import com.didi.carmate.detail.func.sctx.net.BtsSctxHelper;
import com.didi.galrotra.detail.func.sharelocation.BtsShareLocation20Store;
import com.didi.carmate.detail.func.sharelocation.BtsShareLocationHelper;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20Info;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20PeerDataRequest;
import com.didi.carmate.detail.map.sctx.SctxResource;
import com.didi.carmate.detail.map.sctx.SctxResourceManager;
import com.didi.carmate.detail.net.model.BtsMapInfo;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.microsys.Logger;
import com.didi.common.map.adapter.didiadapter.converter.LatLngConverter;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.data.NaviUserInfo;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.outer.model.RecommendPoint;
import com.didi.map.setting.sdk.MapSettingManager;
import com.didi.nav.sdk.common.widget.AutoFitTextView;
import com.didi.nav.sdk.common.widget.full.NavFullView;
import com.didi.nav.sdk.driver.widget.card.NaviCardViewProvider;
import com.didi.nav.sdk.driver.widget.card.NaviViewProvider;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.ErrInfo;
import com.didi.sdk.util.SystemUtils;
import com.didi.trackupload.sdk.TrackOptions;
import com.didichuxing.map.maprouter.sdk.base.MapRouterContract;
import com.didichuxing.map.maprouter.sdk.base.NaviInfoListener;
import com.didichuxing.map.maprouter.sdk.base.NaviPoint;
import com.didichuxing.map.maprouter.sdk.base.NaviStrategy;
import com.didichuxing.map.maprouter.sdk.base.PassengerInfo;
import com.didichuxing.map.maprouter.sdk.base.ViaPoint;
import com.didichuxing.map.maprouter.sdk.base.WayPoint;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

/**
 * desc:司机接驾、行程中地图模块
 */
public abstract class BtsDSctxMapC<Model extends BtsDetailDriverModel, Store extends BtsDetailStore<Model>,
        Vm extends BtsBaseVm<Model, Store>> extends BtsOuterMapC implements BtsLocateListener,
        BtsShareLocation20Store.DataListener, BtsShareLocationHelper.Callback,
        NaviViewProvider, NaviCardViewProvider {
    /**
     * Computed only when data is loaded, not on updates; Other means no navigation, and only then
     * are points and routes drawn by the base class.
     */
    private BtsSctxState state = BtsSctxState.Other;
    /**
     * Lets only the first locate result trigger a relocate.
     */
    private boolean needsInitialLocate = true;
    /**
     * Taken lazily from the router view in updateSctx and destroyed and nulled in stopSctx, so the
     * next update fetches a fresh one.
     */
    protected MapRouterContract.Presenter presenter;
    /**
     * Placeholder handed to the router through getNaviButton; it is not added to any layout here.
     */
    protected View naviBtn;
    /**
     * Map info the presenter was last configured with; updateSctx compares it with the store's
     * current info to skip reconfiguring a started presenter.
     */
    private BtsMapInfo mapInfo;
    private View topView;
    private View bottomView;
    private BtsShareLocationHelper shareLocation;
    /**
     * Registered on the first update outside state Other and kept so onDestroy2 can unregister it.
     */
    private BtsShareLocation20Store.DataReceiver dataReceiver;
    /**
     * Callback for the resource load started in updateSctx; stopSctx clears the field.
     */
    private SctxResourceManager.Callback sctxListener = null;

    public BtsDSctxMapC(DetailContext ctx) {
        super(ctx);
    }

    /**
     * The cast to the type variable is erased to BtsDetailDriverModel, so a model of another type
     * throws ClassCastException here.
     */
    @Override
    public void updateData(BtsDetailBaseModel model, boolean regular) {
        onDataUpdated((Model) model, regular);
    }

    @Override
    protected void loadData(BtsDetailBaseModel model, boolean regular) {
        onDataLoaded((Model) model, regular);
    }

    /**
     * The base load runs first; the state is then read from the store's data, not from the data
     * argument.
     */
    protected void onDataLoaded(Model data, boolean regular) {
        super.loadData(data, regular);
        state = getSctxState();
    }

    /**
     * stopSctx checks the presenter for null, so repeated updates in state Other only repeat the
     * cleanup.
     */
    public void onDataUpdated(Model data, boolean regular) {
        if (BtsSctxState.Other == state) {
            stopSctx();
            super.updateData(data, regular);
            return;
        }

        super.updateData(data, regular);

        // Registered once per controller.
        if (dataReceiver == null) {
            dataReceiver = BtsShareLocation20Store.getInstance().register(getActivity2(), this);
        }
        // The presenter is set up before the share-location update, which only acts on a non-null
        // presenter.
        updateSctx();
        onShareDataUpdate();
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // The side views must exist before any height update, since updateTopViewHeight and
        // updateBottomViewHeight use them without null checks.
        ensureSideViews();
        naviBtn = new View(getActivity2()); /*占位*/
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is kept on only while navigating, but onPause clears the flag in every state.
        if (state != BtsSctxState.Other) {
            keepScreenOn();
        }
        if (shareLocation != null) {
            shareLocation.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shareLocation != null) {
            shareLocation.onPause();
        }
        clearScreenOn();
    }

    private void keepScreenOn() {
        getActivity2().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Logger.get().debug("BtsDSctxMapC", "keep screen on");
    }

    private void clearScreenOn() {
        getActivity2().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Logger.get().debug("BtsDSctxMapC", "clear screen on");
    }

    /**
     * Replaces a side view when it is null or already has a parent, keeping the old height; a
     * first creation uses 10 px. For example, a top view attached to a parent with height 120 is
     * replaced by a new, detached view of height 120, and the old one stays where it was. Only the
     * top view is made visible here.
     */
    private void ensureSideViews() {
        int defaultHeight = 10;
        int topViewHeight;
        boolean topViewInvalid;
        if (topView == null) {
            topViewHeight = defaultHeight;
            topViewInvalid = true;
        } else {
            topViewHeight = topView.getLayoutParams().height;
            topViewInvalid = topView.getParent() != null;
        }

        if (topViewInvalid) {
            topView = new View(getActivity2());
            topView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topViewHeight));
            Logger.get().debug("BtsDSctxMapC", "new top view " + topView);
        }
        ViewUtils.show(topView);

        int bottomViewHeight;
        boolean bottomViewInvalid;
        if (bottomView == null) {
            bottomViewHeight = defaultHeight;
            bottomViewInvalid = true;
        } else {
            bottomViewHeight = bottomView.getLayoutParams().height;
            bottomViewInvalid = bottomView.getParent() != null;
        }

        if (bottomViewInvalid) {
            bottomView = new View(getActivity2());
            bottomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomViewHeight));
            Logger.get().debug("BtsDSctxMapC", "new bottom view " + bottomView);
        }
    }

    /**
     * Stops navigation when there is no map view or no store data. Otherwise it configures the
     * router and presenter, returns early when a started presenter's map info is unchanged, and
     * else starts a strategy and loads resources.
     */
    private void updateSctx() {
        if (mapView == null) {
            stopSctx();
            return;
        }

        BtsDetailDriverModel data = (BtsDetailDriverModel) getStore2().getData();
        if (data == null) {
            stopSctx();
            return;
        }
        Logger.get().info("BtsDSctxMapC", "updateSctx start");

        /* 地图常亮 */
        keepScreenOn();

        /* 注冊安全采集 */
        BtsTrackUploadManager.getInstance().startUpload(this.toString(), (int) TrackOptions.UploadIntervalMode.HIGH_FREQUENCY.value());

        // Undone by the unregister call in stopSctx.
        HomeConfigLoader.get(getActivity()).register(this);

        // The router is initialised before getMapRouterView is used below.
        mapView.initMapRouter();
        mapView.setShowRelocateView(false);
        // Each time the router asks for a card provider, the top view height is recomputed first,
        // and this controller is returned so getNaviCardView supplies topView.
        mapView.getMapRouterView().setNaviCardViewFactory(new NaviCardViewProvider.Factory() {
            @Override
            public NaviCardViewProvider create() {
                updateTopViewHeight();
                return BtsDSctxMapC.this;
            }
        });
        mapView.getMapRouterView().setCustomCarMarkerRes(BitmapDescriptorFactory.fromResource(R.drawable.bts_icon_map_driver));
        // The cast requires the root's bottom_container to be a RelativeLayout.
        RelativeLayout relativeLayout = (RelativeLayout) getRootView().findViewById(R.id.bottom_container);
        mapView.getMapRouterView().setCustomDependenciesView(relativeLayout);

        // The version name is set only when a presenter is first obtained, while the biz type is
        // set on every call.
        if (presenter == null) {
            presenter = mapView.getMapRouterView().getPresenter();
            presenter.setVersionName(SystemUtils.getVersionName(getActivity()));
        }
        presenter.setBizType(259);

        // The screen flag, track upload and registration above have already run even when this
        // returns early. When the map info differs, the old strategy is cleared before
        // reconfiguring.
        if (presenter.isStarted()) {
            if (BtsSctxHelper.isSameMapInfo(mapInfo, getMapInfo())) {
                Logger.get().info("BtsDSctxMapC", "sctx data is not change");
                return;
            }

            presenter.setStrategy((NaviStrategy) null);
        }
        // Run again because the previous router session may have attached the side views; attached
        // ones are replaced.
        ensureSideViews();
        NaviUserInfo routeOptions = new NaviUserInfo();
        routeOptions.uid = BtsUserInfoStore.getInstance().getUid();
        routeOptions.token = LoginHelperFactory.get().getToken();
        routeOptions.phone = LoginHelperFactory.get().getPhone();
        routeOptions.extraInfo = getStore2().getExtraInfo();
        presenter.setUserInfo(routeOptions);
        // The same uid, token and phone also set up the map settings manager, with the uid passed
        // as a string.
        MapSettingManager.getInstance(getActivity2()).init(String.valueOf(routeOptions.uid), 259, routeOptions.token,
                routeOptions.phone, 259, SystemUtils.getVersionName(getActivity()));
        MapSettingManager.getInstance(getActivity()).setShowEntrance(false);
        MapSettingManager.getInstance(getActivity()).setShowGuide(false);

        // The bottom view's height follows the map span through updateBottomViewHeight.
        presenter.setBottomView(bottomView);
        presenter.setOrderId(data.getCurrOrderId());
        presenter.setStage(BtsSctxHelper.toStage(state));
        // Each callback forwards its values through b to the activity-scoped NaviEtaVm, so
        // observers of that view model in the same activity receive the navigation data.
        presenter.setNaviInfoListener(new NaviInfoListener() {
            @Override
            public void onEtaChanged(int eta, int countdownTime) {
                ViewModelProviders.of(getActivity()).get(NaviEtaVm.class).getEta().b(new Pair<>(eta, countdownTime));
            }

            @Override
            public void onNaviStatusChanged(boolean isNavigating, String routeId, String navigationCityId) {
                ViewModelProviders.of(getActivity()).get(NaviEtaVm.class).getNaviStatus()
                        .b(new Triple<>(isNavigating, routeId, navigationCityId));
            }

            @Override
            public void onRoadNameChanged(String name) {
                ViewModelProviders.of(getActivity()).get(NaviEtaVm.class).getRoadName().b(name);
            }

            @Override
            public void onLaneImageChanged(Bitmap bitmap) {
                ViewModelProviders.of(getActivity()).get(NaviEtaVm.class).getLaneImage().b(bitmap);
            }

            @Override
            public void onSpeedLimitChanged(boolean isLimit, int speed) {
                ViewModelProviders.of(getActivity()).get(NaviEtaVm.class).getSpeedLimit().b(new Pair<>(isLimit, speed));
            }
        });

        /* 加载站点信息 */
        mapInfo = data.mapInfo;
        // Only cards with isCurrent == 1 become passengers, and a user id is set only when
        // present. Passengers are pushed only when cards is non-null; otherwise the presenter
        // keeps its earlier list.
        List<PassengerInfo> points = new ArrayList<>();
        if (data.cards != null) {
            for (BtsDetailDriverModel.P4dCard card : data.cards) {
                if (card.isCurrent == 1) {
                    PassengerInfo point = new PassengerInfo();
                    point.setOrderId(card.getOrderId());
                    if (card.userInfo != null && card.userInfo.id != null) {
                        point.setUserId(card.userInfo.id);
                    }
                    points.add(point);
                }
            }
            presenter.setPassengers(points);
        }

        // Static field written from the current status bar height.
        NavFullView.sStatusBarHeight = ScreenUtils.getStatusBarHeight();

        // Navigation starts at once with default resources and is restarted in onSctxReady after
        // the load succeeds.
        startSctx(data);
        sctxListener = res -> onSctxReady(points, data, res);
        SctxResourceManager.Companion.getInstance().load(getActivity(), data, sctxListener);
    }

    /**
     * Clears any running strategy, then picks one. New-carpool orders get a carpool stage;
     * otherwise GoPick, Waiting and OnTrip map to their strategies. For example, state Waiting on
     * a regular order gives WaitingStrategy, while any other state only logs an error and sets
     * none.
     */
    private void startSctx(BtsDetailDriverModel data) {
        if (presenter == null) {
            Logger.get().error("sctx presenter is null!");
            return;
        }

        if (presenter.isStarted()) {
            presenter.setStrategy((NaviStrategy) null);
        }

        if (data.isNewCarpool()) {
            presenter.setStrategy(new BtsSctxStrategies.NewCarpoolStrategy(naviListener, BtsSctxHelper.toCarpoolStage(state)));
        } else {
            switch (state) {
                case GoPick:
                    presenter.setStrategy(new BtsSctxStrategies.GoPickStrategy(naviListener));
                    break;
                case Waiting:
                    presenter.setStrategy(new BtsSctxStrategies.WaitingStrategy(naviListener));
                    break;
                case OnTrip:
                    presenter.setStrategy(new BtsSctxStrategies.OnTripStrategy(naviListener));
                    break;
                default:
                    Logger.get().error("BtsDSctxMapC", "@startSctx --> unknown stage...");
                    break;
            }
        }
        Logger.get().info("BtsDSctxMapC", "start sctx");
    }

    /**
     * Supplies route points from the store's current data at the time each method is called, so
     * the route follows the latest model.
     */
    private BtsSctxStrategies.Callback naviListener = new BtsSctxStrategies.Callback() {
        @Override
        public void onLeftDistance(int left) {
            Logger.get().debug("BtsDSctxMapC", StringUtils2.concat("onLeftDistance i=", left));
        }

        @Override
        public NaviPoint getStartPoint() {
            if (getStore2().getData() != null) {
                return new NaviPoint(((BtsDetailDriverModel) getStore2().getData()).getSctxStart(), "start");
            }

            // With no data, the point falls back to (0, 0).
            return createDefaultPoint("start");
        }

        @Override
        public NaviPoint getEndPoint() {
            if (getStore2().getData() != null) {
                return new NaviPoint(((BtsDetailDriverModel) getStore2().getData()).getSctxEnd(), "end");
            }

            return createDefaultPoint("end");
        }

        // Returns an empty list when there is no data or no via points. Each via point becomes a
        // way point with an empty id, its converted location and its name.
        @Override
        public List<WayPoint> getWayPoints() {
            List<WayPoint> destinations = new ArrayList<>();
            if (getStore2().getData() == null) {
                return destinations;
            }

            List<ViaPoint> topo = ((BtsDetailDriverModel) getStore2().getData()).getViaPts();
            if (topo == null) {
                return destinations;
            }

            for (ViaPoint ele : topo) {
                destinations.add(new WayPoint("", LatLngConverter.convert(ele.location), ele.name, ele));
            }
            return destinations;
        }

        @Override
        public void onStartNaviSuccess() {
            Logger.get().debug("BtsDSctxMapC", "onStartNaviSuccess");
            // stopSyncTrip does nothing here; subclasses may override it.
            stopSyncTrip();
        }

        @Override
        public void onStopNavi() {
            Logger.get().debug("BtsDSctxMapC", "onStopNavi");
            // resetZoom does nothing here; subclasses may override it.
            resetZoom();
        }

        @Override
        public void onNaviMessage(String msg) {
            super.onNaviMessage(msg);
        }
    };

    /**
     * Ignores failed loads and a missing router view. A loaded car marker replaces the drawable
     * set in updateSctx. Avatars are looked up by each passenger's user id, then the strategy is
     * restarted and the top view is resized.
     */
    private void onSctxReady(List<PassengerInfo> points, BtsDetailDriverModel data, SctxResource res) {
        if (!res.isSuccess()) {
            return;
        }

        if (mapView == null || mapView.getMapRouterView() == null) {
            return;
        }

        if (res.getCarMarker() != null) {
            mapView.getMapRouterView().setCustomCarMarkerRes(BitmapDescriptorFactory.fromBitmap(res.getCarMarker()));
        }

        if (res.getAvatarMap() != null) {
            for (PassengerInfo point : points) {
                point.setAvatar((Bitmap) res.getAvatarMap().get(point.getUserId()));
            }
            if (presenter != null) {
                presenter.setPassengers(points);
            }
        }

        startSctx(data);
        updateTopViewHeight();
    }

    private void updateTopViewHeight() {
        if (mapView == null) {
            return;
        }

        // For example, a span top of 200 with a status bar of 60 gives 260 in state Waiting and
        // 200 otherwise.
        int topHeight = mapView.getSpan().top;
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();

        /* 等车的时候需要上移一个距离 */
        if (state == BtsSctxState.Waiting) {
            layoutParams.height = ScreenUtils.getStatusBarHeight() + topHeight;
        } else {
            layoutParams.height = topHeight;
        }

        topView.setLayoutParams(layoutParams);
        ViewUtils.show(topView);
        Logger.get().info("BtsDSctxMapC", StringUtils2.concat("update top view height = ", topHeight, ", topview=", topView));
    }

    /**
     * The height is in pixels and is applied as given.
     */
    protected void updateBottomViewHeight(int bottomHeight) {
        ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();

        layoutParams.height = bottomHeight;
        bottomView.setLayoutParams(layoutParams);
        Logger.get().info("BtsDSctxMapC", StringUtils2.concat("update bottom view height = ", bottomHeight, ", bottomview=", bottomView));
    }

    /**
     * Both side views follow the new map span so the router's card and bottom areas match the map
     * padding.
     */
    @Override
    public void onMarginChanged(MapUtils.MapPadding padding) {
        super.onMarginChanged(padding);

        if (mapView != null) {
            updateBottomViewHeight(mapView.getSpan().bottom);
            updateTopViewHeight();
        }
    }

    /**
     * Reverses updateSctx: clears the strategy, destroys and nulls the presenter, restores the
     * relocate view, clears the screen flag, stops the upload under the same this.toString() key
     * and unregisters. Each step is null-checked or idempotent, so it can run repeatedly.
     */
    private void stopSctx() {
        sctxListener = null;
        if (presenter != null) {
            presenter.setStrategy((NaviStrategy) null);
            presenter.destroy();
            presenter = null;
        }

        if (mapView != null) {
            mapView.setShowRelocateView(true);
        }

        clearScreenOn();
        BtsTrackUploadManager.getInstance().stopUpload(this.toString());
        HomeConfigLoader.get(getActivity()).unregister(this);
    }

    /**
     * The receiver is unregistered before navigation stops; the base cleanup runs last.
     */
    @Override
    public void onDestroy2() {
        BtsShareLocation20Store.getInstance().unregister(getActivity(), dataReceiver);
        stopSctx();
        if (shareLocation != null) {
            shareLocation.onDestroy();
        }
        super.onDestroy2();
    }

    /**
     * Returns Other when there is no store data or map info; otherwise the helper parses the state
     * from sctxInfo.
     */
    private BtsSctxState getSctxState() {
        BtsSctxState status = BtsSctxState.Other;
        BtsMapInfo mapInfo = getMapInfo();
        if (mapInfo == null) {
            return status;
        }
        status = BtsSctxHelper.parseState(mapInfo.sctxInfo);
        return status;
    }

    private BtsMapInfo getMapInfo() {
        if (getStore2().getData() == null) {
            return null;
        }
        return ((BtsDetailDriverModel) getStore2().getData()).mapInfo;
    }

    @Override
    protected void drawPoints(List points) {
        // Outside state Other, the points are not drawn here.
        if (state == BtsSctxState.Other) {
            super.drawPoints(points);
            return;
        }
    }

    @Override
    protected void drawRoute(List routes) {
        // Outside state Other, the route is not drawn here.
        if (state == BtsSctxState.Other) {
            super.drawRoute(routes);
            return;
        }
    }

    @Override
    public void resetMarginChanged() {
        super.resetMarginChanged();
        Logger.get().info("BtsDSctxMapC", "sctx log, Functions resetMapStuff -->");
        // Re-runs the map-ready setup, which drops the share-location helper, and then clears
        // points.
        onMapReady2();
        clearPoints();
    }

    @Override
    protected void clearPoints() {
        super.clearPoints();
        if (shareLocation != null) {
            shareLocation.clear();
        }
    }

    @Override
    protected void onMapReady2() {
        // Any share-location helper is cleared and discarded after the base setup.
        super.onMapReady2();
        if (shareLocation != null) {
            shareLocation.clear();
            shareLocation = null;
        }
    }

    public void stopSyncTrip() {
    }

    public void resetZoom() {
    }

    private NaviPoint createDefaultPoint(String tag) {
        // Fallback used by the navigation callback when the store has no data.
        return new NaviPoint(new LatLng(0, 0), tag);
    }

    @Override
    public View getNaviCardView() {
        // Returns the view that updateTopViewHeight resizes.
        Logger.get().debug("BtsDSctxMapC", StringUtils2.concat("get navi card view", topView));
        return topView;
    }

    @Override
    public View getNaviButton() {
        Logger.get().debug("BtsDSctxMapC", StringUtils2.concat("get navi btn ", naviBtn));
        return naviBtn;
    }

    @Override
    public AutoFitTextView getAutoFitTextView(String str) {
        return null;
    }

    @Override
    public ViewGroup getNaviContainer() {
        return null;
    }

    @Override
    public TextView getTextView(int i, int i2) {
        return null;
    }

    /**
     * Does nothing without an order id, or when isShareLocationDisabled returns true.
     */
    @Override
    public void onShareDataUpdate() {
        Logger.get().info("ShareLocation", LogBuilder.create()
                .append("onDataUpdate->").append(getStore2().getOrderId()).toString());
        if (TextUtils.isEmpty(getStore2().getOrderId())) {
            return;
        }
        if (!isShareLocationDisabled()) {
            updateShareLocation();
        }
    }

    /**
     * Peer location is shown only when share info exists and its peerSwitch is set; with no
     * presenter, nothing changes.
     */
    private void updateShareLocation() {
        BtsShareLocation20Info.ShareInfo info = BtsShareLocation20Store.getInstance().getShareInfo(getStore2().getOrderId());
        Logger.get().info("ShareLocation", LogBuilder.create().append("onShareLocation20DataUpdate info->").append(info).toString());
        if (presenter != null) {
            if (info != null && info.peerSwitch) {
                presenter.setShowPeerLocation(true);
            } else {
                presenter.setShowPeerLocation(false);
            }
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @Override
    public void onLocationError(int errCode, ErrInfo errInfo) {

    }

    @Override
    public void onPeerDataRequest(BtsShareLocation20PeerDataRequest data) {

    }

    @Override
    public void onLocateResult(LatLng lng, List<RecommendPoint> recomList) {
        // Only the first result triggers a relocate; later results are ignored because the flag is
        // never set back.
        if (needsInitialLocate) {
            onRelocate(false);
            needsInitialLocate = false;
        }
    }

    @Override
    public void onLocationChanged(DIDILocation loc) {

    }

    /**
     * A new config is built on each call, requesting continuous mode with recommendations and
     * addresses under the tag "DriverSctx".
     */
    @Override
    public BtsLocateConfig getLocateConfig() {
        return new BtsLocateConfig().setNeedRecommend(true).setNeedAddress(true)
                .setMode(BtsLocateConfig.MODE_CONTINUOUS).setTag("DriverSctx");
    }
}
