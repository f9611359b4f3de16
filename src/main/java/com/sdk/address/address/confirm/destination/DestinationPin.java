/*
 * Turns the map center under the pin into an address. A lookup starts in one of two ways:
 * moveCamera with resolve set, or a touch (onDown) followed by the map settling (onMapStable).
 * resolve first reuses the address given to setAddress if it lies within 1e-5 degrees of the
 * target; otherwise it asks the POI service to reverse-geocode the point, and the answer goes to
 * the MapPinListener. A sequence counter ensures only the newest lookup can report a result. reset
 * and onDestroy bump that counter so pending answers are dropped, and onDestroy also unregisters
 * the gesture listener.
 */
package com.sdk.address.address.confirm.destination;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapPadding;
import com.didi.sdk.map.common.base.MapPinListener;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubble;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.io.IOException;

/**
 * 下车点确认页地图中间的下车点 pin：地图移到一个点（moveCamera）或拖动停下后，解析出那里的地点
 * （先看 setAddress 给的地点是否就在那里，否则经 POI 服务反查 /poiservice/reversegeo），
 * 结果交给 MapPinListener。页面打开地址列表时把 listener 置空，这期间的移动不再回调。
 */
public class DestinationPin {

    private final Context context;
    private final Map map;
    private PoiSelectParam selectParam;
    private MapPinListener pinListener;
    /**
     * Tag for what last moved the pin. A touch sets it to "drag", and resolve copies it when a
     * lookup starts, so the callback reports the operation that started that lookup.
     */
    private String operation = "default";
    private String modeTag;
    private boolean pinVisible;
    /**
     * Only written through setLoading; a delivered result and reset both clear it.
     */
    private boolean loading;
    /**
     * Set by a touch and cleared on the next onMapStable, reset or onPause. Because of this,
     * camera moves made by moveCamera do not trigger a second lookup when the map settles.
     */
    private boolean dragging;
    /**
     * Kept after use, so it matches every later lookup at the same spot until setAddress or reset
     * replaces it.
     */
    private RpcPoi presetAddress;
    private RpcPoi endPoi;
    /**
     * The last address delivered to the listener or set by updateAddress.
     */
    private RpcPoi currentAddress;
    private CommonPoiSelectBubble bubble;
    // 每次解析加一，回来的结果不是最后一次解析的就丢掉
    private int resolveSeq = 0;

    /**
     * Every gesture method returns false, so the map still handles all gestures itself.
     */
    private final Map.OnMapGestureListener gestureListener = new Map.OnMapGestureListener() {
        @Override
        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onDown(float x, float y) {
            // Any touch counts as the start of a drag, even one that does not move the map.
            dragging = true;
            operation = "drag";
            if (pinListener != null) {
                pinListener.onMapDragStart(target(), operation);
            }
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
            // The map settling only triggers a lookup after a touch; the position is read from the
            // camera at that moment.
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

    public DestinationPin(Context context, Map map) {
        this.context = context;
        this.map = map;
        // Without a map, no gestures are heard and target() returns null, so resolve does nothing.
        if (map != null) {
            map.addOnMapGestureListener(gestureListener);
        }
    }

    public void setParam(PoiSelectParam param) {
        this.selectParam = param;
    }

    public void setPinListener(MapPinListener listener) {
        this.pinListener = listener;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public void setModeTag(String modeTag) {
        this.modeTag = modeTag;
    }

    public void setPinVisible(boolean visible) {
        this.pinVisible = visible;
    }

    public boolean isPinVisible() {
        return pinVisible;
    }

    /**
     * 下一次落到这个地点上时，直接用它，不再反查
     */
    public void setAddress(RpcPoi address) {
        this.presetAddress = address;
    }

    public void setEndPoi(RpcPoi endPoi) {
        this.endPoi = endPoi;
    }

    /**
     * pin 下的地点换成 address（点了卡片里的地点等），不回调
     */
    public void updateAddress(RpcPoi address, String operation) {
        this.currentAddress = address;
        this.operation = operation;
    }

    public RpcPoi getCurrentAddress() {
        return currentAddress;
    }

    public void setMapPadding(MapPadding padding) {
        if (map != null && padding != null) {
            map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * pin 上方的气泡，目前只有 CommonPoiSelectBubble 一种
     */
    public Object getBubble(Class<?> bubbleClass) {
        // Any other class gives null. The single bubble is created on first request and reused
        // after that.
        if (bubbleClass != CommonPoiSelectBubble.class) {
            return null;
        }
        if (bubble == null) {
            bubble = new CommonPoiSelectBubble();
        }
        return bubble;
    }

    public void dismissBubble() {
        if (bubble != null) {
            bubble.hide();
        }
    }

    /**
     * 回到初始状态：丢掉正在进行的解析、预置的地点和气泡
     */
    public void reset() {
        // Making resolveSeq newer than any in-flight request's number means its answer fails the
        // seq check and is ignored.
        resolveSeq++;
        presetAddress = null;
        currentAddress = null;
        dragging = false;
        loading = false;
        dismissBubble();
    }

    /**
     * 地图移到 target（zoom 级别），然后解析那里的地点。current 是用户的位置（可为 null），
     * coordinateType 是 target 的坐标系。
     */
    public void moveCamera(LatLng current, LatLng target, boolean animate, float zoom,
                           boolean resolve, boolean showBubble, String coordinateType) {
        if (map == null || target == null) {
            return;
        }
        // The lookup uses the passed target immediately and does not wait for the animation to
        // end.
        if (animate) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        }
        if (resolve) {
            resolve(target);
        }
    }

    private LatLng target() {
        CameraPosition position = map == null ? null : map.getCameraPosition();
        return position == null ? null : position.target;
    }

    /**
     * A difference of 1e-5 degrees of latitude is about 1.1 m. For example, a preset at 39.90000
     * and a target at 39.900004 differ by 4e-6, so they count as the same place.
     */
    private static boolean samePlace(RpcPoi poi, LatLng target) {
        return poi != null && poi.base_info != null && target != null
                && Math.abs(poi.base_info.lat - target.latitude) < 1e-5
                && Math.abs(poi.base_info.lng - target.longitude) < 1e-5;
    }

    private void resolve(final LatLng target) {
        if (target == null) {
            return;
        }
        // The number is taken before the preset check, so a preset hit also makes any earlier
        // pending request stale.
        final int seq = ++resolveSeq;
        final String op = operation;
        if (samePlace(presetAddress, target)) {
            deliver(presetAddress, op);
            return;
        }
        // Request identity, user position and coordinate system are copied from the select param
        // when one is set; only the reverse point is always filled.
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
                // A stale or listener-less answer is dropped without clearing loading.
                if (seq != resolveSeq || pinListener == null) {
                    return;
                }
                // The departure address of the reply is used as the place under the pin.
                RpcPoi address = result == null ? null : result.getDepartureAddress();
                if (address == null || address.base_info == null) {
                    pinListener.onAddressResolveFailed(target, op);
                    return;
                }
                // deliverResult updates currentAddress and clears loading before the listener is
                // called, and the reply's list is attached as recommended destinations.
                CommonAddressResult addressResult = deliverResult(address, op);
                addressResult.setRecommendDestinations(result.getList());
                pinListener.onAddressResolved(addressResult);
            }

            @Override
            public void onFail(IOException e) {
                if (seq == resolveSeq && pinListener != null) {
                    pinListener.onAddressResolveFailed(target, op);
                }
            }
        });
    }

    private void deliver(RpcPoi address, String op) {
        if (pinListener != null) {
            pinListener.onAddressResolved(deliverResult(address, op));
        }
    }

    /**
     * Dereferences address.base_info. Both callers guarantee it is set: samePlace checks it for
     * the preset, and onSuccess checks it before calling.
     */
    private CommonAddressResult deliverResult(RpcPoi address, String op) {
        currentAddress = address;
        loading = false;
        CommonAddressResult addressResult = new CommonAddressResult(address, false, address.base_info.displayname);
        addressResult.setOperation(op);
        return addressResult;
    }

    public void onResume() {
    }

    public void onPause() {
        // Stops a settle after returning to the page from counting as the end of an earlier touch.
        dragging = false;
    }

    public void onDestroy() {
        // Bumping the counter and clearing the listener together make any late network callback a
        // no-op.
        resolveSeq++;
        pinListener = null;
        if (map != null) {
            map.removeOnMapGestureListener(gestureListener);
        }
    }
}
