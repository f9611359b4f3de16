/*
 * Holds the station-picking state for one route and also acts as a list row of type
 * TYPE_ORDER_STATE (19). For each direction, up and down, a choice is either an index into
 * recommendResult's station list or a custom BtsStationPoint. The setters keep these two forms
 * exclusive, and the readers check the index first or fall back to the custom point.
 * getUpStationParams and getDownStationParams turn the choice into request parameters, and
 * buildStationGeoModel turns the stations into a map model. The class also caches bitmaps by url
 * and keeps view state such as operation, guide and button background.
 */
package com.didi.theonebts.business.list.item;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.list.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.api.BtsOrderListRouteInfo;
import com.didi.theonebts.business.list.model.BtsAutoMatchInfoEntity;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;
import com.didi.theonebts.business.list.model.BtsRecommendStationResult;
import com.didi.theonebts.business.list.model.BtsStationGeoModel;
import com.didi.theonebts.business.list.model.BtsStationPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListState implements ListItem {

    private List<String> stationNames;
    private String routeId;
    private BtsDriverCommonRouteListInfo.Stations stations;
    private BtsAutoMatchInfoEntity autoMatchInfo;
    private int pageSource;

    /**
     * TYPE_NONE (0) is the value reset writes into upIndex.
     */
    public static final int TYPE_NONE = 0;
    public static final int STATE_SELECTING = 1;
    public static final int STATE_SELECTED = 2;
    public static final int STATE_CONFIRMED = 3;
    public static final int STATE_EXPIRED = 4;

    public static final int MODE_NONE = 0;
    public static final int MODE_ONE_WAY = 1;
    public static final int MODE_ROUND_TRIP = 3;

    private int upIndex;
    private int downIndex;
    /**
     * -1 means no recommended station is picked in that direction. A value of 0 or more indexes
     * recommendResult.upStations or downStations.
     */
    private int selectedUpIndex = -1;
    private int selectedDownIndex = -1;

    private BtsOrderListRouteInfo orderRouteInfo;
    private Map<String, Bitmap> bitmapCache = new HashMap<>();

    private BtsRecommendStationResult recommendResult;
    private String routeKey;
    /**
     * No method here leaves both an index of 0 or more and a non-null station for the same
     * direction, because each setter clears the other form; that is why readers can test the index
     * first.
     */
    private BtsStationPoint selectedUpStation;
    private BtsStationPoint selectedDownStation;
    /**
     * Drawable resource id for the action button; it stays the orange selector until
     * setBtnBackground replaces it.
     */
    private int btnBackground = R.drawable.bts_home_btn_bg_orange_selector;

    public ListState() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public List<String> getStationNames() {
        return stationNames;
    }

    public void setStationNames(List<String> stationNames) {
        this.stationNames = stationNames;
    }

    /**
     * Keeps the first bitmap stored for a url: a second call with the same url is ignored even if
     * its bitmap differs, so replacing an image means editing the map from getBitmapCache.
     */
    public void cacheBitmap(String url, Bitmap bitmap) {
        if (!bitmapCache.containsKey(url)) {
            bitmapCache.put(url, bitmap);
        }
    }

    /**
     * Returns the live map, not a copy, so the caller's edits change this cache.
     */
    public Map<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public void setBitmapCache(Map<String, Bitmap> bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public BtsRecommendStationResult getRecommendResult() {
        return recommendResult;
    }

    public void setRecommendResult(BtsRecommendStationResult result) {
        this.recommendResult = result;
    }

    /**
     * Returns -1 when no auto-match info is set, otherwise its hasOpen value unchanged.
     */
    public int getHasOpen() {
        return autoMatchInfo == null ? -1 : autoMatchInfo.hasOpen;
    }

    public String getRouteKey() {
        return routeKey;
    }

    public void setRouteKey(String key) {
        this.routeKey = key;
    }

    public BtsOrderListRouteInfo getOrderListRouteInfo() {
        return orderRouteInfo;
    }

    public void setOrderListRouteInfo(BtsOrderListRouteInfo info) {
        this.orderRouteInfo = info;
    }

    public BtsDriverCommonRouteListInfo.Stations getStations() {
        return stations;
    }

    /**
     * When the new stations report hasAdded == 1 (see isAdded), upIndex is forced to 4. Any other
     * value, or null, leaves upIndex as it was.
     */
    public void setStations(BtsDriverCommonRouteListInfo.Stations stations) {
        this.stations = stations;
        if (isAdded()) {
            setUpIndex(4);
        }
    }

    public BtsAutoMatchInfoEntity getAutoMatchInfo() {
        return autoMatchInfo;
    }

    public void setAutoMatchInfo(BtsAutoMatchInfoEntity autoMatchInfo) {
        this.autoMatchInfo = autoMatchInfo;
    }

    public int getPageSource() {
        return pageSource;
    }

    public void setPageSource(int pageSource) {
        this.pageSource = pageSource;
    }

    @Override
    public int getType() {
        return TYPE_ORDER_STATE;
    }

    public int getUpIndex() {
        return upIndex;
    }

    public void setUpIndex(int upIndex) {
        this.upIndex = upIndex;
    }

    public int getDownIndex() {
        return downIndex;
    }

    public void setDownIndex(int downIndex) {
        this.downIndex = downIndex;
    }

    /**
     * Names only the custom station for the direction and ignores any index pick; with no custom
     * station it returns an empty string. The city id comes from the route's from side for up and
     * its to side for down, or is -1 when no route info is set.
     */
    public String getStationName(boolean isUp, String city) {
        BtsStationPoint topSt =
                isUp ? selectedUpStation : selectedDownStation;
        int cityId = orderRouteInfo != null ? (isUp ? orderRouteInfo.fromCityId : orderRouteInfo.toCityId) : -1;
        return topSt == null ? "" : topSt.getName(cityId, city);
    }

    public void clearSelectedUpStation() {
        if (selectedUpStation != null) {
            selectedUpStation = null;
        }
        if (selectedUpIndex != -1) {
            selectedUpIndex = -1;
        }
    }

    public void clearSelectedDownStation() {
        if (selectedDownStation != null) {
            selectedDownStation = null;
        }
        if (selectedDownIndex != -1) {
            selectedDownIndex = -1;
        }
    }

    /**
     * Drops both selections and the recommendations and sets upIndex to 0; downIndex is left as it
     * was.
     */
    public void reset() {
        clearSelectedUpStation();
        clearSelectedDownStation();
        this.recommendResult = null;
        setUpIndex(TYPE_NONE);
    }

    /**
     * Reads the index form only, and recommendResult must be set because it is read without a null
     * check. Returns an empty string when the list is null, the index is -1 or past the end, or
     * the entry is null; for example, index 2 on a two-station list gives an empty string.
     */
    public String getSelectedStationName(boolean isUp) {
        int selectedIndex = isUp ? selectedUpIndex : selectedDownIndex;
        List<BtsStationPoint> pointList =
                isUp ? recommendResult.upStations : recommendResult.downStations;
        return pointList == null || selectedIndex == -1 || selectedIndex >= pointList.size() ? ""
                : (pointList.get(selectedIndex) == null ? ""
                        : pointList.get(selectedIndex).name);
    }

    /**
     * Choosing a custom station resets that direction's index to -1, so later reads use the
     * station.
     */
    public void setSelectedStation(boolean isUp, @NonNull BtsStationPoint station) {
        if (isUp) {
            this.selectedUpStation = station;
            this.selectedUpIndex = -1;
        } else {
            this.selectedDownStation = station;
            this.selectedDownIndex = -1;
        }
    }

    /**
     * Choosing by index clears the custom station for that direction; passing -1 leaves nothing
     * picked.
     */
    public void setSelectedIndex(boolean isUp, int selectedIndex) {
        if (isUp) {
            this.selectedUpIndex = selectedIndex;
            this.selectedUpStation = null;
        } else {
            this.selectedDownIndex = selectedIndex;
            this.selectedDownStation = null;
        }
    }

    public int getSelectedIndex(boolean isUp) {
        return isUp ? selectedUpIndex : selectedDownIndex;
    }

    /**
     * A negative index selects the custom station, which may be null. Otherwise the recommended
     * entry is used if the index is in range, and recommendResult must then be set. The result is
     * an empty array when nothing resolves, else a one-element array holding the point's
     * cloneRequestPara().
     */
    public BtsStationPoint[] getUpStationParams() {
        BtsStationPoint fromPoint = null;
        if (selectedUpIndex < 0) {
            fromPoint = selectedUpStation;
        } else if (recommendResult.upStations != null
                && selectedUpIndex < recommendResult.upStations.size()) {
            fromPoint = recommendResult.upStations.get(selectedUpIndex);
        }
        return fromPoint == null ? new BtsStationPoint[0] : new BtsStationPoint[]{ fromPoint.cloneRequestPara() };
    }

    /**
     * Same rule as getUpStationParams, applied to the down index, the custom down station and
     * downStations.
     */
    public BtsStationPoint[] getDownStationParams() {
        BtsStationPoint fromPoint = null;
        if (selectedDownIndex < 0) {
            fromPoint = selectedDownStation;
        } else if (recommendResult.downStations != null
                && selectedDownIndex < recommendResult.downStations.size()) {
            fromPoint = recommendResult.downStations.get(selectedDownIndex);
        }
        return fromPoint == null ? new BtsStationPoint[0] : new BtsStationPoint[]{ fromPoint.cloneRequestPara() };
    }

    /**
     * The custom station, if any, is added first and sets selectedInd to -1; every recommended
     * station follows. All points share the p_up/pin_up or p_down/pin_down types.
     */
    @NonNull
    public BtsStationGeoModel buildStationGeoModel(boolean isFrom) {
        BtsStationGeoModel geoModel = new BtsStationGeoModel();
        String ptype = isFrom ? "p_up" : "p_down";
        String pointType = isFrom ? "pin_up" : "pin_down";
        geoModel.stations = new ArrayList<>();
        geoModel.items = new ArrayList<>();
        BtsStationPoint custom = isFrom ? selectedUpStation : selectedDownStation;
        if (custom != null) {
            geoModel.selectedInd = -1;
            geoModel.customStation = custom;
            MapPoint mapPoint = new MapPoint();
            mapPoint.pointType = pointType;
            mapPoint.type = ptype;
            geoModel.addMapItemInfoByStation(mapPoint, custom);
        }
        if (recommendResult != null) {
            List<BtsStationPoint> stations = isFrom ? recommendResult.upStations
                    : recommendResult.downStations;
            if (stations != null && stations.size() > 0) {
                for (BtsStationPoint station : stations) {
                    MapPoint mapPoint = new MapPoint();
                    mapPoint.pointType = pointType;
                    mapPoint.type = ptype;
                    geoModel.addMapItemInfoByStation(mapPoint, station);
                }
            }
        }
        // Skipped when selectedInd is -1, as set above for a custom station. Otherwise the picked
        // index is written, with no pick (-1) becoming 0; for example, index 3 gives 3.
        if (-1 != geoModel.selectedInd) {
            int index = isFrom ? selectedUpIndex : selectedDownIndex;
            geoModel.selectedInd = -1 == index ? 0 : index;
        }
        geoModel.isStart = isFrom;
        geoModel.routeId = routeId;
        // Fixed at 44 here, whatever the pageSource field holds.
        geoModel.pageSource = 44;
        // Start and end info is added only when route info is set; otherwise the model carries
        // stations alone.
        if (orderRouteInfo != null) {
            geoModel.setStartEndInfo(isFrom, orderRouteInfo);
        }
        return geoModel;
    }

    public BtsRichInfo getTitleRichInfo() {
        return autoMatchInfo != null ? autoMatchInfo.richTitleOpen : null;
    }

    /**
     * Returns the first rich info of the first detail group. It returns null when the auto-match
     * info, the group list or the first group is missing or empty; the first group itself must not
     * be null.
     */
    public BtsRichInfo getFirstDetailRichInfo() {
        if (autoMatchInfo != null && autoMatchInfo.detailsOpen != null
                && autoMatchInfo.detailsOpen.size() > 0) {
            List<BtsRichInfo> richInfos = autoMatchInfo.detailsOpen.get(0);
            if (richInfos.size() > 0) {
                return richInfos.get(0);
            }
        }
        return null;
    }

    /**
     * Counts as added only when stations exist and report hasAdded == 1.
     */
    public boolean isAdded() {
        return stations != null && stations.hasAdded == 1;
    }

    /**
     * 自动匹配区头部的头像地址; 操作状态(0 无, 1 展开, 3 添加站点中)与引导状态(0 未展示).
     */
    private List<String> headerUrls;
    private int operationState;
    private int guideState;

    public List<String> getHeaderUrls() {
        return headerUrls;
    }

    public void setHeaderUrls(List<String> headerUrls) {
        this.headerUrls = headerUrls;
    }

    public int getOperationState() {
        return operationState;
    }

    public void setOperationState(int operationState) {
        this.operationState = operationState;
    }

    public int getGuideState() {
        return guideState;
    }

    public void setGuideState(int guideState) {
        this.guideState = guideState;
    }

    public int getBtnBackground() {
        return btnBackground;
    }

    public void setBtnBackground(int res) {
        btnBackground = res;
    }
}
