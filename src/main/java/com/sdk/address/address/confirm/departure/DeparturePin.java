/*
 * Keeps the departure point under the map centre in sync with the map. moveTo, the end of a drag
 * (onDown followed by onMapStable) and onAppForeground all lead into resolve. resolve reports
 * loading, reuses the selected POI when the camera sits on it, and otherwise asks the POI service.
 * deliver wraps the found POI as a DepartureAddress for the DepartureChangeListener and asks the
 * ParkLineDrawListener to draw. A shared sequence counter, raised by resolve, restorePinState and
 * onDestroy, makes late network answers drop out. init must run first, because it registers the
 * gesture listener.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.map.mappoiselect.PinState;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble60;
import com.didi.sdk.map.mappoiselect.listener.DepartureChangeListener;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.parkline.ParkLineDrawListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.address.address.model.AddressModelResult;
import com.sdk.address.util.AddressSwitches;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StationV2FunctionArea;
import com.sdk.poibase.model.poi.StationV2FunctionAreaList;

import java.io.IOException;

/**
 * 上车点确认页地图中间的上车点 pin：地图移到一个点（moveTo）或拖动停下后，解析出那里的上车点
 * （先看 setSelectedPoi 给的地点是否就在那里，否则经 POI 服务反查 /poiservice/reversegeo），
 * 结果交给 DepartureChangeListener。页面打开地址列表时把 listener 置空，这期间的移动不再回调。
 */
public class DeparturePin {

    private final Context context;
    private final Map map;
    private PoiSelectParam selectParam;
    private DepartureChangeListener departureListener;
    private ParkLineDrawListener parkLineDrawListener;
    /**
     * Label copied into each delivered DepartureAddress. Touch down sets it to drag,
     * restorePinState sets it to the snapshot's value and selectStationArea sets it to
     * station_area.
     */
    private String operation = "default";
    /**
     * Set on touch down and consumed by onMapStable, so a stable map resolves only after a touch.
     * onPause clears it, so a drag cut short by pausing does not resolve later.
     */
    private boolean dragging;
    private RpcPoi selectedPoi;
    private DepartureBubble60 bubble;
    // 每次解析加一，回来的结果不是最后一次解析的就丢掉
    private int resolveSeq = 0;

    private final Map.OnMapGestureListener gestureListener = new Map.OnMapGestureListener() {
        @Override
        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onDown(float x, float y) {
            dragging = true;
            operation = "drag";
            if (departureListener != null) {
                departureListener.onStartDragging();
            }
            // Returning false from each callback leaves the gesture for the map to handle as
            // usual.
            return false;
        }

        @Override
        public boolean onFling(float x, float y) {
            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            return false;
        }

        @Override
        public void onMapStable() {
            if (dragging) {
                dragging = false;
                resolve(target());
            }
        }

        @Override
        public boolean onScroll(float x, float y) {
            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onUp(float x, float y) {
            return false;
        }
    };

    public DeparturePin(Context context, Map map) {
        this.context = context;
        this.map = map;
    }

    /**
     * 开始工作：跟随拖动，地图留出 padding
     */
    public void init(boolean followDrag, PoiSelectParam param, Padding padding) {
        // selectParam is stored even without a map, so resolve can still build requests. The
        // gesture listener is added only when followDrag is true; without it, drags never resolve.
        this.selectParam = param;
        if (map == null) {
            return;
        }
        if (padding != null) {
            map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        if (followDrag) {
            map.addOnMapGestureListener(gestureListener);
        }
    }

    public void setDepartureListener(DepartureChangeListener listener) {
        this.departureListener = listener;
    }

    public void setParkLineDrawListener(ParkLineDrawListener listener) {
        this.parkLineDrawListener = listener;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * 下一次落到这个地点上时，直接用它，不再反查
     */
    public void setSelectedPoi(RpcPoi poi) {
        this.selectedPoi = poi;
    }

    public PinState getPinState() {
        // Returns null until the map has a camera position.
        CameraPosition position = map == null ? null : map.getCameraPosition();
        return position == null ? null : new PinState(position.target, position.zoom, operation);
    }

    /**
     * 地图回到快照的位置，不再解析
     */
    public void restorePinState(PinState state) {
        if (state == null || map == null || state.target == null) {
            return;
        }
        // Raising the sequence makes any resolve still in flight discard its answer, so a result
        // for the old place cannot overwrite the restored one. This move starts no new resolve.
        resolveSeq++;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(state.target, state.zoom));
        operation = state.operation;
    }

    /**
     * 回到定位点时去的位置：用户的定位（fromLocation），没有定位时为 null
     */
    public AddressModelResult getPinLocation(boolean fromLocation) {
        // Only an effective last known location is used. Coordinate type 1 is labelled gcj02 and
        // any other value wgs84.
        DIDILocation location = DIDILocationManager.getInstance(context).getLastKnownLocation();
        if (location == null || !location.isEffective()) {
            return null;
        }
        return new AddressModelResult(new LatLng(location.getLatitude(), location.getLongitude()),
                location.getCoordinateType() == 1 ? "gcj02" : "wgs84");
    }

    public Object getBubble(Class<?> bubbleClass) {
        // Only a request for exactly DepartureBubble60 gets a bubble, created once and then
        // reused; any other class gets null.
        if (bubbleClass != DepartureBubble60.class) {
            return null;
        }
        if (bubble == null) {
            bubble = new DepartureBubble60();
        }
        return bubble;
    }

    public void hideBubble() {
        if (bubble != null) {
            bubble.hide();
        }
    }

    /**
     * 地图移到 target 并解析那里的上车点；myLocation 是用户的位置（可为 null）
     */
    public void moveTo(LatLng myLocation, LatLng target, boolean animate, float zoom,
                       boolean resolve, boolean showBubble, String coordinateType) {
        if (map == null || target == null) {
            return;
        }
        // A zoom of 0 or less falls back to the configured level. For example, 0 uses
        // AddressSwitches.getZoomLevel() while 16 is used as given.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom > 0 ? zoom : AddressSwitches.getZoomLevel()));
        if (resolve) {
            resolve(target);
        }
    }

    /**
     * 选了站点里的一个上车区域：地图移过去
     */
    public void selectStationArea(StationV2FunctionAreaList stationInfo, StationV2FunctionArea area,
                                  Object extra, float zoom) {
        operation = "station_area";
    }

    /**
     * 回到前台：重新解析当前位置
     */
    public void onAppForeground() {
        // Resolves only while a listener is attached, so after onDestroy a return to the
        // foreground sends no request.
        if (departureListener != null) {
            resolve(target());
        }
    }

    private LatLng target() {
        CameraPosition position = map == null ? null : map.getCameraPosition();
        return position == null ? null : position.target;
    }

    private static boolean samePlace(RpcPoi poi, LatLng target) {
        // Both axes must match within 1e-5 degrees, roughly a metre of latitude, so float rounding
        // of the camera target still counts as the same spot.
        return poi != null && poi.base_info != null && target != null
                && Math.abs(poi.base_info.lat - target.latitude) < 1e-5
                && Math.abs(poi.base_info.lng - target.longitude) < 1e-5;
    }

    private void resolve(final LatLng target) {
        if (target == null) {
            return;
        }
        // seq records this request's number, and the callbacks compare it with resolveSeq so only
        // the newest resolve may report. For example, if drags resolve as 3 and then 4, the answer
        // for 3 is dropped even when it arrives last.
        final int seq = ++resolveSeq;
        // The operation is read now, so a later change cannot relabel this result.
        final String op = operation;
        if (departureListener != null) {
            departureListener.onDepartureLoading(target, op);
        }
        if (parkLineDrawListener != null) {
            parkLineDrawListener.onClearParkLine();
        }
        // A matching selected POI is delivered at once without a request. selectedPoi is kept
        // afterwards, so it is reused each time the pin lands on it again.
        if (samePlace(selectedPoi, target)) {
            deliver(selectedPoi, op);
            return;
        }
        // The request carries product, key, coordinate type, user identity and the user's current
        // position when selectParam has them, plus the point to look up.
        PoiInfoParam param = new PoiInfoParam();
        if (selectParam != null) {
            param.productid = selectParam.productid;
            param.acckey = selectParam.accKey;
            param.coordinateType = selectParam.coordinateType;
            if (selectParam.getUserInfoCallback != null) {
                param.passengerId = selectParam.getUserInfoCallback.getUid();
                param.token = selectParam.getUserInfoCallback.getToken();
                param.phoneNum = selectParam.getUserInfoCallback.getPhoneNumber();
            }
            if (selectParam.currentAddress != null) {
                param.userLat = selectParam.currentAddress.lat;
                param.userLng = selectParam.currentAddress.lng;
            }
        }
        param.reverseLat = target.latitude;
        param.reverseLng = target.longitude;
        PoiBaseApiFactory.createDidiApi(context).fetchPoiInfo(param, new IHttpListener<ReverseStationsInfo>() {
            @Override
            public void onSuccess(ReverseStationsInfo result) {
                if (seq != resolveSeq) {
                    return;
                }
                // A null result, or an address without base_info, is reported as a failure.
                // deliver depends on this check, because it reads base_info.displayname.
                RpcPoi address = result == null ? null : result.getDepartureAddress();
                if (address == null || address.base_info == null) {
                    if (departureListener != null) {
                        departureListener.onFetchAddressFailed(target);
                    }
                    return;
                }
                deliver(address, op);
            }

            @Override
            public void onFail(IOException e) {
                if (seq == resolveSeq && departureListener != null) {
                    departureListener.onFetchAddressFailed(target);
                }
            }
        });
    }

    private void deliver(RpcPoi address, String op) {
        // Every delivered address gets false as the second argument, its display name, the
        // captured operation and absorb set to none.
        DepartureAddress departureAddress = new DepartureAddress(address, false, address.base_info.displayname);
        departureAddress.setOperation(op);
        departureAddress.setAbsorb("none");
        if (departureListener != null) {
            departureListener.onDepartureAddressChanged(departureAddress);
        }
        if (parkLineDrawListener != null) {
            parkLineDrawListener.onDrawParkLine(address);
        }
    }

    public void onResume() {
    }

    public void onPause() {
        // Without this reset, a drag interrupted by pausing would resolve on the next stable map
        // event.
        dragging = false;
    }

    public void onDestroy() {
        // Raising the sequence drops any answer still in flight. After this call, init must run
        // again before drags are followed.
        resolveSeq++;
        departureListener = null;
        parkLineDrawListener = null;
        if (map != null) {
            map.removeOnMapGestureListener(gestureListener);
        }
    }
}
