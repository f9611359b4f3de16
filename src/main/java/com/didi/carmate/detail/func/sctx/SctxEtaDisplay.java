/*
 * Builds and shows the estimated-arrival bubble above the driver's car marker. Distance and time
 * come either from setDistanceAndTime or from a finished route search. They are normalised into a
 * kilometre number in distanceText and whole minutes in minutesLeft. showEta then formats them
 * through string templates chosen by the light-navigation and s2s flags. In light navigation the
 * navigator draws the bubble; otherwise an info-window adapter on the marker draws it, and both
 * paths reuse one inflated view. clearEta drops the cached text so the next update redraws.
 */
package com.didi.carmate.detail.func.sctx;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.navi.NaviManager;
import com.didi.carmate.detail.R;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.AppContext;
import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.data.NaviRoute;

import java.text.DecimalFormat;
import com.didi.galrotra.detail.func.sctx.SctxNavigator;

/**
 * <pre>
 * 展示司乘同显的预计到达
 * </pre>
 */
public class SctxEtaDisplay {

    private boolean isLightNavi;
    private BtsMapView mapView;
    private CarMarkerListener etaListener;
    private View etaView;
    /**
     * Set once the listener has been told about the marker, so the listener fires at most once per
     * instance.
     */
    private boolean etaWindowShown;
    private boolean isS2s;

    /**
     * The last formatted text. showEta compares new text against it to skip redraws, and clearEta
     * nulls it.
     */
    private String etaText;
    private String distanceText;
    private int minutesLeft;

    public SctxEtaDisplay(boolean isS2s, BtsMapView mapView) {
        this(isS2s, false, mapView);
    }

    public SctxEtaDisplay(boolean isS2s, boolean isLightNavi, BtsMapView mapView) {
        this.isLightNavi = isLightNavi;
        this.isS2s = isS2s;
        this.mapView = mapView;
    }

    /**
     * dis is in meters and time in seconds. For example, dis 1500 and time 125 give distanceText
     * "1.5" and minutesLeft 2, because the minutes are truncated.
     */
    public void setDistanceAndTime(int dis, int time, Marker carMarker) {
        LogUtils2.info(ReusableStringBuilder.getInstance().append("sctx Log, SetDistanceTotalLeft->")
                .append(dis).append(", remainTime->").append(time).toString());

        DecimalFormat df = new DecimalFormat("0.#");
        float km = dis / 1000f;
        distanceText = df.format(km);

        minutesLeft = time / 60;
        showEta(carMarker);
    }

    /**
     * Acts only when the route carries distance text or an earlier distance exists. A non-empty
     * route distance string replaces the stored one.
     */
    public void onSearchFinished(NaviRoute route, Marker carMarker) {
        if (route != null) {
            String distanceInfo = route.getDistanceInfo();
            if (!TextUtils.isEmpty(distanceText) || !TextUtils.isEmpty(distanceInfo)) {
                if (!TextUtils.isEmpty(distanceInfo)) {
                    distanceText = distanceInfo;
                }
                /* 去掉距离单位，统一为km数字 */
                if (distanceText.contains(ResourceStrings.getString2(R.string.bts_sctx_distance_unit))) {
                    // Text carrying the bts_sctx_distance_unit string only loses the unit. Text in
                    // meters is converted below.
                    distanceText = distanceText.replace(ResourceStrings.getString2(R.string.bts_sctx_distance_unit), "");
                } else if (distanceText.contains(ResourceStrings.getString2(R.string.bts_sctx_distance_meter))) {
                    distanceText = distanceText.replace(ResourceStrings.getString2(R.string.bts_sctx_distance_meter), "");
                    // For example, "1200" becomes 1.2 km and is formatted as "1.2". Unparsable
                    // text parses as 0, which getEtaInfo later shows as 0.1.
                    int meter = ParseUtils.parseIntOrDefault(distanceText, 0);
                    float km = meter / 1000f;
                    DecimalFormat df = new DecimalFormat("0.#");
                    distanceText = df.format(km);
                }

                // Unlike setDistanceAndTime, the route time is stored as it is, with no division
                // by 60.
                minutesLeft = route.getTime();
                LogUtils2.info(ReusableStringBuilder.getInstance().append("sctx Log, onFinishToSearchIn data->")
                        .append(distanceText).append(", minLeft->").append(minutesLeft).toString());
                if (carMarker != null) {
                    showEta(carMarker);
                }
            }
        }
    }

    /**
     * Formats the text and draws the bubble only when it differs from the last text, so repeated
     * updates with the same values leave the marker untouched. While NaviManager reports
     * navigation started, nothing is drawn and etaText keeps its old value.
     */
    private void showEta(Marker carMarker) {
        /* 导航过程中，不显示ETA */
        if (!TextUtils.isEmpty(distanceText) && !NaviManager.isNaviStarted()) {
            String eta = getEtaInfo();
            if (!TextUtils.equals(eta, etaText)) {
                etaText = eta;
                LogUtils2.info("sctx Log, showEta");

                if (!TextUtils.isEmpty(etaText)) {
                    showEtaInner(carMarker);
                }
            }
        }
    }


    /**
     * 设置司机car marker的eta 是否展示 ETA气泡的visibility
     *
     * @param carMarker 司机marker
     * @param visibility 具体值
     */
    public void setEtaVisibility(Marker carMarker, int visibility) {
        // Does nothing until buildEtaView has inflated the view. The info window is shown again so
        // the marker picks up the visibility change.
        if (etaView != null) {
            View containerView = etaView.findViewById(R.id.bts_eta_container);
            if (containerView.getVisibility() != visibility) {
                containerView.setVisibility(visibility);
                carMarker.showInfoWindow();
            }
        }
    }

    /**
     * 展示ETA气泡
     *
     * @param carMarker 司机marker
     */
    private void showEtaInner(final Marker carMarker) {
        // Light navigation without a navigator falls back to the marker's own info window. If
        // there is no marker either, only a warning is logged.
        if (isLightNavi && SctxNavigator.getNavi() != null) { // 轻导航时由导航展示气泡
            final Map.MultiPositionInfoWindowAdapter infoWindowAdapter = createInfoWindowAdapter();
            SctxNavigator.getNavi().showCarMarkerInfoWindow(infoWindowAdapter);
        } else if (carMarker != null) {   // marker区域气泡
            carMarker.setInfoWindowEnabled(true);
            // The adapter builds the view on demand, so later etaText changes appear on the next
            // showInfoWindow call.
            carMarker.setInfoWindowAdapter(new Map.InfoWindowAdapter() {
                @Override
                public View[] getInfoWindow(Marker marker, Map.InfoWindowAdapter.Position position) {
                    return new View[]{buildEtaView()};
                }

                @Override
                public View getInfoContents(Marker marker, Map.InfoWindowAdapter.Position position) {
                    return null;
                }
            }, mapView.getMap());
            carMarker.showInfoWindow();

            // The listener hears about the marker only on the first bubble this instance shows on
            // it.
            if (!etaWindowShown) {
                etaListener.onCarMarkerChanged(carMarker);
                etaWindowShown = true;
            }
        } else {
            LogUtils2.warn("sctx Log, showEta null == carMarker");
        }
    }

    /**
     * Adapter for the navigator's bubble. It returns a null array when there is no text, an empty
     * overturned array, and no contents view.
     */
    private Map.MultiPositionInfoWindowAdapter createInfoWindowAdapter() {
        return new Map.MultiPositionInfoWindowAdapter() {

            @Override
            public View[] getInfoWindow() {
                final View marker = buildEtaView();
                return marker != null ? new View[]{marker} : null;
            }

            @Override
            public View[] getOverturnInfoWindow() {
                return new View[0];
            }

            @Override
            public View getInfoContents() {
                return null;
            }
        };
    }

    /**
     * Reuses one view inflated on first use, so both bubble paths and setEtaVisibility share it.
     * Text containing a line break gets the large background. Returns null when etaText is empty.
     */
    private View buildEtaView() {
        if (!TextUtils.isEmpty(etaText)) {
            LogUtils2.info(ReusableStringBuilder.getInstance().append("sctx Log, Driver showEta->")
                    .append(etaText).toString());
            if (etaView == null) {
                LayoutInflater inflater = LayoutInflater.from(AppContext.getAppContext());
                etaView = inflater.inflate(R.layout.bts_map_sctx_eta_view, null);
            }
            View containerView = etaView.findViewById(R.id.bts_eta_container);
            if (etaText.contains("\n")) {
                containerView.setBackgroundResource(R.drawable.bts_map_pop_large);
            } else {
                containerView.setBackgroundResource(R.drawable.bts_map_pop);
            }

            TextView etaTv = (TextView) etaView.findViewById(R.id.bts_eta_tv);
            etaTv.setText(new RichInfoText(ParseUtils.parseRichInfo(etaText)));
            return etaView;

        }

        return null;
    }

    /**
     * Picks one of three templates by minutesLeft and by the light-navigation and s2s flags, then
     * fills X with the distance, H with the hours and Y with the minutes. For example, 135 minutes
     * gives H 2 and Y 15 from the long template, 120 gives H 2 from the hour-only template, and 40
     * gives Y 40. Returns null when there is no distance.
     */
    private String getEtaInfo() {
        String format = null;
        if (TextUtils.isEmpty(distanceText)) {
            LogUtils2.info("sctx Log, getEtaInfo distanceInfo isEmpty");
        } else {
            String value = distanceText;
            if (TextUtils.equals(distanceText, "0") || TextUtils.equals(distanceText, "0.0")) {
                value = "0.1";
                /* 距离为0时显示0.1km */
            }

            if (minutesLeft >= 60) {
                int min = minutesLeft % 60;
                int hour = minutesLeft / 60;

                if (min > 0) {
                    if (isLightNavi) {
                        format = isS2s ? ResourceStrings.getString2(R.string.bts_s2s_light_navi_long) : ResourceStrings.getString2(R.string.bts_light_navi_long);
                    } else {
                        format = isS2s ? ResourceStrings.getString2(R.string.bts_s2s_p_d2up_long) : ResourceStrings.getString2(R.string.bts_sctx_driver_long);
                    }
                    format = format.replace("X", value).replace("H", ""+hour).replace("Y", ""+min);
                } else {
                    if (isLightNavi) {
                        format = isS2s ? ResourceStrings.getString2(R.string.bts_s2s_light_navi_only_hour) : ResourceStrings.getString2(R.string.bts_light_navi_only_hour);
                    } else {
                        format = isS2s ? ResourceStrings.getString2(R.string.bts_s2s_p_d2up_only_hour) : ResourceStrings.getString2(R.string.bts_sctx_driver_only_hour);
                    }
                    format = format.replace("X", value).replace("H", ""+hour);
                }
            } else {
                // Zero minutes is written back to the field as 1, so the bubble never shows 0
                // minutes and later calls also see 1.
                if (minutesLeft == 0) {
                    minutesLeft = 1;
                }
                if (isLightNavi) {
                    format = isS2s ? ResourceStrings.getString2(R.string.bts_s2s_light_navi_com) : ResourceStrings.getString2(R.string.bts_light_navi_com);
                } else {
                    format = isS2s ? ResourceStrings.getString2(R.string.bts_s2s_p_d2up_com) : ResourceStrings.getString2(R.string.bts_sctx_driver_com);
                }
                format = format.replace("X", value).replace("Y", ""+minutesLeft);
            }
        }

        return format;
    }

    /**
     * With etaText null, the next showEta sees a difference and redraws even if the values are
     * unchanged. Only the navigator's bubble is hidden here, not the marker's own.
     */
    public void clearEta() {
        etaText = null;

        if (isLightNavi && SctxNavigator.getNavi() != null) {
            SctxNavigator.getNavi().hideCarMarkerInfoWindow();
        }
    }

    /**
     * showEtaInner calls this listener the first time the marker bubble appears, so set it before
     * distance updates arrive.
     */
    public void setEtaListener(CarMarkerListener etaListener) {
        this.etaListener = etaListener;
    }
}
