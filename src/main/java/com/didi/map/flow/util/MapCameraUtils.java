/*
 * Moves the map camera either to a center point at a given zoom or so that it fits a set of map
 * elements or points, usually after setting the map's padding. The centering helpers all end in
 * animateToCenterWithPadding, while the bounds helpers build a CameraUpdate through
 * newLatLngBoundRect. Most methods stop any running animation before they animate or move, and on
 * DIDI maps they set the padding again after the camera call. Most methods replace a null
 * safe-area padding with zeros.
 */
package com.didi.map.flow.util;

import com.didi.common.map.Map;
import com.didi.common.map.MapUtils;
import com.didi.common.map.MapVendor;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Padding;
import com.didi.map.flow.component.endpoint.EndpointsComponent;
import com.sdk.poibase.L;

import java.util.List;

public class MapCameraUtils {
    /**
     * Used as the default zoom for every vendor except Google, which gets ZOOM_GOOGLE through
     * getDefaultZoom.
     */
    public static final float ZOOM_DEFAULT = 18;
    public static final float ZOOM_GOOGLE  = 16.2f;
    public static final int ANIMATION_DURATION = 250;

    /**
     * In this file it appears only in the log line of animateToCenterWithPadding; the camera there
     * uses the zoom argument instead.
     */
    public static final float ZOOM_BEST_VIEW = 18;
    public static final float ZOOM_FAR = 15;
    public static final float ZOOM_MID = 16;
    public static final float ZOOM_LOW = 16;
    public static final float ZOOM_CLOSE = 19.2f;


    public MapCameraUtils() {

    }

    /*居中且安全区适配*/
    public static void animateToCenter(Map map, LatLng carLoc, Padding padding) {
        // Always animated, at the vendor's default zoom.
        animateToCenterWithPadding(map, true, getDefaultZoom(map.getMapVendor()), carLoc, padding);

    }


    //居中，且加了自定义的偏移后的区间适配
    public static void animateToCenterWithExtraPadding(Map map, boolean animate, Float zoom, LatLng carLoc, Padding safetyAreaPadding, Padding extraPadding) {
        if (safetyAreaPadding == null) {
            safetyAreaPadding = new Padding(0, 0, 0, 0);
        }
        if (extraPadding == null) {
            extraPadding = new Padding(0, 0, 0, 0);
        }
        // Adds the two paddings side by side; for example, a safe area of (0,100,0,300) plus an
        // extra of (20,20,20,20) gives (20,120,20,320).
        Padding finalPadding = new Padding(safetyAreaPadding.left + extraPadding.left,
                safetyAreaPadding.top + extraPadding.top,
                safetyAreaPadding.right + extraPadding.right,
                safetyAreaPadding.bottom + extraPadding.bottom);

        animateToCenterWithPadding(map, animate, zoom, carLoc, finalPadding);
    }


    //居中且安全区适配
    public static void animateToCenterWithPadding(Map map, boolean animate, Float zoom, LatLng carLoc, Padding safetyAreaPadding) {
        if (safetyAreaPadding == null) {
            safetyAreaPadding = new Padding(0, 0, 0, 0);
        }
        L.i("BestView", "set map padding: left:%s top:%s right:%s bottom:%s", safetyAreaPadding.left, safetyAreaPadding.top, safetyAreaPadding.right, safetyAreaPadding.bottom);
        // The padding is applied even when carLoc is null; in that case the camera does not move.
        map.setPadding(safetyAreaPadding.left, safetyAreaPadding.top, safetyAreaPadding.right, safetyAreaPadding.bottom);

        if (null != carLoc) {
            L.i("BestView", "bestview: center:%s level:%s", carLoc, ZOOM_BEST_VIEW);
            CameraUpdate author = CameraUpdateFactory.newLatLngZoom(carLoc,  zoom);
            // Cancels any running camera animation before the new update starts.
            map.stopAnimation();
            if (animate) {
                map.animateCamera(author, ANIMATION_DURATION, null);
            } else {
                map.moveCamera(author);
            }
            // DIDI maps get the same padding a second time after the camera call.
            if (map.getMapVendor() == MapVendor.DIDI) {
                map.setPadding(safetyAreaPadding.left, safetyAreaPadding.top, safetyAreaPadding.right, safetyAreaPadding.bottom);
            }
        }

    }

    //LatLngBound区域适配
    public static void fitBoundsWithPadding(Map map, List<IMapElement> elements, Padding safetyAreaPadding, Padding extraPadding) {
        // The animated form of fitBounds.
        fitBounds(map, true, elements, safetyAreaPadding, extraPadding);
    }


    //LatLngBound区域适配
    public static void fitBounds(Map map, boolean animate, List<IMapElement> elements, Padding safetyAreaPadding, Padding extraPadding) {

        // extraPadding gets no null substitute here, so callers must pass a non-null value.
        if (safetyAreaPadding == null) {
            safetyAreaPadding = new Padding(0, 0, 0, 0);
        }
        // newLatLngBoundRect takes its margins in the order left, right, top, bottom, each one the
        // sum of both paddings.
        CameraUpdate cameraUpdate =
                CameraUpdateFactory.newLatLngBoundRect(elements, safetyAreaPadding.left + extraPadding.left, safetyAreaPadding.right + extraPadding.right,
                        safetyAreaPadding.top + extraPadding.top, safetyAreaPadding.bottom + extraPadding.bottom);
        CameraUpdate.CameraUpdateParams updateParams = cameraUpdate.getCameraUpdateParams();
        L.i("BestView", "newLatLngBoundRect padding: left:%s top:%s right:%s bottom:%s", updateParams.marginLeft, updateParams.marginTop, updateParams.marginRight, updateParams.marginBom);
        // The map padding comes from the update's own margins rather than from the inputs;
        // marginBom is the bottom margin.
        map.setPadding(updateParams.marginLeft, updateParams.marginTop, updateParams.marginRight, updateParams.marginBom);

        map.stopAnimation();
        if (animate) {
            map.animateCamera(cameraUpdate, ANIMATION_DURATION, null);
        } else {
            map.moveCamera(cameraUpdate);
        }
        if (map.getMapVendor() == MapVendor.DIDI) {
            map.setPadding(updateParams.marginLeft, updateParams.marginTop, updateParams.marginRight, updateParams.marginBom);
        }
    }

    /**
     * Fits the elements while leaving room for the card layout and the marker bubbles, and it
     * mutates the margins argument in place.
     */
    public static void fitBoundsWithCardLayout(Map map, boolean animate, List<IMapElement> elements, Padding safetyAreaPadding, EndpointsComponent.Margins margins) {
        if (safetyAreaPadding == null) {
            safetyAreaPadding = new Padding(0, 0, 0, 0);
        }
        int startIconMargin = MapHelper.dpToPx(map.getContext(), 4);
        int maxBubbleHeight = MapHelper.dpToPx(map.getContext(), 28);
        int iconVerticalExceedPart = MapHelper.dpToPx(map.getContext(), 45);
        // Example assuming 1 dp equals 2 px: the three sizes are 8, 56 and 90; with margins left
        // 30 and right 50, the bubble width is 90 + (30 - 8) = 112.
        int maxBubbleWidth = margins.left <= margins.right ? iconVerticalExceedPart + (margins.left - startIconMargin) : iconVerticalExceedPart + (margins.right - startIconMargin);
        // Must run before margins.left is overwritten on the next line; continuing the example,
        // right becomes (50 - 30) + 8 = 28.
        margins.right = margins.left <= margins.right ? (margins.right - margins.left) + startIconMargin : startIconMargin;
        margins.left = startIconMargin;
        // With a safe-area bottom of 400, bottom becomes 400 - 56 = 344.
        margins.bottom = safetyAreaPadding.bottom - maxBubbleHeight;
        // With a safe-area top of 100 and margins.top of 10, top becomes 110 + 30 - 112 = 28.
        margins.top = (safetyAreaPadding.top + margins.top) + MapHelper.dpToPx(map.getContext(), 15) - maxBubbleWidth;
        map.setPadding(margins.left, margins.top, margins.right, margins.bottom);

        // Only left comes from the rewritten margins; right, top and bottom come from the
        // safe-area padding.
        CameraUpdate cameraUpdate =
                CameraUpdateFactory.newLatLngBoundRect(elements, margins.left, safetyAreaPadding.right, safetyAreaPadding.top, safetyAreaPadding.bottom);
        CameraUpdate.CameraUpdateParams updateParams = cameraUpdate.getCameraUpdateParams();
        // The bubble width is set on the update's parameters before the update is applied.
        updateParams.setPadding(maxBubbleWidth);
        map.stopAnimation();
        if (animate) {
            map.animateCamera(cameraUpdate, ANIMATION_DURATION, null);
        } else {
            // Unlike fitBounds, this method does not set the padding again on DIDI maps.
            map.moveCamera(cameraUpdate);
        }

    }

    //LatLngBound
    public static void bestViewIncludingPoints(Map map, LatLng carLoc, float cameraZoomDefault, List<LatLng> latLngs, Padding safetyAreaPadding, Padding extraPadding) {
        // A null or empty list falls back to centering on carLoc at cameraZoomDefault.
        if (latLngs == null || latLngs.isEmpty()) {
            animateToCenterWithPadding(map, true, cameraZoomDefault, carLoc, safetyAreaPadding);
            return;
        }
        if (safetyAreaPadding == null) {
            safetyAreaPadding = new Padding(0, 0, 0, 0);
        }
        L.i("BestView", "set map padding: left:%s top:%s right:%s bottom:%s", safetyAreaPadding.left, safetyAreaPadding.top, safetyAreaPadding.right, safetyAreaPadding.bottom);
        // The padding is applied even when carLoc is null; the camera then stays put.
        map.setPadding(safetyAreaPadding.left, safetyAreaPadding.top, safetyAreaPadding.right, safetyAreaPadding.bottom);
        //最佳视野的center点
        if (null != carLoc) {
            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < latLngs.size(); i++) {
                LatLng latLng = latLngs.get(i);
                boundBuilder.include(latLng);
            }
            // 获取重新校正的bounds
            LatLngBounds latLngBounds = MapUtils.recalculateBounds(boundBuilder.build(), carLoc);
            //安全区计算最小区域
            LatLng latLngLeftUp = new LatLng(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude);
            // The top-left corner takes the north latitude and the west longitude, and the
            // bottom-right corner takes the south latitude and the east longitude.
            LatLng latLngRightDown = new LatLng(latLngBounds.southwest.latitude, latLngBounds.northeast.longitude);
            // The zoom uses only extraPadding, which is not null-checked here, while the map
            // padding holds the safe area; its arguments run left, right, top, bottom.
            float minLevel = map.calculateZoomToSpanLevel(extraPadding.left, extraPadding.right, extraPadding.top, extraPadding.bottom, latLngLeftUp, latLngRightDown);
            L.i("BestView", "bestview:center:%s  level:%s  leftUp:%s  latlngRightDown:%s", carLoc, minLevel, latLngLeftUp, latLngRightDown);
            // The camera is centered on carLoc, not on the middle of the bounds.
            CameraUpdate author = CameraUpdateFactory.newLatLngZoom(carLoc, minLevel);
            map.stopAnimation();
            // Always animated.
            map.animateCamera(author, ANIMATION_DURATION, null);
            if (map.getMapVendor() == MapVendor.DIDI) {
                map.setPadding(safetyAreaPadding.left, safetyAreaPadding.top, safetyAreaPadding.right, safetyAreaPadding.bottom);
            }
        }
    }

    //LatLngBound
    public static void bestViewIncludingPointsWithExtraPadding(Map map, LatLng carLoc, float cameraZoomDefault, List<LatLng> latLngs, Padding safetyAreaPadding, Padding extraPadding) {
        // Differs from bestViewIncludingPoints in that the summed padding is used both as the map
        // padding and for the zoom calculation.
        if (latLngs == null || latLngs.isEmpty()) {
            animateToCenterWithPadding(map, true, cameraZoomDefault, carLoc, safetyAreaPadding);
            return;
        }
        if (safetyAreaPadding == null) {
            safetyAreaPadding = new Padding(0, 0, 0, 0);
        }
        if (extraPadding == null) {
            extraPadding = new Padding(0, 0, 0, 0);
        }
        Padding finalPadding = new Padding(safetyAreaPadding.left + extraPadding.left,
                safetyAreaPadding.top + extraPadding.top,
                safetyAreaPadding.right + extraPadding.right,
                safetyAreaPadding.bottom + extraPadding.bottom);
        L.i("BestView", "set map padding: left:%s top:%s right:%s bottom:%s", finalPadding.left, finalPadding.top, finalPadding.right, finalPadding.bottom);
        map.setPadding(finalPadding.left, finalPadding.top, finalPadding.right, finalPadding.bottom);
        //最佳视野的center点
        if (null != carLoc) {
            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < latLngs.size(); i++) {
                LatLng latLng = latLngs.get(i);
                boundBuilder.include(latLng);
            }
            // 获取重新校正的bounds
            LatLngBounds latLngBounds = MapUtils.recalculateBounds(boundBuilder.build(), carLoc);
            //安全区计算最小区域
            LatLng latLngLeftUp = new LatLng(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude);
            LatLng latLngRightDown = new LatLng(latLngBounds.southwest.latitude, latLngBounds.northeast.longitude);
            // Zoom is computed against the same summed padding that was set on the map.
            float minLevel = map.calculateZoomToSpanLevel(finalPadding.left, finalPadding.right, finalPadding.top, finalPadding.bottom, latLngLeftUp, latLngRightDown);
            L.i("BestView", "bestview:center:%s  level:%s  leftUp:%s  latlngRightDown:%s", carLoc, minLevel, latLngLeftUp, latLngRightDown);
            CameraUpdate author = CameraUpdateFactory.newLatLngZoom(carLoc, minLevel);
            map.stopAnimation();
            map.animateCamera(author, ANIMATION_DURATION, null);
            if (map.getMapVendor() == MapVendor.DIDI) {
                map.setPadding(finalPadding.left, finalPadding.top, finalPadding.right, finalPadding.bottom);
            }
        }
    }


    //获取默认层级
    public static float getDefaultZoom(MapVendor mapVendor) {
        // GOOGLE gives 16.2; any other value, including null, gives 18.
        float zoom = ZOOM_DEFAULT;
        if (mapVendor == MapVendor.GOOGLE) {
            zoom = ZOOM_GOOGLE;
        }
        return zoom;
    }


    public static void animateFitBounds(Map map, int duration, Map.CancelableCallback cb, List<IMapElement> elements, Padding safetyAreaPadding, Padding extraPadding) {
        // Non-Google maps keep their current padding and pass extraPadding as the rect margins.
        // Neither branch stops a running animation or null-checks its paddings.
        if (map.getMapVendor() != MapVendor.GOOGLE) {
            CameraUpdate cameraUpdate =
                    CameraUpdateFactory.newLatLngBoundRect(elements, extraPadding.left, extraPadding.right,
                            extraPadding.top, extraPadding.bottom);
            map.animateCamera(cameraUpdate, duration, cb);
        } else {
            // Google maps get the summed padding on the map itself, so the rect below uses zero
            // margins.
            map.setPadding(safetyAreaPadding.left + extraPadding.left,
                    safetyAreaPadding.top + extraPadding.top,
                    safetyAreaPadding.right + extraPadding.right,
                    safetyAreaPadding.bottom + extraPadding.bottom);
            CameraUpdate cameraUpdate =
                    CameraUpdateFactory.newLatLngBoundRect(elements, 0, 0,
                            0, 0);
            map.animateCamera(cameraUpdate, duration, cb);
        }
    }



}
