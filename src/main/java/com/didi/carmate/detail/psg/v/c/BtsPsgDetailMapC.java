/*
 * Drives the passenger order-detail map, switching between the inherited BtsCommonMapC behaviour
 * and a separate drawing mode chosen by the sctx state taken from the model's map info. While the
 * state is Other, drawing, route and relocation calls fall through to the base class. In any other
 * state only the pickup or destination pins are drawn, the camera is moved toward the driver
 * through SctxPresenter, and lines from a location to the start point are drawn locally.
 * Shared-location data arrives from the BtsShareLocation20Store singleton through the Listener
 * callbacks and is rendered by a ShareLocationPresenter that is built lazily and dropped in
 * onMapReady2. Danger info is cached in fields so it can be copied into the next SctxPresenter
 * config.
 */
package com.didi.carmate.detail.psg.v.c;

import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.map.BtsMapDrawer;
import com.didi.carmate.common.map.overlay.BtsPointOverlay;
import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.safe.center.model.BtsDangerInfo;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.func.sctx.BtsSctxState;
import com.didi.carmate.detail.func.sctx.SctxPresenter;
import com.didi.carmate.detail.func.sctx.net.SctxStateHelper;
import com.didi.galrotra.detail.func.sharelocation.BtsShareLocation20Store;
import com.didi.carmate.detail.func.sharelocation.ShareLocationPresenter;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20Info;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20PeerDataRequest;
import com.didi.carmate.detail.map.BtsCommonMapC;
import com.didi.carmate.detail.map.MapElementProvider;
import com.didi.carmate.detail.map.model.BtsMapElement;
import com.didi.carmate.detail.map.view.MarkerWindowFactory;
import com.didi.carmate.detail.net.model.BtsMapInfo;
import com.didi.carmate.detail.psg.vm.PassengerMsg;
import com.didi.carmate.detail.psg.m.store.PassengerMsgModel;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.common.map.a.i;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.galrotra.common.location.LocationHelper;

import java.util.ArrayList;
import java.util.List;

public class BtsPsgDetailMapC extends BtsCommonMapC<BtsDetailPsngerModel, PassengerMsgModel, PassengerMsg>
        implements BtsShareLocation20Store.Listener,
        ShareLocationPresenter.Listener , MapElementProvider {

    public static final String TAG2 = "BtsPsgDetailMapC";

    /**
     * Created in onViewCreated, so it is null before the view exists; each use in this class
     * checks for null first.
     */
    protected SctxPresenter sctxPresenter;

    /**
     * Starts as Other, so the class acts like the base map until a model carrying sctx info
     * arrives; reassigned in updateSctx and bindSctxPresenter.
     */
    private BtsSctxState sctxState = BtsSctxState.Other;
    private ShareLocationPresenter shareLocationPresenter;
    private BtsDangerInfo.DangerDetail dangerDetail;//用户使用安全中心时，危险详情
    /**
     * Paired with dangerDetail: the two are set together in onDangerInfo, cleared together in
     * clearDangerDetail2, and copied into the SctxPresenter config in bindSctxPresenter.
     */
    private CharSequence dangerText;

    private BtsMapInfo.SctxInfo sctxInfo;

    /**
     * True until the first onMapChanged, which relocates once and then clears it, so later map
     * movements do not move the camera again.
     */
    private boolean pendingRelocate = true;
    //for mock route
    private i goPickRoute;

    /**
     * Registered at most once, in bindPsngerModel when the state is not Other; the null check
     * there prevents a second registration.
     */
    private BtsShareLocation20Store.DataReceiver shareLocationReceiver;

    /**
     * Last route search result, reused only while navFrom and navTo still match the requested
     * endpoints.
     */
    private ArrayList<NaviRoute> navRoutes;

    private LatLng navFrom;
    private LatLng navTo;

    public BtsPsgDetailMapC(DetailContext ctx) {
        super(ctx);
    }

    @Override
    public void setModel(BtsDetailBaseModel model, boolean force) {
        bindPsngerModel((BtsDetailPsngerModel) model, force);
    }

    @Override
    protected void applyModel(BtsDetailBaseModel model, boolean force) {
        // Routed through updateSctx, which applies the model in the base class before reading the
        // sctx fields.
        updateSctx((BtsDetailPsngerModel) model, force);
    }

    /**
     * Applies the model in the base class, then refreshes sctxInfo and sctxState from
     * model.mapInfo. Entering or leaving Other triggers resetMarginChanged, which clears overlays
     * and both presenters so the map is redrawn in the new mode; moving between two non-Other
     * states keeps them. Finally the first pin_start point is examined: if it has a countDown and
     * a start marker exists, that marker is redrawn with the new point.
     */
    protected void updateSctx(BtsDetailPsngerModel model, boolean force) {
        super.applyModel(model, force);

        // Without map info the previous sctxInfo and sctxState are kept unchanged.
        if(model.mapInfo == null){
            return;
        }

        sctxInfo = model.mapInfo.sctxInfo;
        Logger.get().info(TAG2, LogBuilder.create().append("sctx log, updateData mSctxInfo-->").append(sctxInfo).toString());

        BtsSctxState old = sctxState;
        sctxState = SctxStateHelper.getState(model.mapInfo.sctxInfo);

        String id = ((PassengerMsgModel)getMsgModel()).getOrderId() != null ? ((PassengerMsgModel)getMsgModel()).getOrderId(): null;
        Logger.get().info("SctxCrash", StringUtils2.concat("orderid=", id, ", state=", sctxState));

        // 安全中心状态切换，重新设定地图滑动区域
        if(old != BtsSctxState.Other && sctxState == BtsSctxState.Other){
            resetMarginChanged();
        }

        if(old == BtsSctxState.Other && sctxState != BtsSctxState.Other){
            resetMarginChanged();
        }

        if (model.mapInfo.mapPoints == null || model.mapInfo.mapPoints.isEmpty()) {
            return;
        }

        for (MapPoint point : model.mapInfo.mapPoints) {
            if (TextUtils.equals(point.pointType, "pin_start")) {
                if (point.countDown != null && mapPointHolder.startMarker != null) {
                    mapPointHolder.startMarker.setPoint(point);
                    mapPointHolder.startMarker.draw(sctxState == BtsSctxState.Other,
                            new MarkerWindowFactory(), mapPointHolder.startMarker.getDrawOptions());
                }
                // Stops at the first pin_start point whether or not it was redrawn, so later
                // pin_start entries are ignored.
                break;
            }
        }

    }


    /**
     * Binds the model in the base class, asks the store for share info when the order status
     * requires it, and then branches on sctxState as it stands after super.setModel. In Other mode
     * only the presenter's danger state is reset. Otherwise it registers for shared-location
     * updates, refreshes the start-marker countdown, pushes a fresh config to SctxPresenter and
     * renders shared location at once through onDataUpdate.
     */
    public void bindPsngerModel(BtsDetailPsngerModel model, boolean force) {
       super.setModel(model, force);

        requestShareLocationIfNeeded();
        //非安全中心模式
        if(BtsSctxState.Other == sctxState) {
            clearDangerDetail();

            super.setModel(model, force);
            return;
        }

        //安全中心模式消息绑定
        super.setModel(model, force);

        //添加分享行程消息监听
        if(shareLocationReceiver == null){
            // Registered against getHost(); the returned receiver is kept so onDestroy2 can
            // unregister it.
            shareLocationReceiver = BtsShareLocation20Store.getInstance().register(getHost(), this);
        }

        updateStartMarker();

        bindSctxPresenter();

        onDataUpdate();

    }
    /**
     * Resets only the presenter; the cached dangerDetail and dangerText fields are cleared
     * separately by clearDangerDetail2.
     */
    private void clearDangerDetail() {
        if(sctxPresenter != null){
            sctxPresenter.reset();
        }
    }
    @Override
    public void onViewCreated(View root) {
        super.onViewCreated(root);
        // The presenter is given mapView, which is only available after super.onViewCreated has
        // run.
        sctxPresenter = new SctxPresenter(getActivity(), mapView, this);
    }

    @Override
    public void detachView() {
        super.detachView();
        if(shareLocationPresenter != null){
            shareLocationPresenter.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(shareLocationPresenter != null){
            shareLocationPresenter.onResume();
        }

        if (sctxPresenter != null) {
            sctxPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shareLocationPresenter != null) {
            shareLocationPresenter.onPause();
        }
        if (sctxPresenter  != null) {
            sctxPresenter.onPause();
        }
    }

    /**
     * Unregisters from the store first so no shared-location update arrives during teardown, then
     * onMapReady2 drops the share-location presenter and resets the sctx presenter before both are
     * destroyed and the base class finishes.
     */
    @Override
    public void onDestroy2() {
        Logger.get().info(TAG2, "sctx log, onDestroy");
        BtsShareLocation20Store.getInstance().unregister(getActivity(), shareLocationReceiver);

        onMapReady2();
        if(shareLocationPresenter != null){
            shareLocationPresenter.onDestroy();
        }
        if(sctxPresenter != null){
            sctxPresenter.onDestroy();
        }

        super.onDestroy2();
    }


    /**
     * Linear scan returning the first marker whose point type is pin_start, or null when markers
     * is null or holds none.
     */
    private BtsPointOverlay findPsmMarker(){
        if (markers != null) {
            for (BtsPointOverlay mt : markers) {
                if (TextUtils.equals(mt.getPoint().pointType, "pin_start")) {
                    return mt;
                }
            }
        }
        return null;
    }

    /**
     * For status 21 or 22 a request is sent only when the store holds no share info for this
     * order; for any other status it is sent only when info for the order is still cached.
     * Example: status 21 with nothing cached sends a request, while status 30 with nothing cached
     * sends none.
     */
    private void requestShareLocationIfNeeded() {
        if(((PassengerMsgModel)getMsgModel()).getModel() == null) {
            return;
        }
        int state = ((PassengerMsgModel)getMsgModel()).getOrderStatus();
        if (state == 21 || state == 22) {
            if (BtsShareLocation20Store.getInstance().getShareInfo(((PassengerMsgModel)getMsgModel()).getOrderId()) == null) {
                Logger.get().info("ShareLocation", "enter order request location info");
                BtsShareLocation20Store.getInstance().requestShareInfo();
            }
        } else {
            if (BtsShareLocation20Store.getInstance().getShareInfo(((PassengerMsgModel)getMsgModel()).getOrderId()) != null) {
                Logger.get().info("ShareLocation", "enter order request location info");
                BtsShareLocation20Store.getInstance().requestShareInfo();
            }
        }
    }

    /**
     * The countdown is shown only at status 22 when a pin_start marker exists and its point has a
     * countDown; every other case stops the marker's countdown, when there is a marker, and hides
     * the presenter's countdown.
     */
    private void updateStartMarker() {
        BtsPointOverlay mt = findPsmMarker();
        if (mt == null) {
            if (sctxPresenter != null) {
                sctxPresenter.hideCountDown();
            }
            return;
        }

        if(((PassengerMsgModel)getMsgModel()).getOrderStatus() == 22) {
            if (mt.getPoint() == null || mt.getPoint().countDown == null) {
                mt.stopCountDown();
                if (sctxPresenter != null) {
                    sctxPresenter.hideCountDown();
                }
            } else {
                if (sctxPresenter != null) {
                    sctxPresenter.showCountDown();
                }
            }
        } else {
            mt.stopCountDown();
            if (sctxPresenter != null) {
                sctxPresenter.hideCountDown();
            }
        }
    }

    /**
     * In non-Other mode the base logic is replaced: the best view is applied only while the
     * presenter is not showing, overlays and markers start as fresh lists, zoomLevel returns to 0
     * and the filtered points are drawn. The sctx line is removed unless the state is Waiting,
     * where onMapChanged keeps redrawing it.
     */
    @Override
    protected void initMapElement(BtsMapElement data) {
        Logger.get().debug(TAG2, "Functions initMapElement -->");
        if (sctxState == BtsSctxState.Other) {
            super.initMapElement(data);
            return;
        }
        if (data == null) {
            return;
        }
        if (sctxPresenter != null && !sctxPresenter.isShowing()) {
            BtsMapDrawer.applyBestView(data.getBestView(), mapView);
        }
        overlays = new ArrayList<>();
        markers = new ArrayList<>();
        zoomLevel = 0.0;
        drawPoints(data.points);
        if (sctxState != BtsSctxState.Waiting) {
            relocate();
        }
    }

    /**
     * Recomputes sctxState from the message model's current model and builds a Config holding the
     * state, the sctxInfo and its etaType when present, the cached danger fields and sctxCallback.
     * After update(config) the start-marker countdown is re-evaluated against the new state.
     */
    private void bindSctxPresenter() {
        if (sctxPresenter == null) {
            return;
        }
        BtsDetailPsngerModel model = (BtsDetailPsngerModel) ((PassengerMsgModel)getMsgModel()).getModel();
        if (model == null) {
            return;
        }
        sctxState = SctxStateHelper.getState(model.mapInfo);
        SctxPresenter.Config config = new SctxPresenter.Config();
        config.state = sctxState;
        if (model.mapInfo != null && model.mapInfo.sctxInfo != null) {
            config.sctxInfo = model.mapInfo.sctxInfo;
            config.etaType = model.mapInfo.sctxInfo.etaType;
        }
        config.dangerDetail = dangerDetail;
        config.dangerText = dangerText;
        String id = ((PassengerMsgModel)getMsgModel()).getOrder() != null
                ? ((PassengerMsgModel)getMsgModel()).getOrder().id : null;
        Logger.get().info("SctxCrash", StringUtils2.concat("orderid=", id, ", state=", config.state, ", info=", config.sctxInfo));
        config.callback = sctxCallback;
        sctxPresenter.update(config);
        updateStartMarker();
    }

    @Override
    protected boolean isBestViewEnabled() {
        return BtsSctxState.Other != sctxState;
    }

    // 司机位置到上车点的模拟路线
    private void isPointsChanged(List<LatLng> list) {
        if (mapView != null && list != null && list.size() >= 2) {
            Logger.get().info(TAG2, "Functions drawMockRoute -->");
            LatLng from = list.get(0);
            LatLng to = list.get(1);
            List routePoints = new ArrayList<>();
            // Once a search has delivered routes, navRoutes is reused on later calls with the same
            // from and to; a change of either starts a new search.
            if (navRoutes != null && sameLatLng(from, navFrom) && sameLatLng(to, navTo)) {
                goPickRoute = drawRouteLine(routePoints, navRoutes);
                return;
            }
            // Captures routeVersion at request time. Example: a search issued at version 3 that
            // finishes after the version has moved to 4 sees 3 != 4 and returns without caching or
            // drawing.
            int seq = routeVersion;
            ISearchRouteCallback searchCallback = new ISearchRouteCallback() {
                @Override
                public void onBeginToSearch() {
                    Logger.get().debug(TAG2, "drawMockRoute onBeginToSearch -->");
                }

                @Override
                public void onFinishToSearch(ArrayList<NaviRoute> routes, String msg) {
                    Logger.get().info(TAG2,
                            LogBuilder.create().append("drawMockRoute onFinishToSearch -->").append(seq).append(";")
                                    .append(routeVersion).toString());
                    if (mapView == null) {
                        return;
                    }
                    // 忽略过期的路线结果
                    if (seq != routeVersion) {
                        return;
                    }
                    // Routes are cached only after the staleness check, so navRoutes always
                    // matches the navFrom and navTo of the search that produced it.
                    navRoutes = routes;
                    navFrom = from;
                    navTo = to;
                    goPickRoute = drawRouteLine(routePoints, navRoutes);
                    if (sctxPresenter != null) {
                        sctxPresenter.setGoPickRoute(goPickRoute);
                    }
                    adjustBestView(false);
                }
            };
            BtsMapDrawer.searchRoute(getActivity(), mapView.getMap(), from, to, null, searchCallback);
        }
    }

    /**
     * Null-aware equality: two nulls count as equal, one null and one value do not.
     */
    private static boolean sameLatLng(LatLng a, LatLng b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * In non-Other mode nothing is drawn here; the route to the pickup comes from the
     * drawGoPickRoute callback instead.
     */
    @Override
    protected void drawRoute(List list) {
        if (sctxState == BtsSctxState.Other) {
            super.drawRoute(list);
            return;
        }

    }


    /**
     * Returns a new list of the points whose pointType equals type exactly; a point with a null
     * pointType throws here.
     */
    private List<MapPoint> filterPoints(List<MapPoint> list, String type) {
        List<MapPoint> retPoint = new ArrayList<>();
        for (MapPoint mapPoint : list) {
            if (mapPoint.pointType.equals(type)) {
                retPoint.add(mapPoint);
            }
        }
        return retPoint;
    }

    /**
     * GoPick and Waiting keep only pin_start points and OnTrip keeps only pin_end; any other
     * non-Other state draws nothing. Each marker is drawn without a bubble, its map elements go
     * into overlays, and the marker itself goes into markers and mapPointHolder.
     */
    @Override
    protected void drawPoints(List list) {
        if (sctxState == BtsSctxState.Other) {
            super.drawPoints(list);
            return;
        }

        if (mapView == null || list == null) {
            return;
        }
        List<MapPoint> mapPoints = new ArrayList<>();

        if(sctxState == BtsSctxState.GoPick || sctxState == BtsSctxState.Waiting){
            mapPoints = filterPoints(list, "pin_start");

        } else if(sctxState == BtsSctxState.OnTrip){
            mapPoints = filterPoints(list, "pin_end");
        }

        for (MapPoint mapPoint : mapPoints) {
            BtsPointOverlay marker = new BtsPointOverlay(getActivity())
                    .setMapView(mapView).setShowBubble(sctxState == BtsSctxState.Other).setPoint(mapPoint);
            List<i> mkList = marker.draw(sctxState == BtsSctxState.Other, new MarkerWindowFactory());

            overlays.addAll(mkList);
            markers.add(marker);
            mapPointHolder.addMarker(marker);

            // Matches on the point's type field, not pointType, to hand the start marker to the
            // presenter.
            if (sctxPresenter != null && "p_start".equals(mapPoint.type)) {
                sctxPresenter.setStartMarker(marker);
            }
        }
    }
    /**
     * After the base reset, onMapReady2 drops the share-location presenter and resets the sctx
     * presenter, then all overlays are cleared.
     */
    @Override
    public void resetMarginChanged() {
        super.resetMarginChanged();
        Logger.get().info(TAG2, "sctx log, Functions resetMapStuff -->");
        onMapReady2();
        clearOverlays();
    }

    @Override
    protected void clearOverlays() {
        super.clearOverlays();
        if(shareLocationPresenter != null){
            shareLocationPresenter.clear();
        }
    }

    /**
     * Nulling the presenter makes the next updateShareLocation build a new one bound to the
     * current mapView.
     */
    @Override
    protected void onMapReady2() {
        super.onMapReady2();
        if(shareLocationPresenter != null){
            shareLocationPresenter.clear();
            shareLocationPresenter = null;

        }
        relocate2();
    }
    private void relocate2() {
        if(sctxPresenter != null){
            sctxPresenter.reset();
        }
    }
    @Override
    public void release() {
        super.release();
        if(sctxPresenter != null){
            sctxPresenter.release();
        }
    }

    @Override
    public Class<PassengerMsg> getVmClass2() {
        return PassengerMsg.class;
    }

    @Override
    protected String getSceneName() {
        return "ORDER_MAP";
    }

    /************************shareLocation 2.0 兼容 start**************************/
    @Override
    public void onDataUpdate() {
        Logger.get().info("ShareLocation", LogBuilder.create().append("onDataUpdate->").append(((PassengerMsgModel)getMsgModel()).getOrderId()).toString());
        if (TextUtils.isEmpty(((PassengerMsgModel)getMsgModel()).getOrderId())) {
            return;
        }
        if (!isShareDisabled()) {
            updateShareLocation();
        }
    }
    @Override
    public void onPeerDataRequest(BtsShareLocation20PeerDataRequest btsShareLocation20PeerDataRequest) {

        if (btsShareLocation20PeerDataRequest == null) { return; }
        String id = ((PassengerMsgModel)getMsgModel()).getOrderId();
        if (id == null) { return; }
        if (!isResumed()) { return; }

        if (TextUtils.isEmpty(btsShareLocation20PeerDataRequest.orderId) ||
                !id.equals(btsShareLocation20PeerDataRequest.orderId)) {
            return;
        }

        if (sctxState != BtsSctxState.Other) {
            return;
        }

        if (!isShareDisabled()) {
            refresh(4);
        } else {
            getVm().reload();
        }
    }

    /**
     * The first non-null info creates the presenter, sets this as its listener and takes it
     * through onCreate and onResume at once. While no presenter exists and info is null nothing
     * happens; once one exists every call forwards info, which may be null, to update.
     */
    private void updateShareLocation() {
        String orderId = ((PassengerMsgModel)getMsgModel()).getOrderId();
        BtsShareLocation20Info.ShareInfo info = BtsShareLocation20Store.getInstance().getShareInfo(orderId);
        Logger.get().info("ShareLocation", LogBuilder.create().append("onShareLocation20DataUpdate info->").append(info).toString());
        if (shareLocationPresenter == null && info != null) {
            shareLocationPresenter = new ShareLocationPresenter(getHost(), mapView, info, false);
            shareLocationPresenter.setListener(this);

            shareLocationPresenter.onCreate();
            shareLocationPresenter.onResume();
        } else if (shareLocationPresenter != null) {
            shareLocationPresenter.update(info);
        }
    }

    //安全中心模式移动到司机位置

    @Override
    public void relocate(boolean isUserChange) {
        if(mapView == null){
            return;
        }

        //非安全中心模式
        if(BtsSctxState.Other == sctxState){
            super.relocate(isUserChange);
            return;
        }

        Logger.get().info(TAG2, StringUtils2.concat("sctx relocate, isManual=", isUserChange));

        //安全中心模式移动到司机位置
        if(sctxPresenter != null){
            LatLng driver = shareLocationPresenter != null ? shareLocationPresenter.getDriverLatLng(false) : null;
            sctxPresenter.moveToDriver(driver);
        }
    }
    @Override
    public List<i> getMapElements() {
        List<i> mkList = new ArrayList<>();

        if (sctxState == BtsSctxState.GoPick || sctxState == BtsSctxState.Waiting) {
            //分享轨迹
            if (shareLocationPresenter != null) {
                List<i> points = shareLocationPresenter.getMapElements();
                if (points != null) {
                    mkList.addAll(points);
                }
            }

            //安全中心轨迹

            if (mapPointHolder != null && mapPointHolder.startMarker != null) {
                mkList.addAll(mapPointHolder.startMarker.getOverlays());
            }
        }
        return mkList;
    }

    @Override
    public void onMapChanged(LatLng center, List<i> overlays) {
        //首次进入，需要进行调整地图
        if (pendingRelocate) {
            relocate(false);
            pendingRelocate = false;
        }
        if(sctxState == BtsSctxState.Waiting){
            drawSctxLine();
        }
    }
    private i sctxLine;
    /**
     * Removes the current sctx line from the map and from overlays and clears the field; with no
     * line present it does nothing.
     */
    private void relocate() {
        if(mapView == null){
            return;
        }

        if (sctxLine != null) {
            mapView.removeElement(sctxLine);
            if (overlays != null) {
                overlays.remove(sctxLine);
            }
            sctxLine = null;
        }
    }

    //绘制当前位置到安全中心起点的连线
    private void drawSctxLine(){
        // Always removes the old line first, so at most one exists. The line goes from the
        // location returned by LocationHelper to the model's sctx start; if the map, location,
        // model or start is missing, no line remains.
        relocate();
        if(mapView == null){
            return ;
        }

        LatLng driver = LocationHelper.getLatLng();
        if(driver == null){
            return ;
        }

        if(((PassengerMsgModel)getMsgModel()).getModel() == null){
            return ;
        }
        LatLng psgger = ((BtsDetailPsngerModel)((PassengerMsgModel)getMsgModel()).getModel()).getSctxStart();
        if(psgger == null){
            return;
        }

        List<LatLng> points = new ArrayList<>(2);
        points.add(driver);
        points.add(psgger);

        LineOptions options = new LineOptions();
        // Width is 11 dp converted to pixels; the other numeric options are passed to the map
        // library as given.
        options.width((double) ScreenUtils.dp2px(11f));
        options.lineEndType(1);
        options.lineJoinType(1);
        options.type(2);
        options.spacing(80.f);
        options.add(points);
        options.zIndex(20);
        sctxLine = mapView.getMap().addLine(options);
        if(sctxLine != null){
            if(overlays != null){
                // Recorded in overlays so relocate() can remove it from that list as well as from
                // the map.
                overlays.add(sctxLine);
            }

        }
    }
    /************************shareLocation 2.0 兼容 end***************************/

    //@region Danger
    /*********************************sctx***********************************************/
    //安全中心接口回调
    private SctxPresenter.Callback sctxCallback = new SctxPresenter.Callback() {
        @Override
        public void drawGoPickRoute(LatLng driverLoc) {
            List<LatLng> points = new ArrayList<>(2);
            if (driverLoc == null) {
                points.add(mapPointHolder.driverStart);
            } else {
                points.add(driverLoc);
            }

            points.add(mapPointHolder.pickupPoint);
            isPointsChanged(points);
            Logger.get().debug(TAG2, "sctx log, drawGoPickRoute");
        }

        @Override
        public void deleteGoPickRoute() {
            if (goPickRoute != null && mapView != null) {
                overlays.remove(goPickRoute);
                mapView.removeElement(goPickRoute);
            }
            Logger.get().debug(TAG2, "sctx log, deleteGoPickRoute");
        }
    };

    @Override
    public void clearDanger() {
        super.clearDanger();
        clearDangerDetail2();
    }

    @Override
    public void onDangerInfo(int dangerType, BtsDangerInfo.DangerDetail dangerDetail, CharSequence dangerContent) {
        super.onDangerInfo(dangerType, dangerDetail, dangerContent);

        if (dangerType != 3) {
            this.dangerDetail = dangerDetail;
            this.dangerText = dangerContent;
            if(sctxState == BtsSctxState.OnTrip &&
                    sctxPresenter != null && sctxPresenter.isShowing()){
                sctxPresenter.updateDanger(dangerDetail, dangerContent);
            }
        } else {
            clearDangerDetail2();
        }
    }

    private void clearDangerDetail2() {
        // The presenter is blanked only while OnTrip and showing, matching the condition under
        // which onDangerInfo pushes danger data.
        dangerDetail = null;
        dangerText  =null;
        if(sctxState == BtsSctxState.OnTrip && sctxPresenter != null && sctxPresenter.isShowing() ){
            sctxPresenter.updateDanger(null, null);
        }
    }

    //@endregion
}
