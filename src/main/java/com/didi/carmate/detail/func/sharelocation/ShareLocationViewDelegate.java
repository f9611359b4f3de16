/*
 * Shows the user's own position and a peer's shared position as two avatar markers on a map, with
 * distance and time-left text attached to them. Registration with BtsShareLocation20Store in
 * onCreate2 feeds onMineLocationUpdate and onPeerLocationChanged, which move the markers and then
 * either fit the camera or, when sctx is active, relocate it once per side. In driver role the ETA
 * text comes from throttled road-distance requests and is written onto the markers; otherwise it
 * comes from the peer message's own fields and goes into an inflated ETA view. A paused flag holds
 * back updates until onResume3 replays them, updateShareInfo creates or removes markers from the
 * two switches, and cleanUp tears everything down and unregisters.
 */
package com.didi.carmate.detail.func.sharelocation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.map.BtsMapHelper;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.galrotra.common.map.marker.UserLocationMarker;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.push.model.BtsLocationShareChangedMsg;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.func.sctx.CarMarkerListener;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20Info;
import com.didi.galrotra.detail.map.event.MapRouteLayer;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.BtsRouteDistance;
import com.didi.galrotra.detail.net.request.BtsGetDistanceRequest;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.didi.galrotra.detail.func.sharelocation.BtsShareLocation20Store;

/**
 * Acts both as the store's location listener and as a lifecycle callback; callers must set
 * routeMap and sctxCallback before driver-role requests, map fitting or the first marker text run,
 * because those paths dereference them without null checks.
 */
public final class ShareLocationViewDelegate implements BtsShareLocation20Store.ShareLocationListener, LifecycleCallback {
    /**
     * Used to create markers, inflate the ETA view and register or unregister with the store.
     */
    private Context context;
    /**
     * Taken from the constructor's info only; it keys the store registration, and when empty,
     * onCreate2 registers nothing and onPeerLocationChanged drops every message.
     */
    private String shareLocalId;
    /**
     * When null, no markers are created and fitMapToMarkers and the one-time relocate do nothing.
     */
    @Nullable
    private BtsMapView mapView;
    /**
     * Last accepted share info; null after cleanUp or releaseMarkers, which makes isShareEnabled
     * and isEtaViewActive false.
     */
    @Nullable
    private BtsShareLocation20Info.ShareInfo shareInfo;
    /**
     * Last own position applied to myMarker; together with lastAccuracy it lets updateMyLocation
     * skip repeated fixes.
     */
    private LatLng myLatLng = null;
    /**
     * Last peer position applied; it is the start point for the peer marker's bearing and what
     * getLocationLatLng(false) returns.
     */
    private LatLng peerLatLng = null;
    private UserLocationMarker myMarker;
    private UserLocationMarker peerMarker;
    /**
     * Latest peer message, kept so that onResume3 or a later updateShareInfo that creates the peer
     * marker can replay it.
     */
    private BtsLocationShareChangedMsg peerLocationMsg;
    /**
     * Message whose minLeft and distance were last drawn into the ETA view, so that an identical
     * message does not redraw it.
     */
    private BtsLocationShareChangedMsg lastPeerMsg;
    private BtsLocationShareChangedMsg pendingMsg = null;
    /**
     * Inflated lazily on the first peer message handled outside driver role.
     */
    private View etaView;
    /**
     * Handle returned by registration and needed to unregister; null means not registered, which
     * updateShareInfo uses to decide whether to register again.
     */
    private BtsShareLocation20Store.LocationReceiver locationReceiver;
    private boolean autoFitEnabled = true;
    /**
     * Holds the bearing last applied to myMarker, compared with the current bearing before an
     * update is skipped.
     */
    private float lastAccuracy;
    /**
     * Time of the last fresh ETA; zero means none yet, and onEtaCheck then does nothing.
     */
    private long lastEtaUpdateTime;
    /**
     * 计算地图距离请求时间间隔（毫秒）
     */
    private long requestIntervalMs;
    /**
     * 是否正在请求计算地图距离
     */
    private boolean etaRequesting = false;
    /**
     * Last text set on each marker; a marker with no entry yet triggers sctxCallback the first
     * time its text is set.
     */
    private Map<UserLocationMarker, String> markerTextMap = new HashMap<>();
    /**
     * Time of the last road-distance request per marker, used for throttling each marker on its
     * own.
     */
    private Map<UserLocationMarker, Long> markerRequestTimes = new HashMap<>();
    private boolean mapVisible;
    /**
     * Distance text from the latest driver-role response for the side that has no minutes in its
     * template; onEtaCheck needs it to build the driver-role timeout text.
     */
    private String lastDistanceText;

    /**
     * Chooses between server road-distance text on markers (true) and the ETA view filled from
     * peer messages (false).
     */
    private boolean driverRole;
    private MapRouteLayer routeMap;
    @Nullable
    private LatLng startLatLng;
    private LatLng endLatLng;

    /**
     * Decides which marker counts as primary, which side's road distance setMapVisible requests,
     * and which creation rules apply to each marker.
     */
    private boolean isPassenger;
    private CarMarkerListener sctxCallback;

    /**
     * In sctx mode the camera is relocated only once per side; these flags drop to false after
     * that relocate and are never set back here.
     */
    private boolean myFitPending = true;
    private boolean peerFitPending = true;

    /**
     * isLineVisible receives isPassenger for the own marker and !isPassenger for the peer marker;
     * visible is true in every call made here.
     */
    public interface MarkerVisibilityListener {
        void onMarkerVisibilityChanged(boolean isLineVisible, boolean visible);
    }

    private MarkerVisibilityListener visibilityListener;
    /**
     * Set by onPause3 and cleanUp; while set, own updates are skipped and peer messages are only
     * stored.
     */
    private boolean paused;
    private boolean etaVisible = true;

    /**
     * When isSctx() is true, the one-time relocate replaces marker fitting; its flag and status
     * also gate marker creation.
     */
    private BtsDetailModel.SctxInfo sctxInfo;

    /**
     * Make the visibility listener fire at most once per side; this class only ever sets them to
     * true.
     */
    private boolean myMarkerShown = false;
    private boolean peerMarkerShown = false;

    /**
     * If info is null or both switches are off, updateShareInfo runs cleanUp, which leaves the
     * delegate paused and unregistered until a later updateShareInfo with a switch on.
     */
    public ShareLocationViewDelegate(Context context, @Nullable BtsMapView mapView, BtsShareLocation20Info.ShareInfo info, @Nullable LatLng startLatLng, LatLng endLatLng,
                                     boolean isPassenger, BtsDetailModel.SctxInfo sctxInfo) {
        this.context = context;
        this.mapView = mapView;
        if (info != null) {
            this.shareLocalId = info.localId;
        }
        this.startLatLng = startLatLng;
        this.endLatLng = endLatLng;
        this.isPassenger = isPassenger;
        this.sctxInfo = sctxInfo;
        // The config value is in seconds: the default of 10 gives 10 * 1000 = 10000 ms between
        // requests for the same marker.
        requestIntervalMs = BtsDynamicConfig.getInstance().getValue("s2s_map_detail", "road_distance_request_interval", Integer.valueOf(10)).intValue() * 1000;
        updateShareInfo(info);
    }

    public void setSctxInfo(BtsDetailModel.SctxInfo sctxInfo) {
        this.sctxInfo = sctxInfo;
    }

    public void setDriverRole(boolean driverRole) {
        this.driverRole = driverRole;
    }

    public void setRouteMap(MapRouteLayer routeMap) {
        this.routeMap = routeMap;
    }

    /**
     * In driver role, making the map visible asks at once for the road distance of the side that
     * gets the waiting text: the peer when not a passenger, the own position when a passenger; the
     * per-marker throttle still applies.
     */
    public void setMapVisible(boolean mapVisible) {
        this.mapVisible = mapVisible;
        if (driverRole) {
            if (!isPassenger && peerMarker != null && peerLatLng != null) {
                requestRoadDistance(isPassenger, false, peerLatLng, peerMarker);
            } else if (isPassenger && myMarker != null && myLatLng != null) {
                requestRoadDistance(isPassenger, true, myLatLng, myMarker);
            }
        }
    }

    /**
     * Hiding the ETA view falls back to the marker's own info window; showing it again takes
     * effect only on the next peer message or timeout check.
     */
    public void setEtaVisible(boolean visible) {
        this.etaVisible = visible;
        if (!etaVisible && peerMarker != null) {
            peerMarker.showInfoWindow();
        }
    }

    public void setVisibilityListener(MarkerVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Reads the current fix from LocationHelper instead of taking a parameter, so it can be called
     * from the store callback and from onResume3 alike.
     */
    private void updateMyLocation() {
        if (paused) {
            return;
        }
        if (myMarker == null) {
            return;
        }
        LatLng latLng = LocationHelper.getLatLng();
        if (latLng == null) {
            return;
        }
        float bearing = LocationHelper.getBearing();
        // Skips when both the position and the bearing are unchanged since the last update, so
        // repeated fixes cause no marker move, request or refit.
        if (LatLngUtil.isSameLatLng(latLng, myLatLng) && Float.compare(lastAccuracy, bearing) == 0) {
            return;
        }
        myMarker.updatePosition(latLng, LocationHelper.getBearing());
        // Notifies the listener only on the first successful move of the own marker.
        if (visibilityListener != null && !this.myMarkerShown) {
            visibilityListener.onMarkerVisibilityChanged(this.isPassenger, true);
            this.myMarkerShown = true;
        }
        myLatLng = latLng;
        lastAccuracy = LocationHelper.getBearing();
        if (driverRole) {
            requestRoadDistance(isPassenger, true, latLng, myMarker);
        }
        // In sctx mode the camera is relocated once, and later own updates leave the camera alone;
        // otherwise every accepted update refits.
        if (sctxInfo != null && sctxInfo.isSctx()) {
            if (myFitPending && mapView != null) {
                mapView.onRelocate();
                myFitPending = false;
            }
        } else {
            fitMapToMarkers();
        }
    }

    /**
     * 实时计算路况距离与路程耗时
     */
    private void requestRoadDistance(final boolean pass, final boolean self, final LatLng loc,
                                     final UserLocationMarker marker) {
        // With the map visible in driver role, two cases send no request and show the waiting text
        // through updateMarkerEta(null): a passenger's own position closer than 100 to the route
        // start by LatLngUtil.getDistance, and a non-passenger's peer position. Note that both
        // cases return before the throttle, so they are never throttled.
        if (mapVisible && driverRole) {
            if (pass && self) {
                LatLng routeStart = routeMap.getStartLatLng();
                if (routeStart != null && 100.0 > LatLngUtil.getDistance(loc.longitude, loc.latitude,
                        routeStart.longitude, routeStart.latitude)) {
                    updateMarkerEta(null, pass, self, marker);
                    return;
                }
            } else if (!pass && !self) {
                updateMarkerEta(null, pass, self, marker);
                return;
            }
        }
        // Only one request may be in flight across both markers; an update arriving meanwhile is
        // dropped, not queued, and waits for the next location change.
        if (etaRequesting) {
            return;
        }
        // Example with the default interval: last request for this marker at t=0, update at t=4000
        // gives 4000 < 10000 and returns; an update at t=12000 passes.
        if (markerRequestTimes.containsKey(marker) && System.currentTimeMillis() - markerRequestTimes.get(marker) < requestIntervalMs) {
            LogUtils2.debug("", ReusableStringBuilder.obtain().append("interval less than default ").append(requestIntervalMs).toString());
            return;
        }
        // The time is recorded before the request is sent, so a failed request still blocks that
        // marker for a full interval.
        markerRequestTimes.put(marker, System.currentTimeMillis());
        // Distance is measured from the route start to the given position.
        BtsGetDistanceRequest request = new BtsGetDistanceRequest(routeMap.getStartLatLng(), loc);

        ResponseCallback<BtsRouteDistance> callback = new ResponseCallback<BtsRouteDistance>() {
            @Override
            public void onSuccess(@Nullable BtsRouteDistance distance) {
                super.onSuccess(distance);
                // 请求期间已进入 100 米范围内时清空文字
                if ((pass && self) && mapVisible && driverRole && (distance == null || distance.dist < 100)) {
                    updateMarkerEta(null, pass, self, marker);
                } else {
                    // Outside the near-start case, a null distance goes on to updateMarkerEta,
                    // which then shows either the waiting text or nothing.
                    updateMarkerEta(distance, pass, self, marker);
                }
                etaRequesting = false;
            }

            @Override
            public void onFailure(@Nullable BtsRouteDistance result) {
                super.onFailure(result);
                // Every outcome clears etaRequesting; without this, later requests would be
                // blocked for good.
                etaRequesting = false;
            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
                etaRequesting = false;
            }
        };
        ResponseCallbackAdapter<BtsRouteDistance> callback2 = new ResponseCallbackAdapter<BtsRouteDistance>(callback) {
        };
        RpcManager.getInstance().executeRequest(request, callback2);
        // The in-flight flag is set after the request is handed to RpcManager, and each callback
        // clears it again.
        etaRequesting = true;
        LogUtils2.debug("", "request eta");
    }

    /**
     * 更新路况信息显示
     */
    private void updateMarkerEta(@Nullable BtsRouteDistance distance, boolean pass, boolean self,
                                 UserLocationMarker marker) {
        // The template depends on (pass, self): both true, or both false, use distance plus
        // minutes; the mixed cases use distance only and also store it in lastDistanceText. A null
        // distance gives the waiting text only with the map visible in driver role, and otherwise
        // no text.
        String text = null;
        if (distance != null) {
            String distanceText = formatDistance(distance.dist);
            // Minutes are rounded down with a floor of one: duration 150 gives 2, duration 30
            // gives 0 and then 1.
            int min = distance.duration / 60;
            if (min < 1) {
                min = 1;
            }
            if (pass) {
                if (self) {
                    text = ResourceStrings.getString2(R.string.bts_s2s_d_d2up_com)
                            .replace("", distanceText).replace("", min + "");
                } else {
                    text = ResourceStrings.getString2(R.string.bts_s2s_d_p2up).replace("", distanceText);
                    lastDistanceText = distanceText;
                }
            } else {
                if (!self) {
                    text = ResourceStrings.getString2(R.string.bts_s2s_p_d2up_com)
                            .replace("", distanceText).replace("", min + "");
                } else {
                    text = ResourceStrings.getString2(R.string.bts_s2s_p_p2up).replace("", distanceText);
                    lastDistanceText = distanceText;
                }
            }
        } else {
            if (mapVisible && driverRole) {
                if (pass && self) {
                    text = ResourceStrings.getString2(R.string.bts_s2s_d_waiting_eta_2d);
                } else if (!pass && !self) {
                    text = ResourceStrings.getString2(R.string.bts_s2s_d_waiting_eta_2p);
                }
            }
        }
        // Without text the marker keeps whatever it already shows.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (TextUtils.equals(text, markerTextMap.get(marker))) {
            return;//避免每次都去更新。
        }

        RichInfoText richInfoText = new RichInfoText(ParseUtils.parseRichInfo(text));
        // The text is recorded only when the marker accepts it, so a rejected text is tried again
        // on the next call; the first accepted text for a marker notifies sctxCallback with null.
        if (marker.setInfoText(richInfoText)) {
            if (markerTextMap.get(marker) == null) {
                sctxCallback.onCarMarkerChanged(null);
            }
            markerTextMap.put(marker, text);
        }
    }

    /**
     * 距离格式化
     */
    public String formatDistance(int distance) {
        // Distance is in the unit of the input divided by 1000 and keeps one decimal; zero or
        // negative input gives an empty string. Examples: 40 gives 0.04, which formats as "0", so
        // "0.1"; 1234 gives "1.2"; 2000 gives "2.0", because "0.0" forces one decimal.
        String distanceText = "";
        if (distance > 0) {
            float distanceKM = distance / 1000.0f;
            DecimalFormat decimalFormat = new DecimalFormat("0.#");
            String value = decimalFormat.format(distanceKM);
            if (value.equals("0")) {
                distanceText = "0.1";
            } else {
                DecimalFormat format = new DecimalFormat("0.0");
                distanceText = format.format(distanceKM) + "";
            }
        }
        return distanceText;
    }

    public void setAutoFitEnabled(boolean autoFitEnabled) {
        this.autoFitEnabled = autoFitEnabled;
    }

    /**
     * Does nothing unless auto-fit is on, a map view exists and at least one marker has its avatar
     * marker.
     */
    public void fitMapToMarkers() {
        if (!autoFitEnabled) {
            return;
        }
        if (mapView == null) {
            return;
        }
        if (!isMarkerReady(myMarker) && !isMarkerReady(peerMarker)) {
            return;
        }

        LogUtils2.debug("map_view", "makeMapFit");

        // Marker elements are preferred; a bare point is added only when the matching start marker
        // is absent.
        List<IMapElement> remainElements = new ArrayList<>();
        List<LatLng> remainPoints = new ArrayList<>(2);
        // Driver role reads the route start through the accessor methods, other roles read the
        // fields of the same route layer directly.
        if (driverRole) {
            if (routeMap.getStartMarker() != null) {
                remainElements.addAll(routeMap.getStartMarker().getMarkers());
            } else if (routeMap.getStartLatLng() != null) {
                remainPoints.add(routeMap.getStartLatLng());
            }
        } else {
            if (routeMap.startMarker != null) {
                remainElements.addAll(routeMap.startMarker.getMarkers());
            } else if (routeMap.startLatLng != null) {
                remainPoints.add(routeMap.startLatLng);
            }
        }

        // With both avatars ready the view frames both; with only one, it frames that one with the
        // dStart marker or point, but for the peer-only case only when a passenger.
        if (isMarkerReady(myMarker) && isMarkerReady(peerMarker)) {
            remainElements.addAll(myMarker.getElements());
            remainElements.addAll(peerMarker.getElements());
        } else if (isMarkerReady(peerMarker)) {
            remainElements.addAll(peerMarker.getElements());

            if (isPassenger) {
                if (routeMap.dStartMarker != null) {
                    remainElements.addAll(routeMap.dStartMarker.getMarkers());
                } else if (routeMap.dStartLatLng != null) {
                    remainPoints.add(routeMap.dStartLatLng);
                }
            }
        } else if (isMarkerReady(myMarker)) {
            remainElements.addAll(myMarker.getElements());

            if (routeMap.dStartMarker != null) {
                remainElements.addAll(routeMap.dStartMarker.getMarkers());
            } else if (routeMap.dStartLatLng != null) {
                remainPoints.add(routeMap.dStartLatLng);
            }
        }

        BtsMapHelper.fitAll(remainPoints, remainElements, mapView);
    }

    /**
     * A marker object alone is not enough; fitting needs its avatar marker to exist.
     */
    private boolean isMarkerReady(UserLocationMarker marker) {
        return marker != null && marker.hasAvatarMarker();
    }

    /**
     * Ordering of checks matters: while paused any message, even null, is stored for replay;
     * afterwards a null message or position clears the stored one, and a missing peer marker keeps
     * the message for updateShareInfo to replay.
     */
    private void handlePeerLocation(BtsLocationShareChangedMsg msg) {
        if (paused) {
            peerLocationMsg = msg;
            return;
        }

        if (msg == null || msg.pos == null) {
            peerLocationMsg = null;
            return;
        }
        peerLocationMsg = msg;

        if (peerMarker == null) {
            return;
        }
        if (!peerMarker.isVisible()) {
            peerMarker.setVisible(true);
        }
        // Bearing is taken from the previous peer position to the new one, since the peer message
        // is applied as a position only.
        float bearing = LocationHelper.getBearingBetween(peerLatLng, msg.pos);
        peerMarker.updatePosition(msg.pos, bearing);

        if (visibilityListener != null && !this.peerMarkerShown) {
            visibilityListener.onMarkerVisibilityChanged(!this.isPassenger, true);
            this.peerMarkerShown = true;
        }

        peerLatLng = msg.pos;

        // Driver role stamps lastEtaUpdateTime even when the request is throttled or dropped, so
        // the timeout check counts from the last peer message.
        if (driverRole) {
            requestRoadDistance(isPassenger, false, msg.pos, peerMarker);
            lastEtaUpdateTime = System.currentTimeMillis();
        } else {
            if (etaView == null) {
                etaView = inflateEtaView(context);
            }
            // Outside driver role in sctx mode, the ETA view is never filled; the method relocates
            // once and returns before the shared fit code below.
            if (sctxInfo != null && sctxInfo.isSctx()) {
                if (peerFitPending && mapView != null) {
                    mapView.onRelocate();
                    peerFitPending = false;
                }

                return;
            }

            // The ETA view is redrawn only when minLeft or distance changed, and lastPeerMsg is
            // updated only then.
            if (lastPeerMsg == null || lastPeerMsg.minLeft != msg.minLeft ||
                    lastPeerMsg.distance != msg.distance) {
                updateEtaView(String.valueOf(msg.minLeft), msg.distance, false);
                // The ETA view is used when both switches are on and ETA is visible; otherwise the
                // marker's default info window is shown.
                if (isEtaViewActive()) {
                    peerMarker.setInfoWindowViews(new View[]{etaView});
                } else {
                    peerMarker.showInfoWindow();
                }
                lastPeerMsg = msg;
            } else {
                LogUtils2.debug("share20", "peer marker do not need update");
            }
        }

        if (sctxInfo != null && sctxInfo.isSctx()) {
            if (peerFitPending && mapView != null) {
                mapView.onRelocate();
                peerFitPending = false;
            }
        } else {
            fitMapToMarkers();
        }
    }

    /**
     * Timeout updates do not refresh lastEtaUpdateTime, so onEtaCheck keeps reporting a growing
     * number of minutes until a fresh message arrives.
     */
    private void updateEtaView(String eta, int distance, boolean isTimeOut) {
        if (etaView == null) {
            return;
        }
        if (!isTimeOut) {
            lastEtaUpdateTime = System.currentTimeMillis();
        }

        TextView etaTV = (TextView) etaView.findViewById(R.id.eta_tv);
        String etaText = isTimeOut
                ? ResourceStrings.getString2(R.string.bts_share_location_eta_timeout)
                : ResourceStrings.getString2(R.string.bts_share_location_eta);

        //没有距离显示0.1
        String distanceText = "0.1";
        if (distance > 0) {
            float distanceKM = distance / 1000.0f;
            DecimalFormat decimalFormat = new DecimalFormat("0.#");
            String value = decimalFormat.format(distanceKM);
            if (value.equals("0")) {
                distanceText = "0.1";
            } else {
                DecimalFormat format = new DecimalFormat("0.0");
                distanceText = format.format(distanceKM) + "";
            }
        }
        String content = etaText.replace("", distanceText);
        etaText = content.replace("", eta);
        RichInfoText richInfoText = new RichInfoText(ParseUtils.parseRichInfo(etaText));
        etaTV.setText(richInfoText);
    }

    /**
     * Inflated with no parent, so it is a standalone view handed to the marker as its info window.
     */
    public static View inflateEtaView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.bts_map_eta_msg, null);
    }

    /**
     * 生命周期调用
     */
    @Override
    public void onCreate2() {
        // Registration happens only with a non-empty local id, and the returned receiver is kept
        // for cleanUp.
        LogUtils2.debug("", ReusableStringBuilder.obtain().append("oViewDelegate onCreate: ").append(shareLocalId).toString());
        if (!TextUtils.isEmpty(shareLocalId)) {
            locationReceiver = BtsShareLocation20Store.getInstance().registerLocationListener(this.context, shareLocalId, this);
        }
    }

    @Override
    public void onResume3() {
        paused = false;
        handlePeerLocation(peerLocationMsg);
        updateMyLocation();
    }

    @Override
    public void onPause3() {
        // Only sets the flag; the store registration stays in place, so peer messages keep being
        // stored.
        paused = true;
    }

    public void onResumeLog() {
        LogUtils2.debug("", "oViewDelegate onResume");
    }

    /**
     * Removes both markers and clears positions and shareInfo, but keeps registration and the
     * paused flag; a later updateShareInfo no longer equals the null shareInfo and so recreates
     * the markers.
     */
    public void releaseMarkers() {
        LogUtils2.debug("", "ViewDelegate onPause");
        if (myMarker != null) {
            myMarker.removeMarkers();
            myMarker = null;

            myLatLng = null;
        }
        if (peerMarker != null) {
            peerMarker.removeMarkers();
            peerMarker = null;

            peerLatLng = null;
        }

        shareInfo = null;
    }

    @Override
    public void onDestroy3() {
        cleanUp();
    }

    /**
     * 是否开启了位置共享功能
     */
    public boolean isShareEnabled() {
        // True while either switch is on in the last accepted info.
        return shareInfo != null && (shareInfo.mySwitch || shareInfo.peerSwitch);
    }

    /**
     * Both switches off, or null info, tear everything down; an info equal to the current one
     * changes nothing.
     */
    public void updateShareInfo(@Nullable BtsShareLocation20Info.ShareInfo info) {
        if (info == null || (!info.mySwitch && !info.peerSwitch)) {
            cleanUp();
            return;
        }

        if (info.equals(shareInfo)) {
            return;
        }

        LogUtils2.debug("", ReusableStringBuilder.obtain().append("onDataUpdate: oid ").append(info.orderId).toString());
        shareInfo = info;
        // Own marker creation is gated by sctx rules for passengers and by isMyMarkerAllowed
        // otherwise; a marker that already exists is kept as is.
        if (!shareInfo.mySwitch) {
            if (myMarker != null) {
                myMarker.removeMarkers();
                myMarker = null;
            }
        } else {
            if (myMarker == null && mapView != null) {
                if (isPassenger && !isSctxMyMarkerAllowed()) {
                    myMarker = null;
                } else if (!isPassenger && !isMyMarkerAllowed()) {
                    myMarker = null;
                } else {
                    String myUrl = BtsUserInfoStore.getInstance().getHeadUrl();
                    myMarker = new UserLocationMarker(context, mapView.getMap(), myUrl, true);
                }
            }
        }

        // Once a peer marker exists, any stored peer message is replayed so the marker jumps to
        // the last known position.
        if (info.peerSwitch) {
            if (peerMarker == null && mapView != null) {
                if (!isPassenger && !isPeerMarkerAllowed()) {
                    if (peerMarker != null) {
                        peerMarker.removeMarkers();
                    }
                    peerMarker = null;
                } else if (isPassenger && !isSctxPeerMarkerAllowed()) {
                    if (peerMarker != null) {
                        peerMarker.removeMarkers();
                    }
                    peerMarker = null;
                } else {
                    peerMarker = new UserLocationMarker(context, mapView.getMap(), shareInfo.peerAvatar, false);
                }
            }

            if (peerLocationMsg != null) {
                handlePeerLocation(peerLocationMsg);
            }
        } else {
            if (peerMarker != null) {
                peerMarker.removeMarkers();
                peerMarker = null;
                peerLocationMsg = null;
            }
        }

        // Switched on again after cleanUp: listen and resume once more, as after creation.
        if (paused && locationReceiver == null) {
            onCreate2();
            onResume3();
        }
    }

    /**
     * Allowed when there is no sctx info or its flag is off.
     */
    public boolean isSctxMyMarkerAllowed() {
        return sctxInfo == null || !sctxInfo.flag;
    }

    public boolean isMyMarkerAllowed() {
        // 目前本人头像允许显示
        return true;
    }

    /**
     * Same rule as isSctxMyMarkerAllowed, applied to the peer marker for non-passengers.
     */
    public boolean isPeerMarkerAllowed() {
        return sctxInfo == null || !sctxInfo.flag;
    }

    /**
     * For passengers the peer marker is also allowed while the flag is on, as long as status is
     * not 3.
     */
    public boolean isSctxPeerMarkerAllowed() {
        return sctxInfo == null || !sctxInfo.flag || sctxInfo.status != 3;
    }

    /**
     * Leaves the delegate paused with locationReceiver null, which is the state updateShareInfo
     * checks to register and resume again; it runs from onDestroy3, from updateShareInfo, and from
     * the constructor path.
     */
    public final void cleanUp() {
        shareInfo = null;
        myLatLng = null;
        peerLatLng = null;
        peerLocationMsg = null;
        if (myMarker != null) {
            myMarker.removeMarkers();
            myMarker = null;
        }
        if (peerMarker != null) {
            peerMarker.removeMarkers();
            peerMarker = null;
        }

        onPause3();

        LogUtils2.debug("", ReusableStringBuilder.obtain().append("ViewDelegate cleanUp: ").append(shareLocalId).toString());
        if (!TextUtils.isEmpty(shareLocalId)) {
            // Unregistration needs the same id and receiver used in onCreate2.
            BtsShareLocation20Store.getInstance().unregisterLocationListener(this.context, shareLocalId, locationReceiver);
            locationReceiver = null;
        }
    }

    @Override
    public void onMineLocationUpdate() {
        // The store only signals a change; updateMyLocation reads the position itself.
        updateMyLocation();
    }

    @Override
    public void onPeerLocationChanged(BtsLocationShareChangedMsg locationChangedMsg, String fromLocalId) {
        // Messages for other shares, or with no sender id, are ignored.
        if (TextUtils.isEmpty(fromLocalId) || !fromLocalId.equals(shareLocalId)) {
            return;
        }
        handlePeerLocation(locationChangedMsg);
    }

    @Override
    public void onEtaCheck() {
        // Needs a fresh ETA to have been recorded at least once and a peer marker to write onto.
        if (lastEtaUpdateTime <= 0 || peerMarker == null) {
            return;
        }
        BtsShareLocation20Info info = BtsShareLocation20Store.getInstance().getShareInfo();
        if (info == null) {
            return;
        }
        long millisAgo = System.currentTimeMillis() - lastEtaUpdateTime;
        // etaTimeout is in seconds. Example: etaTimeout 60 and last ETA 150000 ms ago gives 150000
        // > 60000, and lastMin is 150 / 60 = 2.
        if (millisAgo > info.etaTimeout * 1000) {
            String text;
            String lastMin = String.valueOf((millisAgo / 1000) / 60);
            // Driver role needs a remembered distance; passengers get a fixed text, others get
            // distance plus minutes.
            if (driverRole) {
                if (TextUtils.isEmpty(lastDistanceText)) {
                    return;
                } else if (isPassenger) {
                    text = ResourceStrings.getString2(R.string.bts_s2s_d2up_timeout);
                } else {
                    text = ResourceStrings.getString2(R.string.bts_s2s_p2up_timeout)
                            .replace("", lastDistanceText).replace("", lastMin);
                }
                RichInfoText richInfoText = new RichInfoText(ParseUtils.parseRichInfo(text));
                peerMarker.setInfoText(richInfoText);

                // The text is recorded without checking whether the marker accepted it, and
                // sctxCallback is not notified here.
                markerTextMap.put(peerMarker, text);
            } else {
                // The -1 distance makes updateEtaView show "0.1" beside the minutes since the last
                // update.
                updateEtaView(lastMin, -1, true);
                if (isEtaViewActive()) {
                    peerMarker.setInfoWindowViews(new View[]{etaView});
                } else {
                    peerMarker.showInfoWindow();
                }
            }
        }
    }

    /**
     * Requires both switches on in the current share info as well as ETA visibility.
     */
    private boolean isEtaViewActive() {
        return shareInfo != null && shareInfo.mySwitch && shareInfo.peerSwitch && etaVisible;
    }

    /**
     * 获取位置经纬度
     */
    public LatLng getLocationLatLng(boolean isMe) {
        // Own position comes from the live LocationHelper fix, not from myLatLng, so it may differ
        // from where the own marker was last drawn.
        return isMe ? LocationHelper.getLatLng() : peerLatLng;
    }

    /**
     * Stored positions, messages and marker texts are left in place.
     */
    public void removeMarker(boolean isMe) {
        if (isMe && myMarker != null) {
            myMarker.removeMarkers();
            myMarker = null;
        }
        if (!isMe && peerMarker != null) {
            peerMarker.removeMarkers();
            peerMarker = null;
        }
    }

    /**
     * For a passenger the peer's marker is primary; otherwise the own marker is.
     */
    public UserLocationMarker getPrimaryMarker() {
        return isPassenger ? peerMarker : myMarker;
    }

    public UserLocationMarker getSecondaryMarker() {
        return isPassenger ? myMarker : peerMarker;
    }

    public boolean isPrimaryMarkerReady() {
        // Same readiness rule as isMarkerReady, applied to the primary marker.
        return getPrimaryMarker() != null && getPrimaryMarker().hasAvatarMarker();
    }

    public void setSctxCallback(CarMarkerListener sctxCallback) {
        this.sctxCallback = sctxCallback;
    }

}
