/*
 * Extends the car main-page scene so it draws coloured area polygons on the map and can frame the
 * camera around them. Areas come either from the provider in CarAreaSceneParam when start runs, or
 * later through showAreas. Both paths go through drawPolygons, which removes the previous polygons
 * before adding new ones. The drawn Polygon handles are kept so that stop can remove them, and the
 * last non-empty area list is kept for zoomToFit.
 */
package com.didi.map.flow.overlay.area;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.PolygonOptions;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.model.PointInfo;
import com.didi.map.flow.overlay.car.CarMainPageScene;
import com.didi.map.flow.util.MapCameraUtils;
import com.didi.map.flow.util.MapConstants;
import com.didi.map.flow.util.MapHelper;

import java.util.ArrayList;
import java.util.List;

public class CarAreaScene extends CarMainPageScene implements AreaDataListener {

    /**
     * May be null, in which case start draws nothing and areas arrive only through showAreas.
     */
    private final AreaDataProvider areaProvider;
    /**
     * Map handles of the polygons now drawn; it is cleared but never reassigned, so it is never
     * null.
     */
    private List<Polygon> polygons = new ArrayList<>();
    /**
     * Last non-empty list passed to drawPolygons, which zoomToFit reads.
     */
    private List<AreaData> areas;

    public CarAreaScene(CarAreaSceneParam area, MapView mapView, ComponentRegistry
            componentRegistry) {
        super(area, mapView, componentRegistry);
        areaProvider = area.areaProvider;
    }

    @Override
    public void start() {
        super.start();
        if (areaProvider != null) {
            drawPolygons(areaProvider.getAreas());
        }
    }

    @Override
    public void stop() {
        super.stop();
        clearPolygons();
    }

    @Override
    public void resume2() {
        super.resume2();
    }

    @Override
    public void pause2() {
        super.pause2();
    }

    /**
     * Does nothing before start or when there is no departure point. With areas, the camera fits
     * the departure point plus every area vertex; for example, areas of 4 and 3 points give 7
     * points to include. With no points, it only centres on the departure point.
     */
    public void zoomToFit(Padding padding) {
        if (!started) {
            return;
        }
        PointInfo pointInfo = departureComponent.getDepartureInfo(false);
        if (pointInfo != null) {
            List<LatLng> list = new ArrayList<>();
            if (areas != null) {
                for (AreaData area : areas) {
                    if (area.points != null && area.points.size() > 0) {
                        list.addAll(area.points);
                    }
                }
            }
            if (list.size() > 0) {
                MapCameraUtils.bestViewIncludingPoints(mapView.getMap(), pointInfo.position,
                        getZoom(), list, MapHelper.getDefaultPadding(mapView.getContext()), padding);
            } else {
                MapCameraUtils.animateToCenter(mapView.getMap(), pointInfo.position, MapHelper
                        .getDefaultPadding(mapView.getContext()));
            }
        }
    }


    @Override
    public void showAreas(List<AreaData> data) {
        drawPolygons(data);
    }

    private void clearPolygons() {
        if (polygons != null && polygons.size() > 0) {
            for (Polygon p : polygons) {
                mapView.getMap().remove(p);
            }
        }
        polygons.clear();
    }

    private void drawPolygons(List<AreaData> data) {
        // Old polygons go first, so a null or empty list just clears the map and leaves areas as
        // it was.
        clearPolygons();
        if (data == null || data.size() == 0) {
            return;
        }
        this.areas = data;
        for (AreaData ad : data) {
            PolygonOptions options = new PolygonOptions().addAll(ad.points).fillColor(ad
                    .fillColor).strokeColor(ad.strokeColor).strokeWidth(ad.strokeWidth);
            options.zIndex(MapConstants.getLevelValue(10));
            polygons.add(mapView.getMap().addPolygon(options));
        }
        Padding padding = new Padding(50, 50, 50, 50);
        if (config.paddingProvider != null && config.paddingProvider.getPadding() != null) {
            Padding pv = config.paddingProvider.getPadding();
            padding.left += pv.left;
            padding.right += pv.right;
            padding.bottom += pv.bottom;
            padding.top += pv.top;
        }
    }
}
