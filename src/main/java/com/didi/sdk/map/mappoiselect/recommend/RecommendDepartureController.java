/*
 * Keeps the on-map markers for recommended pick-up points in step with a list of RpcPoi and finds
 * the one close enough to the camera centre to snap to. showRecommendMarks first calls sensing,
 * which stores the nearest in-range POI in nearestAddress, and then passes that POI to
 * addRecommendDepartureMarks. That method drops markers that are no longer listed, creates markers
 * for new POIs, sets the circle and centre flags, and hands every marker to SquareHelper for
 * layout. The markers list and the showMarker flag are shared by all methods, and
 * hideRecommendMarks empties the list and makes sensing return null until showRecommendMarks runs
 * again.
 */
package com.didi.sdk.map.mappoiselect.recommend;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import com.didi.common.map.Map;
import com.didi.common.map.Projection;
import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.recommend.entity.Square;
import com.didi.sdk.map.mappoiselect.recommend.util.SquareHelper;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.util.WindowUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecommendDepartureController {

    //地图级别小于15级时不允许显示推荐起点
    public static final int ZOOM_AUTO_SHOW_RECOMMEND_DEPARTURE = 15;
    // 触发自动吸附的阈值
    private final float distanceThreshold = 0.05f;

    private IDepartureParamModel paramModel;
    private Context context;
    private int bizId;
    private Map map;
    private boolean showMarker = true;
    private final String tag = RecommendDepartureController.class.getSimpleName();
    /**
     * 各个巴士站
     */
    private List<RecommendDepartureMarker> markers;
    /** 记录特别近的上車點 */
    private RpcPoi nearestAddress;

    public RecommendDepartureController(IDepartureParamModel paramModel) {
        this.paramModel = paramModel;
        // The application context is kept so the controller does not hold an Activity, and it is
        // only used for display metrics and window width.
        this.context = paramModel.getContext().getApplicationContext();
        this.bizId = paramModel.getBizId();
        this.map = paramModel.getMap();
        markers = new ArrayList<>();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The nearestAddress parameter hides the field of the same name, so the centre test below uses
     * whatever POI the caller passes, not the field that sensing last set.
     */
    public void addRecommendDepartureMarks(List<RpcPoi> recommendList, RecommendDepartureMarker.OnRDMarkClickListener rdMarkClickListener, RpcPoi nearestAddress) {
        //如果列表为空或语言不一致，清除所有的RD点
        if (CollectionUtil.isEmpty(recommendList) || !DepartureUtil.isSameLanguage()){
            removeRecommendDepartureMarks();
            return;
        }
        // Without a camera position the existing markers are left exactly as they were, and
        // nothing is added or removed.
        if (map.getCameraPosition() == null) {
            return;
        }
        if (map.getCameraPosition().zoom < ZOOM_AUTO_SHOW_RECOMMEND_DEPARTURE){
            // Below zoom 15 the caller's list is cleared in place, and only the currently selected
            // recommended POI, if there is one, is put back into it, so at most one marker
            // survives at low zoom.
            recommendList.clear();
            // 如果当前巴士站被选中，一直显示
            DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
            if (departureAddress != null && departureAddress.isRecommendPoi() && departureAddress.getAddress() != null){
                recommendList.add(departureAddress.getAddress());
            }
        }
        // Markers whose address is not found by name in the list are removed from both the list
        // and the map, and null entries are kept.
        Iterator<RecommendDepartureMarker> iterator = markers.iterator();
        while (iterator.hasNext()) {
            RecommendDepartureMarker marker = iterator.next();
            if (marker != null && !DepartureUtil.isContainsAddressByName(recommendList, marker.getAddress())) {
                iterator.remove();
                marker.removeMarker();
            }
        }
        LatLng cameraPosition = map != null ? map.getCameraPosition().target : null;
        boolean isAllowShowCircles = DepartureLocationStore.getInstance().isAllowShowCircles();// 微循环是否可以显示扩散范围，控制整体悬浮点的显示
        // If any existing marker sits on the camera target, circles are turned off for every
        // marker, not just for that one.
        RecommendDepartureMarker markerCenter = findMarker(map.getCameraPosition().target);
        if (markerCenter != null){
            isAllowShowCircles = false;// 如果中心悬浮点区域有推荐起点的巴士站图标，不显示RD扩散范围
        }
        for (RpcPoi rpcPoi : recommendList) {
            // A POI only gets a new marker when no existing marker already represents it, so
            // calling this again with the same list adds nothing.
            if (!DepartureUtil.isContainsRecommendDepartureMarker(markers, rpcPoi)){
                RecommendDepartureMarker rdMarker = new RecommendDepartureMarker(paramModel);
                rdMarker.setAddress(rpcPoi);
                rdMarker.setAddressName(rpcPoi.base_info.displayname);
                rdMarker.setRdMarkClickListener(rdMarkClickListener);
                rdMarker.setShowCircles(isAllowShowCircles);//微循环--扩散范围的显示或隐藏
                rdMarker.showMarker(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
                markers.add(rdMarker);
            }
        }
        if (CollectionUtil.isEmpty(markers)) {
            return;
        }
        List<Square> squares = new ArrayList<>();
        // Each marker, old or new, is re-shown if hidden, gets its screen position refreshed and
        // has its circles set; the refresh has to come before SquareHelper, which lays the markers
        // out on screen.
        for (RecommendDepartureMarker activeMarker : markers) {
            if (!activeMarker.isShowMarker()){
                activeMarker.setShowCircles(isAllowShowCircles);//微循环--扩散范围的显示或隐藏
                activeMarker.showMarker(activeMarker.getLatitude(), activeMarker.getLongitude());
            }
            activeMarker.updateScreenLocation();
            if (isAllowShowCircles){
                activeMarker.showCircles(new LatLng(activeMarker.getLatitude(), activeMarker.getLongitude()));
            } else {
                activeMarker.removeCircles();
            }
            boolean isCenter = false;
            if (nearestAddress != null && nearestAddress.base_info != null){
                isCenter = LatLngUtil.isSameLatLng(new LatLng(nearestAddress.base_info.lat, nearestAddress.base_info.lng),
                        new LatLng(activeMarker.getLatitude(), activeMarker.getLongitude()));
            }
            // A marker counts as centred when it matches the camera target or the POI passed in as
            // nearestAddress.
            activeMarker.setInCenter(LatLngUtil.isSameLatLng(cameraPosition,
                    new LatLng(activeMarker.getLatitude(), activeMarker.getLongitude())) || isCenter);
            squares.add(activeMarker);
        }
        // The screen width in pixels is passed as the horizontal bound SquareHelper uses to sort,
        // flip and hide the marker squares.
        SquareHelper.sortAndFlipAndHide(squares, context.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * Null entries are skipped when removing markers from the map, and the list is cleared in
     * every case, so later adds start from empty.
     */
    public void removeRecommendDepartureMarks() {
        if (CollectionUtil.isEmpty(markers)) {
            return;
        }
        for (RecommendDepartureMarker marker : markers) {
            if (marker == null) {
                continue;
            }
            marker.removeMarker();
        }
        markers.clear();
    }

    /**
     * Clearing showMarker makes sensing return null and reset nearestAddress until
     * showRecommendMarks sets it again.
     */
    public void hideRecommendMarks(){
        showMarker = false;
        removeRecommendDepartureMarks();
    }

    /**
     * When the language differs this returns after setting the flag, so markers from an earlier
     * call stay on the map.
     */
    public void showRecommendMarks(DefaultRDMarkClickListener rdMarkClickListener){
        showMarker = true;
        if ( !DepartureUtil.isSameLanguage()){
            return;
        }
        List<RpcPoi> recommendDepartureAddressList = DepartureLocationStore.getInstance().getRecommendDepartureAddressList();
        RpcPoi poi = null;
        if (map != null && map.getCameraPosition()!= null && map.getCameraPosition().target != null){
            poi = sensing(map.getCameraPosition().target, recommendDepartureAddressList);
        }
        addRecommendDepartureMarks(recommendDepartureAddressList, rdMarkClickListener, poi);
    }

    /**
     * 感知是否需要吸附
     */
    public RpcPoi sensing(LatLng latLng, List<RpcPoi> addressList){
        Log.i(tag, "sensing()");
        // A hidden state, an empty list, a missing camera or zoom below 15 all reset
        // nearestAddress to null, so a stale snap target is never left behind.
        if (!showMarker || CollectionUtil.isEmpty(addressList) || map.getCameraPosition() == null|| map.getCameraPosition().zoom < ZOOM_AUTO_SHOW_RECOMMEND_DEPARTURE) {
            nearestAddress = null;
            return null;
        }
        RpcPoi nearestPoi = null;
        double nearestDistance = Double.MAX_VALUE;
        double distance;
        // Keeps the in-range POI with the smallest screen distance; if two are at equal distance,
        // the first one in the list wins because the comparison is strict.
        for (RpcPoi rpcPoi: addressList){
          distance = getScreenDistance(new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng), latLng);
            if (!isWithinSensingRange(distance)) {
                continue;
            }
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearestPoi = rpcPoi;
            }
        }
        if (nearestPoi == null) {
            Log.i(tag, "sensing(), nearestAddress == null");
        } else {
            Log.i(tag, "sensing(), nearestAddress = " + nearestPoi.toString());
        }
        // The result is stored as well as returned so that later calls can read the last snap
        // target from the field.
        nearestAddress = nearestPoi;
        return nearestAddress;
    }

    /**
     * Returns the live list, so changes made by the caller affect this controller.
     */
    public List<RecommendDepartureMarker> getRecommendMarkers(){
        return markers;
    }

    public boolean isShowMarker(){
        return showMarker;
    }

    /**
     * @return 经纬度两点之间的屏幕投影距离
     */
    private double getScreenDistance(LatLng srcLatlng, LatLng desLatlng){
        // Returns -1 when there is no projection, and isWithinSensingRange rejects any negative
        // distance.
        Projection projection = map.getProjection();
        // 根据经纬度，获取投影坐标点
        if (projection == null) {
            return -1;
        }
        PointF src = projection.toScreenLocation(srcLatlng);
        PointF des = projection.toScreenLocation(desLatlng);
        // This is the straight-line pixel distance; for example, points 30 px apart horizontally
        // and 40 px apart vertically are 50 px apart.
        return Math.sqrt(Math.pow(Math.abs(src.x - des.x), 2) + Math.pow(Math.abs(src.y - des.y), 2));
    }

    private boolean isWithinSensingRange(double distance) {
        // 只要在地图上找不到，就不显示
        if (distance < 0) {
            return false;
        }
        // The threshold is a fraction of window width: on a 1080 px window, 0.05 × 1080 = 54 px,
        // so a POI 40 px away is in range and one 60 px away is not.
        double divideResult = distance / WindowUtil.getWindowWidth(context);
        return divideResult <= distanceThreshold;
    }

    /**
     * Two null POIs count as the same and a single null does not; otherwise the coordinates must
     * match exactly under Double.compare, with no tolerance.
     */
    private boolean isSamePoi(RpcPoi poi1, RpcPoi poi2){
        if (poi1 == null || poi2 == null){
            return poi1 == poi2;
        }
        return Double.compare(poi1.base_info.lat, poi2.base_info.lat) == 0 && Double.compare(poi1.base_info.lng, poi2.base_info.lng) == 0;
    }

    /**
     * 把所有的图钉上面的网格全部移除
     */
    public void removeMarkerCircles(){
        // Only circles are removed; the markers themselves stay on the map and in the list.
        if (CollectionUtil.isEmpty(markers)){
            return;
        }
        for (RecommendDepartureMarker marker : markers){
            if (marker.isShowMarker()) {
                marker.removeCircles();
            }
        }
    }

    /**
     * 判断推荐站点列表是否含有当前站点
     */
    public boolean checkContainLatLng(LatLng curLatLng){
        // Returns true as soon as one marker matches under LatLngUtil.isSameLatLng, and returns
        // false for a null point or when there are no markers.
        if (curLatLng == null || CollectionUtil.isEmpty(markers)){
            return false;
        }
        boolean isContains = false;
        for (RecommendDepartureMarker marker : markers){
            if (LatLngUtil.isSameLatLng(curLatLng, new LatLng(marker.getLatitude(), marker.getLongitude()))){
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * 如果RD站点可以找到，返回非Null，否则返回Null
     */
    public RecommendDepartureMarker findMarker(LatLng curLatLng){
        // Returns the first marker in list order that matches the point, so if two markers are at
        // the same spot, the later one is never returned.
        if (curLatLng == null || CollectionUtil.isEmpty(markers)){
            return null;
        }
        RecommendDepartureMarker returnMarker = null;
        for (RecommendDepartureMarker marker : markers){
            if (LatLngUtil.isSameLatLng(curLatLng, new LatLng(marker.getLatitude(), marker.getLongitude()))){
                returnMarker = marker;
                break;
            }
        }
        return returnMarker;
    }

    /**
     * 短暂显示圈网格椭圆，然后隐藏
     */
    public void showTransientCirclesForMarker(LatLng curLatLng){
        // Does nothing when no marker matches the point or when the matching marker is not shown.
        RecommendDepartureMarker marker = findMarker(curLatLng);
        if (marker == null || !marker.isShowMarker()){
            return;
        }

        marker.showTransientCircles();
    }
}
