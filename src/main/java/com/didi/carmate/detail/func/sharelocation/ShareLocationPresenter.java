/*
 * Thin wrapper over a ShareLocationViewDelegate that it creates in the constructor with automatic
 * fitting turned off. Lifecycle, update and clear calls pass straight through to the delegate. The
 * delegate's visibility callback becomes a Listener call carrying a center point and the collected
 * map elements. getMapElements gathers the elements of type i from the primary marker and then the
 * secondary marker.
 */
package com.didi.carmate.detail.func.sharelocation;

import android.content.Context;

import androidx.annotation.Nullable;

import com.didi.carmate.common.map.BtsMapView;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20Info;
import com.didi.common.map.a.i;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.galrotra.common.map.marker.UserLocationMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页地图上的位置共享: 按订单的共享信息(BtsShareLocation20Info.ShareInfo)在地图上显示本人和对方的头像位置
 * (ShareLocationViewDelegate 画头像、收对方的位置推送). 视野由页面地图决定: 头像第一次出现在地图上时告诉
 * Listener, 而不是自己移动地图.
 */
public class ShareLocationPresenter {

    public interface Listener {
        /**
         * 位置共享的头像出现在地图上.
         *
         * @param center   出现的头像位置(对方的位置未知时为本人的)
         * @param overlays 位置共享在地图上的全部元素
         */
        void onMapChanged(LatLng center, List<i> overlays);
    }

    private final ShareLocationViewDelegate delegate;
    private Listener listener;

    /**
     * @param driverRole 本端是否车主; 乘客页为 false, 对方(车主)的头像是主头像
     */
    public ShareLocationPresenter(Context context, @Nullable BtsMapView mapView,
                                  BtsShareLocation20Info.ShareInfo info, boolean driverRole) {
        delegate = new ShareLocationViewDelegate(context, mapView, info, null, null, !driverRole, null);
        delegate.setDriverRole(driverRole);
        delegate.setAutoFitEnabled(false);
        delegate.setVisibilityListener((isLineVisible, visible) -> {
            // Only the visible case is reported. With no listener set at that moment, the event is
            // dropped and not replayed when a listener is set later.
            if (listener != null && visible) {
                // Prefers the other party's location (false). When that is null, it falls back to
                // this device's location (true).
                LatLng peer = delegate.getLocationLatLng(false);
                listener.onMapChanged(peer != null ? peer : delegate.getLocationLatLng(true), getMapElements());
            }
        });
    }

    public void setListener(Listener listener) {
        // Only events after this call reach the listener.
        this.listener = listener;
    }

    public void onCreate() {
        delegate.onCreate2();
    }

    public void onResume() {
        delegate.onResume3();
    }

    public void onPause() {
        delegate.onPause3();
    }

    public void onDestroy() {
        delegate.onDestroy3();
    }

    /** 换成新的共享信息; null 或双方都没开共享时清掉头像 */
    public void update(@Nullable BtsShareLocation20Info.ShareInfo info) {
        delegate.updateShareInfo(info);
    }

    /** 清掉地图上的头像并停止接收位置 */
    public void clear() {
        delegate.cleanUp();
    }

    /**
     * 乘客页对方是车主: isMe 为 false 时是车主最后共享的位置(没有时为 null), true 时为本机位置.
     */
    public LatLng getDriverLatLng(boolean isMe) {
        return delegate.getLocationLatLng(isMe);
    }

    public List<i> getMapElements() {
        List<i> elements = new ArrayList<>();
        // The primary marker's elements come first, then the secondary marker's.
        addElements(elements, delegate.getPrimaryMarker());
        addElements(elements, delegate.getSecondaryMarker());
        return elements;
    }

    private static void addElements(List<i> to, UserLocationMarker marker) {
        // A null marker or a null element collection adds nothing.
        if (marker == null || marker.getElements() == null) {
            return;
        }
        for (IMapElement e : marker.getElements()) {
            // Elements of any other type are left out of the returned list.
            if (e instanceof i) {
                to.add((i) e);
            }
        }
    }
}
