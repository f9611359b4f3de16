/*
 * Static map utilities: array extremes, vendor and coordinate-type codes, geo/screen conversion
 * through the map projection, dp/px conversion, rendering a view to a bitmap, camera padding, and
 * saving and restoring the camera. The two padding methods share a screen-size cache in static
 * fields, so the first Context they receive decides the sizes for later calls. saveMapState writes
 * latitude, longitude and zoom as longs scaled by one million into one preferences file, and
 * restoreMapState reads them back through the two private loaders, falling back to a fixed camera
 * when no center is found.
 */
package com.didi.map.flow.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.Projection;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.sdk.poibase.L;

public class MapHelper {
    private static final String PREFS_NAME = "MFV_LAST_CENTER_POINT";
    /**
     * Zero means not yet read; once both are set from a Context's display metrics they are never
     * re-read.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public MapHelper() {
    }

    /**
     * Seeds with the first element and keeps any larger one; an empty array throws
     * ArrayIndexOutOfBoundsException, and a NaN after the first element never wins because its
     * comparison is false.
     */
    public static double max(double... dArr) {
        double dMx = dArr[0];
        for (double dT : dArr) {
            dMx = dT > dMx ? dT : dMx;
        }
        return dMx;
    }

    /**
     * Same as max with the comparison reversed, with the same empty-array and NaN behaviour.
     */
    public static double min(double... dArr) {
        double dMn = dArr[0];
        for (double dT : dArr) {
            dMn = dT < dMn ? dT : dMn;
        }
        return dMn;
    }

    public static String getVendorName(MapVendor vendor) {
        String name = "";
        switch (vendor) {
            case AMAP:
                name = "amap";
                break;
            case DIDI:
                name = "dmap";
                break;
            case TENCENT:
                name = "tmap";
                break;
            case GOOGLE:
                name = "gmap";
                break;
        }
        return name;
    }

    /**
     * Null, empty and unknown strings all give 2, the same code as gcj02; bd09 gives 1 and wgs84
     * gives 3, with exact, case-sensitive matching.
     */
    public static int getCoordTypeCode(String coordType) {
        int coordCode = 2;
        if (!TextUtils.isEmpty(coordType)) {
            switch (coordType) {
                case "wgs84":
                    coordCode = 3;
                    break;
                case "gcj02":
                    coordCode = 2;
                    break;
                case "bd09":
                    coordCode = 1;
                    break;
                default:
                    coordCode = 2;
                    break;
            }
        }
        return coordCode;
    }

    public static String getTypeLabel(int type) {
        String label = "";
        switch (type) {
            case 1:
                label = "";
                break;
            case 2:
                label = "";
                break;
            case 3:
                break;
        }
        return label;
    }

    /**
     * Converts the coordinate to a screen point, moves the point by offsetX and offsetY pixels,
     * and converts back; a missing projection or a failed conversion returns the input unchanged,
     * while a null map throws.
     */
    public static LatLng offsetLatLng(Map map, LatLng latLng, float offsetX, float offsetY) {
        Projection projection = map.getProjection();
        if (projection == null || latLng == null) {
            return latLng;
        }

        PointF point = null;
        try {
            point = projection.toScreenLocation(latLng);
        }catch(Exception e){
            e.printStackTrace();
        }

        if (point != null) {
            point.offset(offsetX, offsetY);
            latLng = projection.fromScreenLocation(point);
        }

        return latLng;
    }

    public static String getVendorSuffix(MapVendor vendor) {
        return vendor == MapVendor.GOOGLE ? "" : "";
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75 gives
     * 28; pxToDp truncates instead, so 28px gives 10 back.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale);
    }

    /**
     * UNSPECIFIED specs let the view take its own wrapped size, it is laid out at that size, and
     * its drawing cache is returned; any exception is printed and yields null.
     */
    public static Bitmap viewToBitmap(View viewToBitmap) {
        Bitmap bitmapToReturn = null;
        try {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            viewToBitmap.measure(widthMeasureSpec, heightMeasureSpec);
            viewToBitmap.layout(0, 0, viewToBitmap.getMeasuredWidth(),
                    viewToBitmap.getMeasuredHeight());
            viewToBitmap.buildDrawingCache();
            bitmapToReturn = viewToBitmap.getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmapToReturn;
    }

    /**
     * Returns 0 when the map has no projection, which a caller dividing by the result needs to
     * handle.
     */
    public static double getMetersPerPixel(Map map,double offsetX) {
        if (map.getProjection() != null) {
            return map.getProjection().metersPerPixel(offsetX);
        }
        return 0;
    }


    /**
     * Without a Context the bottom padding is a fixed 200; otherwise it is 22% of the cached
     * screen height, e.g. 440 on a 2000px-high screen.
     */
    public static Padding getDefaultPadding(Context context) {
        if (context == null) {
            return new Padding(0, 0, 0, 200);
        }

        if (screenHeight == 0 || screenWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        }

        return new Padding(0, 0, 0, (int) (screenHeight * 0.22));
    }

    /**
     * The given padding only shrinks the area the margins are computed from: left and right are
     * 12% of the remaining width, top and bottom 12% of the remaining height, each at least 30.
     * Example: a 1080x2000 screen with bottom 440 gives 129 on the sides and 187 top and bottom.
     */
    public static Padding getAdjustedPadding(Context context, Padding padding) {
        if (context == null) {
            return new Padding(50, 50, 50, 50);
        }

        // Null padding counts as no padding, so the whole screen is used.
        if (padding == null) {
            padding = new Padding(0, 0, 0, 0);
        }

        if (screenHeight == 0 || screenWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        }

        int avalidWidth = screenWidth - padding.left - padding.right;
        int validHeight = screenHeight - padding.top - padding.bottom;

        Padding result = new Padding();

        result.left = (int) (avalidWidth * 0.12);
        if (result.left < 30) {
            result.left = 30;
        }

        result.right = result.left;

        result.top = (int) (validHeight * 0.12);
        if (result.top < 30) {
            result.top = 30;
        }

        result.bottom = result.top;

        return result;
    }

    /**
     * 保存地图位置
     *
     * @param tugaMap
     */
    public static void saveMapState(MapView tugaMap) {
        // Any failure, including a null map or context, is logged and swallowed, leaving earlier
        // saved values in place.
        try {
            CameraPosition last = tugaMap.getMap().getCameraPosition();
            if (last != null && last.target != null) {
                SharedPreferences sp = tugaMap.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                // Scaling by 1e6 and casting keeps six decimal places truncated toward zero, e.g.
                // 39.9151238 is stored as 39915123; zoom is stored the same way.
                long lat = (long) (last.target.latitude * 1e6);
                long lng = (long) (last.target.longitude * 1e6);
                long zoom = (long) (last.zoom * 1e6);
                sp.edit().putLong("latitude", lat).putLong("longitude", lng).putLong("zoom", zoom).apply();
                L.i("haibo", "map save:%s zoom:%s", last.target, last.zoom);
            }
        } catch (Exception e) {
            L.e("Map", e);
        }
    }

    /**
     * 恢复地图位置
     *
     * @param map
     */
    public static void restoreMapState(Context context, Map map, Padding padding) {
        if (padding != null) {
            L.i("haibo", "set map padding: left:%s top:%s right:%s bottom:%s", padding.left, padding.top, padding.right, padding.bottom);
            map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        // 如果有保存的位置，则恢复，否则以中国中心区为初始位置
        LatLng lastCenter = loadLastCenter(context);
        // A center counts as missing when the context is null or either coordinate is exactly 0,
        // which is what loadLastCenter yields when nothing was saved; the camera then goes to a
        // fixed point at zoom 4.5.
        if (lastCenter == null || Double.compare(lastCenter.latitude, 0) == 0 || Double.compare(lastCenter.longitude, 0) == 0) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.84367, 104.657185), 4.5f));
        } else {
            double zoom = loadLastZoom(context);
            L.i("haibo", "restore map center:%s  zoom:%s", lastCenter, zoom);
            // -1 is what loadLastZoom returns for a null context; any other value is used as the
            // saved zoom.
            if (Double.compare(zoom, -1) != 0) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastCenter, (float) zoom));
            } else {
                map.moveCamera(CameraUpdateFactory.newLatLng(lastCenter));
            }
        }
    }

    private static LatLng loadLastCenter(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Missing keys default to 0, so this returns a non-null LatLng for any non-null Context;
        // restoreMapState treats a 0 coordinate as no saved center.
        long lat = sp.getLong("latitude", 0);
        long lng = sp.getLong("longitude", 0);

        return new LatLng(lat / 1e6, lng / 1e6);
    }

    private static double loadLastZoom(Context context) {
        if (context == null) {
            return -1;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long zoom = sp.getLong("zoom", -1);

        // Dividing by 1e6 undoes the scaling applied in saveMapState.
        return zoom / 1e6;
    }

    /**
     * Location.distanceBetween writes the distance in meters into res[0]; null endpoints throw.
     */
    public static double getDistanceMeters(LatLng start, LatLng end) {
        float[] res = new float[1];
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, res);
        return res[0];
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling
     * method is not null.
     *
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(@Nullable T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
