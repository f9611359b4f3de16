/*
 * Draws a walking route between two points on a MapView. Each plan first clears the previous
 * route, then does nothing when the points are too far apart, draws a straight dotted line when no
 * reverse-geocode parameters are given or walk navigation is switched off by config, and otherwise
 * hands the request to a WalkNaviEntrance that draws the route itself. The component holds either
 * the plain line or the navigation entrance as its current route, and destroy releases both.
 */
package com.didi.map.flow.component.route;

import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.navigation.DidiNavigation;
import com.didi.map.flow.component.MapComponent;
import com.didi.map.flow.util.ApolloFlowConfig;
import com.didi.map.flow.util.MapConstants;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.map.walknavi.UserType;
import com.didi.sdk.map.walknavi.WalkNaviEntrance;
import com.didi.sdk.map.walknavi.WalkParams;
import com.sdk.poibase.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("rawtypes")
public class WalkRouteComponent implements MapComponent {
    private MapView mapView;
    private Line routeLine;
    private WalkNaviEntrance walkNavi;

    public WalkRouteComponent(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public String getKey() {
        return "WALK_ROUTE_ID";
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * The params object must be a WalkRouteParams, or the cast throws ClassCastException. The
     * order-confirm settings are used, and true is returned whatever the planning outcome.
     */
    @Override
    public boolean start(Object params) {
        return startOrderRoute((WalkRouteParams) params);
    }

    public boolean startOrderRoute(WalkRouteParams params) {
        planOrderRoute(params);
        return true;
    }

    /**
     * Plans with the default user type and carpool off, unlike start and updateRoute.
     */
    public boolean startDefaultRoute(WalkRouteParams params) {
        planDefaultRoute(params);
        return true;
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
    }

    @Override
    public void update(Object params) {
        updateRoute((WalkRouteParams) params);
    }

    /**
     * Replans from scratch with the order-confirm settings; planRoute clears the old route first.
     */
    public void updateRoute(WalkRouteParams params) {
        planOrderRoute(params);
    }

    /**
     * Clears the route, then destroys the navigation entrance, which clearRoute only detaches.
     */
    @Override
    public void destroy() {
        clearRoute();
        if (walkNavi != null) {
            walkNavi.destroy();
            walkNavi = null;
        }
        routeLine = null;
    }

    private boolean planOrderRoute(WalkRouteParams param) {
        return planRoute(param, UserType.USER_TYPE_ORDER_CONFIRM, true);
    }

    private boolean planDefaultRoute(WalkRouteParams param) {
        return planRoute(param, UserType.USER_TYPE_DEFAULT, false);
    }

    /**
     * start and end must be non-null, as both are read before any check.
     */
    private boolean planRoute(WalkRouteParams param, UserType type, boolean isCarPool) {
        clearRoute();
        // Rejects the request when the straight-line distance exceeds the configured limit, except
        // for product id 309, which is allowed at any distance; a missing reverseParam counts as
        // not 309.
        if (LatLngUtil.getDistance(param.start.longitude, param.start.latitude, param.end.longitude, param.end.latitude)
                > ApolloFlowConfig.getWalkingGuidelineDistanceLimit()
                && (param.reverseParam == null || param.reverseParam.productid != 309)) {
            return false;
        }

        // Fallback path: a two-point line straight from start to end, with no route search.
        if (param.reverseParam == null || ApolloFlowConfig.isWalkNaviRouteDisabled()) {
            List<LatLng> pointList = new ArrayList<LatLng>();
            pointList.add(param.start);
            pointList.add(param.end);
            routeLine = drawLine(pointList, 0);
            return true;
        }

        WalkParams params = new WalkParams();
        params.reverseParam = param.reverseParam;
        params.map = mapView.getMap();
        params.context = mapView.getContext();
        if (param.callback != null) {
            // The callback's title is passed as the passport token; without a callback the token
            // is left unset.
            params.passportToken = param.callback.getTitle();
        }
        params.phoneNum = param.reverseParam.phoneNum;
        params.productId = param.reverseParam.productid;
        params.userType = type;
        params.isCarPool = isCarPool;
        // Asks the entrance to draw a dotted line if its route calculation fails.
        params.drawDotLineWhenCalculateRouteFail = true;

        walkNavi = new WalkNaviEntrance(params);
        walkNavi.setDrawWalkLineCallback(param.drawCallback);
        walkNavi.drawWalkLine(new DidiNavigation.RouteSearchOptions(param.start, param.end));
        return true;
    }

    private void clearRoute() {
        if (routeLine != null) {
            mapView.getMap().remove(routeLine);
            routeLine = null;
        }
        // The entrance loses its callback and its line here but keeps its field and is not
        // destroyed.
        if (walkNavi != null) {
            L.e("map", "maplineview remove walkentrance = %s", walkNavi.hashCode());
            walkNavi.setDrawWalkLineCallback(null);
            walkNavi.removeWalkLine();
        }
    }

    /**
     * Returns the plain line when one is drawn, else the entrance's elements, else null when
     * nothing has been planned.
     */
    public List<IMapElement> getMapElements() {
        if (routeLine != null) {
            return Arrays.asList(new IMapElement[]{routeLine});
        }

        if (walkNavi != null) {
            return walkNavi.getMapElements();
        }
        return null;
    }

    /**
     * A zIndex above zero replaces the level-8 default; planRoute passes 0, so the default is
     * kept. The later width call makes the final width 28.
     */
    private Line drawLine(List<LatLng> latlngList, int zIndex) {
        LineOptions opt = new LineOptions();
        opt.type(2);
        opt.add(latlngList);
        opt.width(9);
        opt.zIndex(MapConstants.getLevelValue(8));
        opt.lineEndType(1);
        if (zIndex > 0) {
            opt.zIndex(zIndex);
        }
        opt.width(28);
        opt.spacing(100.0f);
        return mapView.getMap().addLine(opt);
    }

}
