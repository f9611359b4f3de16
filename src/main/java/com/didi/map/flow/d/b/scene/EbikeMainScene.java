/*
 * E-bike main-page scene whose polygon fills follow the map zoom. When an enabled polygon group
 * arrives, updateSceneData makes it the active group and registers a zoom listener. The inherited
 * diff then calls onSceneDataSet, which saves each polygon's fill colour by name and sets it
 * transparent before the polygons reach the map. The listener re-applies fills only when the zoom
 * crosses 14.7. Removing the active group or clearing the scene drops the active id and
 * unregisters the listener.
 */
package com.didi.map.flow.d.b.scene;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.model.Polygon;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.d.b.scene.base.BaseMapScene;
import com.didi.map.flow.d.b.scene.base.element.PolygonGroup;
import com.didi.map.flow.d.b.scene.base.element.PolygonItem;

public class EbikeMainScene extends BaseMapScene<EbikeSceneConfig> implements EbikeScene {

    private static final double ZOOM_THRESHOLD = 14.7;

    /**
     * Fill colour of the last polygon saved, used as the fallback when a name has no entry in
     * savedFillColors.
     */
    private int savedFillColor;
    private final HashMap<String, Integer> savedFillColors = new HashMap<>();
    /**
     * Which side of ZOOM_THRESHOLD was last applied. It starts false and only the zoom listener
     * flips it, so repeated events on the same side do no work.
     */
    private boolean zoomedIn;
    protected String activeGroupId;

    public EbikeMainScene(EbikeSceneConfig config, MapView mapView, ComponentRegistry registry) {
        super(config, mapView, registry);
    }

    @Override
    public String getSceneId() {
        return "EBIKE_MAINPAGE_SCENE_ID";
    }

    @Override
    public void updateSceneData(PolygonGroup group) {
        // An empty group goes through this class's removeSceneElements, so the active id and
        // listener are dropped too, and super is not reached.
        if (group.polygons == null || group.polygons.size() == 0) {
            removeSceneElements(group.name);
            return;
        }
        if (group.enabled) {
            activeGroupId = group.name;
            addZoomListener();
        }
        super.updateSceneData(group);
    }

    @Override
    protected void onSceneDataSet(PolygonGroup group) {
        if (group.polygons == null || group.polygons.size() == 0) {
            return;
        }
        if (group.enabled) {
            // 记录原填充色，并先设为透明
            for (PolygonItem item : group.polygons) {
                // This runs before super stores and draws the group, so the transparent options
                // are what reach the map. For example, a red polygon "a" is saved as red and first
                // drawn transparent.
                savedFillColor = item.options.getFillColor();
                savedFillColors.put(item.name, savedFillColor);
                item.options.fillColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void removeSceneElements(String groupName) {
        super.removeSceneElements(groupName);
        if (TextUtils.equals(groupName, activeGroupId)) {
            activeGroupId = null;
            removeZoomListener();
        }
    }

    @Override
    public void clearAll() {
        super.clearAll();
        activeGroupId = null;
        removeZoomListener();
    }

    /**
     * One instance is kept so that removeZoomListener unregisters the same object addZoomListener
     * registered.
     */
    Map.OnZoomChangeListener zoomListener = new Map.OnZoomChangeListener() {
        @Override
        public void onZoomChange(double zoom) {
            if (activeGroupId == null) {
                return;
            }
            // 放大时候透明, 缩小时候还原颜色
            if (zoom >= ZOOM_THRESHOLD && !zoomedIn) {
                // Example: events at 13, 15, 16 and then 14 cause two refreshes. Fills turn
                // transparent at 15 and come back at 14.
                zoomedIn = true;
                refreshFillColors();
            } else if (zoom < ZOOM_THRESHOLD && zoomedIn) {
                zoomedIn = false;
                refreshFillColors();
            }
        }
    };

    protected void addZoomListener() {
        final Map map = mapView.getMap();
        map.addOnZoomChangeListener(zoomListener);
    }

    protected void removeZoomListener() {
        final Map map = mapView.getMap();
        map.removeOnZoomChangeListener(zoomListener);
    }

    private void refreshFillColors() {
        PolygonGroup group = sceneDataById.get(activeGroupId);
        if (group == null) {
            return;
        }
        for (PolygonItem item : group.polygons) {
            Polygon poly = polygons.get(item.name);
            Integer saved = savedFillColors.get(item.name);
            // Only the active group is recoloured. The map polygon is updated only when one is
            // tracked under the same name, but the item's options change either way.
            item.options.fillColor(zoomedIn ? Color.TRANSPARENT : (saved != null ? saved : savedFillColor));
            if (poly != null) {
                poly.setOptions(item.options);
            }
        }
    }
}
