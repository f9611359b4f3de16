/*
 * Singleton store behind a passenger's reserve-route list. setReserveInfo must run first: without
 * reserveInfo, loadReserveList sends nothing, and requestReserve also needs a non-empty orderId.
 * setRoutes turns server cards into parallel route and selection lists. selectRoute (single
 * choice) or setRouteSelected (multi choice) edit those lists, and buildRouteJson serializes the
 * selection for requestReserve and submitReserve. buildGeoModel draws one route on the map.
 * Network results pass through ReserveCallback, which delivers at most one result to the caller's
 * ReserveListCallback while it is attached. The confirm-shown counter lives in AppPrefs, and
 * reserveInfo.level caches the value read in setReserveInfo.
 */
package com.didi.theonebts.business.list.store;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.theonebts.business.list.ListenerRegistry;
import com.didi.theonebts.business.list.model.BtsGeoCamera;
import com.didi.theonebts.business.list.model.BtsGeoLine;
import com.didi.theonebts.business.list.model.BtsGeoModel;
import com.didi.theonebts.business.list.model.BtsGetReserveListResult;
import com.didi.theonebts.business.list.model.BtsListPoiInfo;
import com.didi.theonebts.business.list.model.BtsReserveResult;
import com.didi.theonebts.business.list.model.order.BtsCompatRouteInfo;
import com.didi.theonebts.business.list.request.BtsGetReserveListRequest;
import com.didi.theonebts.business.list.request.BtsReserveListRequest;
import com.didi.theonebts.business.order.publish.api.BtsPsgCreateOrderInfo;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;

import java.util.ArrayList;
import java.util.List;

public class BtsPsgReserveListStore extends BtsBaseStore {

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the single instance exactly once.
     */
    private static class InstanceHolder {
        private final static BtsPsgReserveListStore instance = new BtsPsgReserveListStore();
    }

    public static BtsPsgReserveListStore getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Its level field is overwritten in setReserveInfo with the stored confirm-shown count.
     */
    private BtsListPoiInfo reserveInfo;

    /**
     * Parallel to selectedFlags: index i in both lists is the same route, and buildRouteJson
     * returns "" if their sizes differ.
     */
    private ArrayList<RouteEntry> routeEntries;

    private ArrayList<Boolean> selectedFlags;

    private int selectedCount;

    /**
     * Number of kept routes whose route info is marked auto-match, counted in setRoutes.
     */
    private int autoMatchCount;

    /**
     * Index of the single chosen route, or -1 for none; single-route JSON is built from it.
     */
    private int selectedIndex;

    private MapPoint startPoint;
    private MapPoint endPoint;

    private BtsPsgReserveListStore() {
        super("BtsPsgReserveListStore");
    }

    /**
     * ReserveCallback is built with fromList true, so a network error reaches onError with
     * isLoadMore true.
     */
    public void loadReserveList(int pageId, ReserveListCallback callback) {
        if (reserveInfo != null) {
            BtsGetReserveListRequest request = BtsGetReserveListRequest
                    .create(reserveInfo, pageId);
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsGetReserveListResult>(
                    new ReserveCallback<BtsGetReserveListResult>(callback, true)
            ) {

            });
        }
    }

    /**
     * Needs reserveInfo with a non-empty orderId; otherwise no request is sent and no callback
     * fires.
     */
    public void requestReserve(int pageId, boolean singleRoute, ReserveListCallback callback) {
        if (reserveInfo != null && !TextUtils.isEmpty(reserveInfo.orderId)) {
            BtsReserveListRequest request = BtsReserveListRequest.create(reserveInfo.orderId,
                    pageId, buildRouteJson(singleRoute));
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsReserveResult>(
                    new ReserveCallback<BtsReserveResult>(callback, false)
            ) {

            });
        }
    }

    /**
     * The route JSON is dispatched through ListenerRegistry before the order is created. If no
     * PublishPriceView service is registered, the callback never fires.
     */
    public void submitReserve(boolean singleRoute, ReserveListCallback callback) {
        String routeId = buildRouteJson(singleRoute);
        ListenerRegistry.getInstance().dispatchMessage(routeId);
        PublishPriceView priceView =
                BtsServiceProvider.getService(PublishPriceView.class);
        if (priceView != null) {
            priceView.requestCreateOrder(new ReserveCallback<BtsPsgCreateOrderInfo>(callback, false),
                    256);
        }
    }

    /**
     * info must be non-null, since its level field is written at once and a null info throws
     * NullPointerException.
     */
    public void setReserveInfo(Context context, BtsListPoiInfo info) {
        reserveInfo = info;
        reserveInfo.level = AppPrefs.getInstance(context).getReserveConfirmShownTimes();
    }

    /**
     * Reuses the existing lists when both exist, otherwise allocates new ones, and resets all
     * counts. Cards lacking route info or either departure are skipped, so indexes count kept
     * routes only; a null cards list throws at cards.size().
     */
    public void setRoutes(MapPoint startPoint, MapPoint endPoint, List<BtsGetReserveListResult.BtsReserveCardInfo> cards) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        if (selectedFlags == null || routeEntries == null) {
            selectedFlags = new ArrayList<>();
            routeEntries = new ArrayList<>();
        } else {
            selectedFlags.clear();
            routeEntries.clear();
        }
        selectedCount = 0;
        autoMatchCount = 0;
        selectedIndex = -1;
        for (int i = 0; i < cards.size(); i++) {
            BtsGetReserveListResult.BtsReserveCardInfo cardInfo = cards.get(i);
            if (cardInfo != null && cardInfo.routeInfo != null
                    && cardInfo.routeInfo.fromDeparture != null
                    && cardInfo.routeInfo.toDeparture != null) {
                if (cardInfo.isSelected) {
                    selectedCount++;
                    // selectedFlags.size() before the add is this card's kept index. Example:
                    // cards [B, C selected, D selected] give selectedCount 2 and selectedIndex 1,
                    // the first selected one.
                    selectedIndex = -1 == selectedIndex ? selectedFlags.size() : selectedIndex;
                }
                if (cardInfo.routeInfo.isAutoMatch) {
                    autoMatchCount++;
                }
                selectedFlags.add(cardInfo.isSelected);
                routeEntries.add(toRouteEntry(cardInfo.routeInfo));
            }
        }
    }

    /**
     * mapPoints holds the boarding point then the alighting point. cameras holds a start marker
     * and an end marker, each with a fixed icon type and tags.
     */
    private RouteEntry toRouteEntry(@NonNull BtsCompatRouteInfo info) {
        RouteEntry entry = new RouteEntry();
        entry.routeId = info.routeId;
        entry.fromStationId = info.fromDeparture.stationId;
        entry.toStationId = info.toDeparture.stationId;
        entry.mapPoints = new ArrayList<>();
        entry.cameras = new ArrayList<>();
        entry.mapPoints.add(info.fromDeparture.mapPoint);
        entry.mapPoints.add(info.toDeparture.mapPoint);
        BtsGeoCamera start = new BtsGeoCamera();
        start.iconType = "pin_up";
        start.name = info.fromDeparture.getShowName();
        start.address = info.fromDeparture.address;
        start.inTypes = new ArrayList<>();
        start.inTypes.add("p_start");
        start.inTypes.add("p_up");

        BtsGeoCamera end = new BtsGeoCamera();
        end.iconType = "pin_down";
        end.name = info.toDeparture.getShowName();
        end.address = info.toDeparture.address;
        end.inTypes = new ArrayList<>();
        end.inTypes.add("p_down");
        end.inTypes.add("p_end");

        entry.cameras.add(start);
        entry.cameras.add(end);
        return entry;
    }

    /**
     * The base is reserveInfo.level when reserveInfo is set, else the stored preference, and base
     * + 1 is written back. level itself is not updated, so with level 2 every call writes 3.
     */
    public void incrementCount(Context context) {
        int c = 0;
        if (reserveInfo != null) {
            c = reserveInfo.level;
        } else {
            c = AppPrefs.getInstance(context).getReserveConfirmShownTimes();
        }
        AppPrefs.getInstance(context).setReserveConfirmShownTimes(++c);
    }

    /**
     * Reads from the same source that incrementCount uses as its base.
     */
    public int getCount(Context context) {
        return reserveInfo != null
                ? reserveInfo.level : AppPrefs.getInstance(context).getReserveConfirmShownTimes();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public int getRouteCount() {
        return selectedFlags == null ? 0 : selectedFlags.size();
    }

    public int getAutoMatchCount() {
        return autoMatchCount;
    }

    /**
     * Only marks the guide as shown; the confirm-shown counter is left untouched.
     */
    public void resetCount(Context context) {
        AppPrefs.getInstance(context).markPsgReserveListGuideShown();
    }

    public boolean isReserveFlagSet(Context context) {
        return AppPrefs.getInstance(context).isPsgReserveListGuideShown();
    }

    /**
     * Returns "" instead of null when there is no reserve info or its orderId is empty.
     */
    public String getReserveId() {
        return (reserveInfo != null && !TextUtils.isEmpty(reserveInfo.orderId)) ? reserveInfo.orderId : "";
    }

    /**
     * Returns "" when the lists are missing, empty or of different sizes, or in single-route mode
     * without a valid selectedIndex. Ids are inserted unescaped through %s, so a null id becomes
     * the text null inside quotes.
     */
    private String buildRouteJson(boolean singleRoute) {
        String routeJson = "";
        if (selectedFlags == null || selectedFlags.size() == 0
                || routeEntries == null || routeEntries.size() == 0
                || routeEntries.size() != selectedFlags.size()
                || (singleRoute && (selectedIndex < 0 || selectedIndex >= selectedFlags.size()))) {
            return routeJson;
        }

        if (singleRoute) {
            RouteEntry entry = routeEntries.get(selectedIndex);
            routeJson = String.format("[{\"route_id\":\"%s\",\"from_station_id\":\"%s\","
                            + "\"to_station_id\":\"%s\"}]",
                    entry.routeId, entry.fromStationId, entry.toStationId);
        } else {
            // The capacity is a size estimate of 75 characters per route.
            StringBuilder jsonBuilder = new StringBuilder(selectedFlags.size() * 75);
            final String format = ",{\"route_id\":\"%s\","
                    + "\"from_station_id\":\"%s\",\"to_station_id\":\"%s\"}";
            jsonBuilder.append('[');
            for (int i = 0; i < selectedFlags.size(); i++) {
                if (selectedFlags.get(i)) {
                    RouteEntry entry = routeEntries.get(i);
                    // A length above 1 means an object follows "[", so the comma-prefixed format
                    // is used. Example: flags [true, false, true] give [{A},{C}], and no selection
                    // gives [].
                    if (jsonBuilder.length() > 1) {
                        jsonBuilder.append(String.format(format,
                                entry.routeId, entry.fromStationId, entry.toStationId));
                    } else {
                        jsonBuilder.append(String.format(
                                "{\"route_id\":\"%s\",\"from_station_id\":\"%s\",\"to_station_id\":\"%s\"}",
                                entry.routeId, entry.fromStationId, entry.toStationId));
                    }

                }
            }
            jsonBuilder.append(']');
            routeJson = jsonBuilder.toString();
        }
        return routeJson;
    }

    /**
     * Returns null unless both points were set by setRoutes.
     */
    public List<MapPoint> getStartAndEndPoints() {
        List<MapPoint> list = null;
        if (startPoint != null && endPoint != null) {
            list = new ArrayList<>();
            list.add(startPoint);
            list.add(endPoint);
        }
        return list;
    }

    /**
     * Returns null when there are no routes, index is past the end, or either point is unset. The
     * line runs startPoint, boarding, alighting, endPoint (four points), and the model shares the
     * entry's cameras list rather than a copy.
     */
    public BtsGeoModel buildGeoModel(int index) {
        BtsGeoModel model = null;
        if (routeEntries != null && routeEntries.size() != 0 && index < routeEntries.size()) {
            RouteEntry entry = routeEntries.get(index);
            if (entry != null && startPoint != null && endPoint != null) {
                BtsGeoLine line = new BtsGeoLine();
                line.pts = new ArrayList<>(4);
                line.pts.add(startPoint); // first point
                line.pts.addAll(entry.mapPoints);
                line.pts.add(endPoint); // last point
                model = new BtsGeoModel();
                model.lines = new ArrayList<>();
                model.lines.add(line);
                model.cameras = entry.cameras;
            }
        }
        return model;
    }

    /**
     * Returns false when setRoutes has not run.
     */
    public boolean isRouteSelected(int index) {
        return selectedFlags != null && selectedFlags.size() >= index
                ? selectedFlags.get(index) : false;
    }

    /**
     * Single-choice selection: clears the previous chosen flag, then sets this one. Example:
     * selectedIndex 0 and selectRoute(2, true) give flags[0] false, flags[2] true, index 2, count
     * 1; selectRoute(2, false) gives index -1, count 0.
     */
    public boolean selectRoute(int index, boolean selected) {
        boolean ret = true;
        if (selectedFlags != null && selectedFlags.size() >= index) {
            if (selectedIndex >= 0) {
                selectedFlags.set(selectedIndex, false);
            }
            if (selected) {
                selectedIndex = index;
                selectedCount = 1;
            } else {
                selectedIndex = -1;
                selectedCount = 0;
            }
            selectedFlags.set(index, selected);
        } else {
            ret = false;
        }
        return ret;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Multi-choice selection: the count moves by one without reading the old flag, and
     * selectedIndex is left as is. Callers should pass only real changes of state for the count to
     * match the flags.
     */
    public boolean setRouteSelected(int index, boolean selected) {
        boolean ret = true;
        if (selectedFlags != null && selectedFlags.size() >= index) {
            if (selected) {
                selectedCount++;
            } else {
                selectedCount--;
            }
            selectedFlags.set(index, selected);
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * startPoint and endPoint are not cleared here, so getStartAndEndPoints still returns the last
     * pair.
     */
    @Override
    public void init() {
        reserveInfo = null;
        selectedFlags = null;
        routeEntries = null;
        selectedCount = 0;
        autoMatchCount = 0;
        selectedIndex = -1;
    }

    /**
     * onDataUpdated receives successful responses, onDataReady receives failure responses that
     * carry an object, and isAttached is checked before any delivery.
     */
    public interface ReserveListCallback {
        void onDataReady(BtsBaseObject object);

        void onError(String msg, boolean isLoadMore);

        void onDataUpdated(BtsBaseObject object);

        boolean isAttached();
    }

    /**
     * Each handler drops its callback reference after the first result, so later invocations
     * deliver nothing. Nothing is delivered to a detached callback, and a null object is not
     * forwarded.
     */
    private class ReserveCallback<T extends BtsBaseObject> extends ResponseCallback<T> {

        private ReserveListCallback callback;
        private boolean fromList;

        ReserveCallback(ReserveListCallback c, boolean v) {
            this.callback = c;
            this.fromList = v;
        }

        @Override
        public void onSuccess(@Nullable T object) {
            if (callback != null && callback.isAttached() && object != null) {
                callback.onDataUpdated(object);
            }
            callback = null;
        }

        @Override
        public void onFailure(@Nullable T object) {
            if (callback != null && callback.isAttached() && object != null) {
                callback.onDataReady(object);
            }
            callback = null;
        }

        @Override
        public void onError(int errCode, String msg) {
            if (callback != null && callback.isAttached()) {
                callback.onError(msg, fromList);
            }
            callback = null;
        }
    }

    /**
     * Route data from one card, kept at the same index as its selection flag.
     */
    private static class RouteEntry {
        String fromStationId;
        String toStationId;
        String routeId;
        List<BtsGeoCamera> cameras; // 起点 + 终点
        List<MapPoint> mapPoints;

    }


}
