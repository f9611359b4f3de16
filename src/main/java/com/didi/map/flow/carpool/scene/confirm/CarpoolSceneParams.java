/*
 * Public, mutable inputs for CarpoolOrderConfirmScene. They cover the station list, start and end
 * marker info, walk route options that the scene writes into, the dependencies of the sliding car
 * component, a refresh interval and a listener told which station was picked. No field is checked
 * on assignment; the scene replaces a refreshInterval below 5000 with 10000.
 */
package com.didi.map.flow.carpool.scene.confirm;

import com.didi.common.map.model.Marker;
import com.didi.map.flow.model.RouteMarkerInfo;
import com.didi.map.flow.component.route.WalkRouteParams;
import com.didi.map.flow.overlay.car.CenterChangeListener;
import com.didi.map.flow.overlay.car.MarkerIconProvider;
import com.didi.map.flow.route.NamedItem;
import com.didi.map.flow.route.PaddingProvider;
import com.didi.travel.psnger.model.response.FlierPoolStationModel;

import java.util.List;

public class CarpoolSceneParams {
    public List<FlierPoolStationModel> stations;
    public RouteMarkerInfo locationSource;
    public WalkRouteParams routeOptions;
    public PaddingProvider bubbleOptions;
    public boolean isFlowActive;
    public boolean isPickup;
    public StationSelectListener stationListener;
    public NamedItem mapLayer;
    public MarkerIconProvider cameraHelper;
    public CenterChangeListener markerLayer;
    public int refreshInterval;


    public interface StationSelectListener {
        void onStationSelected(Marker marker, FlierPoolStationModel model);
    }
}
