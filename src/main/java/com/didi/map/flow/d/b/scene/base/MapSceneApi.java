package com.didi.map.flow.d.b.scene.base;

import android.view.View;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.Padding;
import com.didi.map.flow.base.DepartureView;
import com.didi.map.flow.d.b.scene.base.element.MarkerGroup;
import com.didi.map.flow.d.b.scene.base.element.MarkerItem;
import com.didi.map.flow.d.b.scene.base.element.PolygonGroup;
import com.didi.map.flow.d.b.scene.base.element.PolygonItem;

import java.util.List;

/**
 * Scene operations. Markers and polygons are addressed by unique name, and groups by unique group
 * name. Reusing a name overwrites the existing entry.
 */
public interface MapSceneApi extends DepartureView {
    /**
     * 设置场景数据
     *
     * @param group Marker组，必须拥有唯一的id 不可为null
     */
    void onDepartureSelected(MarkerGroup group);

    /**
     * 设置多边形场景数据
     *
     * @param group 多边形组，必须提供唯一ID，场景中相同ID会被覆盖
     */
    void updateSceneData(PolygonGroup group);

    /**
     * 添加Marker元素
     *
     * @param item Marker元素，必须提供唯一name，场景中相同name会被覆盖
     */
    void addMarkerElement(MarkerItem item);

    /**
     * 添加多边形元素
     *
     * @param item 多边形元素，项必须提供唯一name，场景中相同name会被覆盖
     */
    void addPolygonElement(PolygonItem item);

    /**
     * 移除场景元素
     *
     * @param groupName 场景唯一ID
     */
    void removeSceneElements(String groupName);

    /**
     * 缩放到边界
     *
     * @param points  点集合
     * @param padding 内边界
     */
    void zoomToBounds(List<LatLng> points, Padding padding);

    /**
     * 设置自定义InfoWindow
     *
     * @param marker     marker对象
     * @param infoWindow infoWindowView
     */
    boolean showInfoWindow(Marker marker, View infoWindow);

    /**
     * 显隐
     */
    void setDisplayed(boolean show);

    /**
     * Reloads the scene's departure content, where a departure component exists.
     */
    void reload();

    /**
     * remove marker group
     *
     * @param groupName marker group name
     */
    void removeGroup(String groupName);

    /**
     * remove marker by its name
     *
     * @param markerName marker name
     */
    void removeMarker(String markerName);

    /**
     * 移除polygon
     *
     * @param polyName polygon name
     */
    void removePolygon(String polyName);

    /**
     * 清除场景中所有Marker和多边形
     */
    void clearAll();
}
