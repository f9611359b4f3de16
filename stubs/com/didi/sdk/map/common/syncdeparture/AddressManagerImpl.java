/*
 * Stand-in for the map pin SDK's pickup pin (com.didi.sdk.map.common.syncdeparture.AddressManagerImpl). Once
 * started, a move (setDepartureLocation) or a drag of the map that comes to rest resolves the place at the
 * centre through the POI service (/poiservice/reversegeo, the local backend) and tells the listeners; no pin
 * or bubble is drawn, the bubbles made are kept.
 */
package com.didi.sdk.map.common.syncdeparture;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapPadding;
import com.didi.sdk.map.common.base.model.AddressPicker;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.LocationInfo;
import com.didi.sdk.map.common.syncdeparture.listener.OnDepartureAddressChangedListener;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AddressManagerImpl implements AddressManager {
    private final AddressPicker picker;
    private final List<OnDepartureAddressChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Object> bubbles = new ArrayList<>();
    private String operation = "default";
    private LocationInfo location;
    private boolean started;
    private boolean dragging;
    private int seq;

    private final Map.OnMapGestureListener gestureListener = new Map.OnMapGestureListener() {
        @Override
        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onDown(float x, float y) {
            if (started) {
                dragging = true;
                operation = "drag";
                for (OnDepartureAddressChangedListener l : listeners) {
                    l.onStartDragging();
                }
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
            if (dragging) {
                dragging = false;
                resolve(center());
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

    public AddressManagerImpl(AddressPicker picker) {
        this.picker = picker;
    }

    @Override
    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (picker.map != null) {
            picker.map.addOnMapGestureListener(gestureListener);
        }
    }

    @Override
    public void destroy() {
        started = false;
        seq++;
        listeners.clear();
        bubbles.clear();
        if (picker.map != null) {
            picker.map.removeOnMapGestureListener(gestureListener);
        }
    }

    @Override
    public void setOperationType(String operation) {
        this.operation = operation;
    }

    @Override
    public void setDepartureLocation(LatLng latLng, MapPadding padding, boolean animate, boolean resolve, boolean showBubble) {
        if (latLng == null || picker.map == null) {
            return;
        }
        if (padding != null) {
            picker.map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        picker.map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        if (resolve && started) {
            resolve(latLng);
        }
    }

    @Override
    public void updateLocation(LocationInfo location) {
        this.location = location;
    }

    @Override
    public void addDepartureAddressChangedListener(OnDepartureAddressChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeDepartureAddressChangedListener(OnDepartureAddressChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public <T> T createBubble(Class<T> bubbleClass, String tag) {
        try {
            T bubble = bubbleClass.newInstance();
            bubbles.add(bubble);
            return bubble;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Override
    public void removeBubbles(boolean all) {
        bubbles.clear();
    }

    /** The bubbles made since they were last removed. */
    public List<Object> getBubbles() {
        return new ArrayList<>(bubbles);
    }

    private LatLng center() {
        CameraPosition position = picker.map == null ? null : picker.map.getCameraPosition();
        return position == null ? null : position.target;
    }

    private void resolve(final LatLng target) {
        if (target == null) {
            return;
        }
        final int mine = ++seq;
        final String op = operation;
        for (OnDepartureAddressChangedListener l : listeners) {
            l.onDepartureLoading(target, op);
        }
        PoiInfoParam param = new PoiInfoParam();
        param.token = picker.token;
        param.passengerId = picker.userId;
        param.phoneNum = picker.phone;
        param.acckey = picker.accKey;
        param.productid = picker.bizType;
        param.reverseLat = target.latitude;
        param.reverseLng = target.longitude;
        if (location != null) {
            param.userLat = location.latitude;
            param.userLng = location.longitude;
            param.accuracy = location.accuracy;
            param.provider = location.provider;
        }
        PoiBaseApiFactory.createDidiApi(picker.context).fetchPoiInfo(param, new IHttpListener<ReverseStationsInfo>() {
            @Override
            public void onSuccess(ReverseStationsInfo result) {
                if (mine != seq) {
                    return;
                }
                RpcPoi address = result == null ? null : result.getDepartureAddress();
                if (address == null || address.base_info == null) {
                    failed(target, op);
                    return;
                }
                CommonAddressResult addressResult = new CommonAddressResult(address, false, address.base_info.displayname);
                addressResult.setOperation(op);
                addressResult.setAbsorb("none");
                for (OnDepartureAddressChangedListener l : listeners) {
                    l.onDepartureAddressChanged(addressResult);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (mine == seq) {
                    failed(target, op);
                }
            }
        });
    }

    private void failed(LatLng target, String op) {
        for (OnDepartureAddressChangedListener l : listeners) {
            l.onFetchAddressFailed(target, op);
        }
    }
}
