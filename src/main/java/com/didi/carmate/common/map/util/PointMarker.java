/*
 * Builds and manages the map markers for one MapPoint. These are a main icon marker, with an
 * optional info window, and either a text label marker or an avatar icon loaded asynchronously.
 * setMapView and setPoint must be called before buildElements. buildElements first derives the
 * anchor, z-indexes and icon resource in applyPointStyle, then creates the main marker and binds
 * its info window. Last, it starts the avatar load when the point has an image URL, or else adds
 * the text marker. While building, the flags etaInfoShown, countDownShown and richIconUsed record
 * what was shown, and resetInfoWindow and hideCountDownInfo read those flags later to undo it.
 */
package com.didi.carmate.common.map.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.map.BtsMapHelper;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.map.MarkerInfoFactory;
import com.didi.carmate.common.map.MarkerInfoWindow;
import com.didi.galrotra.common.map.marker.UserLocationMarker;
import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.util.ImageUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

public class PointMarker {
    private static final int zIndexLevel1 = 1;
    private static final int zIndexLevel2 = 2;
    private static final int zIndexLevel3 = 3;
    private static final int zIndexLevel4 = 4;
    private static final int zIndexLevel5 = 5;
    private static final int zIndexLevel6 = 6;
    private static final int zIndexLevel7 = 7;
    private static final int zIndexLevel8 = 8;
    private static final int zIndexLevel9 = 9;
    private static final int zIndexLevel10 = 10;

    /**
     * Converted from dp to pixels once, at class initialisation; used to crop the avatar and to
     * size its border view.
     */
    private static final int AVATAR_IMAGE_SIZE = ScreenUtils.dp2px(19f);
    private static final int AVATAR_BORDER_SIZE = ScreenUtils.dp2px(35f);

    private Context context;

    private BtsMapView mapView;
    private Marker mainMarker;
    private Marker textMarker;
    private MapPoint point;
    private MarkerInfoWindow infoWindow;

    // 缓存点位文字的宽/高
    private int textWidth;
    private int textHeight;

    // Marker 锚点
    private float anchorX = 0.5f;
    private float anchorY = 0.5f;
    private PointF anchorOffset;

    // 图层层次
    private int markerZIndex = zIndexLevel4;
    private int textZIndex = zIndexLevel3;
    private int iconResId = R.drawable.bts_map_point_common;

    // 全息信息是否启用
    private boolean richInfoEnabled = true;
    // 地图是否显示数字刻度
    private boolean countDownShown;
    // 是否展示时间气泡
    private boolean etaInfoShown;
    // 是否展示富信息 Icon
    private boolean richIconUsed;

    /**
     * The context is kept for building views, icon bitmaps and info windows, and for loading
     * images.
     */
    public PointMarker(Context context) {
        this.context = context;
    }

    public PointMarker setMapView(BtsMapView mapView) {
        this.mapView = mapView;
        return this;
    }

    public PointMarker setPoint(MapPoint point) {
        this.point = point;
        return this;
    }

    public PointMarker setRichInfoEnabled(boolean enabled) {
        richInfoEnabled = enabled;
        return this;
    }

    public MapPoint getPoint() {
        return point;
    }

    /**
     * 隐藏点位气泡，但圆点仍然显示
     * 恢复默认icon，即点位没有高亮状态
     */
    public void resetInfoWindow() {
        if (!countDownShown) {// 数字刻度不能重置
            if (etaInfoShown) {
                // 去除时间气泡
                mainMarker.setOnInfoWindowClickListener(null);
                mainMarker.hideInfoWindow();
                mainMarker.setInfoWindowEnabled(false);
            }
            if (richIconUsed) {
                // 去掉点位气泡
                setRichInfoEnabled(false);
                mainMarker.setIcon(context, buildIcon(iconResId, point.infoText));
                richIconUsed = false;
            }
        }
    }

    /**
     * The only place that clears countDownShown, so resetInfoWindow stays a no-op until this has
     * run.
     */
    public void hideCountDownInfo() {
        // 去除数字刻度
        if (countDownShown) {
            mainMarker.setOnInfoWindowClickListener(null);
            mainMarker.hideInfoWindow();
            mainMarker.setInfoWindowEnabled(false);
            countDownShown = false;
        }
    }

    /**
     * An image URL overrides pointType and uses z-indexes 2 and 1 with the avatar border icon. In
     * every branch the main marker sits exactly one z level above its text marker, e.g. pin_down
     * gets 10 over 9. The pin types move the anchor to bottom-centre (0.5, 1) so the pin tip sits
     * on the point; the other branches keep the current anchor. With no image URL, a null
     * pointType throws NullPointerException in the string switch.
     */
    private void applyPointStyle(MapPoint point) {
        if (!TextUtils.isEmpty(point.imgUrl)) {
            markerZIndex = zIndexLevel2;
            textZIndex = zIndexLevel1;
            iconResId = R.drawable.bts_map_avatar_border;
        } else {
            switch (point.pointType) {
                case "dot_start":
                    iconResId = R.drawable.bts_map_driver_start;
                    markerZIndex = zIndexLevel4;
                    textZIndex = zIndexLevel3;
                    break;
                case "dot_end":
                    iconResId = R.drawable.bts_map_driver_end;
                    markerZIndex = zIndexLevel4;
                    textZIndex = zIndexLevel3;
                    break;
                case "pin_start":
                    anchorX = 0.5f;
                    anchorY = 1f;
                    markerZIndex = zIndexLevel6;
                    textZIndex = zIndexLevel5;
                    iconResId = R.drawable.biz_common_map_start_icon;
                    break;
                case "pin_end":
                    anchorX = 0.5f;
                    anchorY = 1f;
                    markerZIndex = zIndexLevel6;
                    textZIndex = zIndexLevel5;
                    iconResId = R.drawable.biz_common_map_end_icon;
                    break;
                case "pin_up":
                    anchorX = 0.5f;
                    anchorY = 1f;
                    markerZIndex = zIndexLevel8;
                    textZIndex = zIndexLevel7;
                    iconResId = R.drawable.bts_station_up;
                    break;
                case "pin_down":
                    anchorX = 0.5f;
                    anchorY = 1f;
                    markerZIndex = zIndexLevel10;
                    textZIndex = zIndexLevel9;
                    iconResId = R.drawable.bts_station_down;
                    break;
                case "common":
                default:
                    iconResId = R.drawable.bts_map_point_common;
                    markerZIndex = zIndexLevel2;
                    textZIndex = zIndexLevel1;
                    break;
            }
        }
    }

    /**
     * Returns null when no point is set; otherwise a list of the markers just added to the map.
     * applyPointStyle must run first because createMainMarker reads the anchor, z-index and icon
     * it sets. A point with an image URL never gets a text marker.
     */
    public List<IMapElement> buildElements(boolean showEta, MarkerInfoFactory infoFactory) {
        if (point == null) {
            return null;
        }
        applyPointStyle(point);
        mainMarker = createMainMarker(showEta, infoFactory);
        if (!TextUtils.isEmpty(point.imgUrl)) {
            loadAvatarIcon();
        } else {
            textMarker = createTextMarker();
        }

        List<IMapElement> elements = new ArrayList<>();
        if (mainMarker != null) {
            elements.add(mainMarker);
        }
        if (textMarker != null) {
            elements.add(textMarker);
        }
        return elements;
    }

    /**
     * Same markers as buildElements returned; an empty list before a build.
     */
    public List<IMapElement> getMarkers() {
        List<IMapElement> markers = new ArrayList<>();
        if (mainMarker != null) {
            markers.add(mainMarker);
        }
        if (textMarker != null) {
            markers.add(textMarker);
        }
        return markers;
    }

    /**
     * Only the main marker gets the listener, and it is silently dropped if called before
     * buildElements.
     */
    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        if (mainMarker != null) {
            mainMarker.setOnMarkerClickListener(listener);
        }
    }

    /**
     * Takes the marker as a parameter because createMainMarker calls it before the mainMarker
     * field is assigned. The ETA flag wins over the countdown flag. The factory is called whatever
     * the flags are, and a null window leaves the info window disabled. showTimeEta is passed on
     * as the factory's isMain argument.
     */
    public void bindInfoWindow(boolean showTimeEta, MarkerInfoFactory infoFactory, Marker mainMarker) {
        if (infoFactory == null) {
            return;
        }
        if (point.infoText == null && showTimeEta && point.eta > 0) {
            etaInfoShown = true;
        } else if (TextUtils.equals(point.pointType, "pin_start") && point.countDown != null) {
            countDownShown = true;
        }
        infoWindow = infoFactory.createInfoWindow(context, mainMarker, showTimeEta, point);
        if (infoWindow != null) {
            mainMarker.setInfoWindowEnabled(true);
            mainMarker.setInfoWindowAdapter(
                    new UserLocationMarker.ViewInfoWindowAdapter(infoWindow.getView()), mapView.getMap()
            );
            // Keeps the window open when the map is tapped.
            mainMarker.setInfoWindowOnTapMapHidden(false);
            mainMarker.showInfoWindow();
        }
    }

    /**
     * The info window starts disabled in the options and is enabled only in bindInfoWindow, when
     * the factory returns a window.
     */
    private Marker createMainMarker(boolean showTimeEta, MarkerInfoFactory infoFactory) {
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(point.lat, point.lng));
        options.anchor(anchorX, anchorY);
        options.zIndex(markerZIndex);
        options.icon(buildIcon(iconResId, point.infoText));
        options.setInfoWindowEnable(false);

        Marker marker = mapView.addMarker(options);
        bindInfoWindow(showTimeEta, infoFactory, marker);

        return marker;
    }

    /**
     * 当包含 RichInfo 时，将整个气泡文案转换成图片，并加到 Icon 上
     */
    private BitmapDescriptor buildIcon(int iconResId, BtsRichInfo richInfo) {
        BitmapDescriptor icon;
        if (richInfo != null && richInfoEnabled) {

            LinearLayout ll = new LinearLayout(context);
            ll.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);
            // 文字
            View infoView = RichInfoWindowAdapter.buildInfoView(context, richInfo);
            ll.addView(infoView);
            // Marker
            ImageView iv = new ImageView(context);
            iv.setImageResource(iconResId);
            ll.addView(iv);
            richIconUsed = true;
            icon = BitmapDescriptorFactory.fromBitmap(ViewUtils2.viewToBitmap(ll));
        } else {
            richIconUsed = false;
            icon = BitmapDescriptorFactory.fromResource(context, iconResId);
        }
        return icon;
    }

    /**
     * Text over 12 characters is cut to 11 plus "...", and anything over 6 characters is then
     * split after the sixth. For example, 15 characters ABCDEFGHIJKLMNO become "ABCDEFGHIJK..."
     * and then "ABCDEF\nGHIJK...".
     */
    private Marker createTextMarker() {
        if (TextUtils.isEmpty(point.text)) {
            return null;
        }

        String text = point.text;
        if (text.length() > 12) {
            text = text.substring(0, 11) + "...";
        }
        if (text.length() > 6) {
            text = text.substring(0, 6) + "\n" + text.substring(6, text.length());
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ScreenUtils.dp2px(6f);
        int textColor = Color.rgb(51, 51, 51);
        // Any parse failure, including a null or malformed textColor, keeps the dark grey default
        // rgb(51, 51, 51).
        try {
            textColor = Color.parseColor(point.textColor);
        } catch (Exception ignored) {
        }
        StrokeTextView textView = new StrokeTextView(context);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        textView.setText(text);
        textView.setStrokeColor(Color.WHITE);
        textView.setStrokeWidth(ScreenUtils.dp2px(2f));
        textView.getPaint().setFakeBoldText(true);
        textView.setLayoutParams(lp);

        LinearLayout ll = new LinearLayout(context);
        ll.addView(textView);

        // The rendered label size is cached in textWidth and textHeight.
        Bitmap bitmap = ViewUtils2.viewToBitmap(ll);
        textWidth = bitmap.getWidth();
        textHeight = bitmap.getHeight();
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(point.lat, point.lng));
        // The anchor is the left edge at mid-height, so the label starts at the point and the 6dp
        // left margin pushes the text just right of it.
        options.anchor(0, 0.5f);
        options.zIndex(textZIndex);
        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        options.setInfoWindowEnable(false);
        return mapView.addMarker(options);
    }

    /**
     * Asynchronous, so the main marker first shows the plain border resource set in
     * applyPointStyle. onStart and onFailure do nothing, so a failed load keeps that icon.
     */
    private void loadAvatarIcon() {
        if (TextUtil.isEmpty(point.imgUrl)) {
            return;
        }
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // Skipped when the marker was never created; a null bitmap is ignored too.
                if (bitmap == null || mainMarker == null) {
                    return;
                }
                // 圆角
                Bitmap roundBmp = bitmap;
                // Crops the image to an AVATAR_IMAGE_SIZE square, then rounds it with radius half
                // that size, which gives a circle.
                roundBmp = ViewUtils2.centerCropBitmap(roundBmp, ImageView.ScaleType.CENTER_CROP,
                        AVATAR_IMAGE_SIZE, AVATAR_IMAGE_SIZE, true);
                roundBmp = ImageUtil.round(roundBmp, AVATAR_IMAGE_SIZE / 2, true);

                ImageView imageView = new ImageView(context);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        AVATAR_BORDER_SIZE, AVATAR_BORDER_SIZE);
                imageView.setLayoutParams(lp);
                imageView.setBackgroundResource(R.drawable.bts_map_avatar_border);
                imageView.setImageBitmap(roundBmp);
                // CENTER scaling keeps the circle unscaled inside the larger AVATAR_BORDER_SIZE
                // border background.
                imageView.setScaleType(ImageView.ScaleType.CENTER);

                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.addView(imageView);
                mainMarker.setIcon(context, BitmapDescriptorFactory.fromBitmap(
                        ViewUtils2.viewToBitmap(frameLayout)));
            }

            @Override
            public void onFailure() {

            }
        };
        ImageLoaderFactory.getLoader(context).load(point.imgUrl, AVATAR_IMAGE_SIZE, AVATAR_IMAGE_SIZE,
                callback);
    }

    /**
     * Reflects only the text marker, and is false when no text marker exists; setVisible below
     * likewise never touches the main marker.
     */
    public boolean isVisible() {
        return textMarker != null && textMarker.isVisible();
    }

    public void setVisible(boolean visible) {
        if (textMarker != null) {
            textMarker.setVisible(visible);
        }
    }

    public String getText() {
        return point.text;
    }

    /**
     * Screen bounds of the text label from BtsMapHelper, or null when there is no label.
     */
    public Rect getMarkerRect() {
        if (textMarker == null) {
            return null;
        }
        return BtsMapHelper.getMarkerBounds(mapView.getMap(), textMarker);
    }

    /**
     * A missing point counts as collision level 0.
     */
    public int getCollisionLevel() {
        return point == null ? 0 : point.collisionLevel;
    }

    public Marker getMainMarker() {
        return mainMarker;
    }

    /**
     * Lets the window free its resources but leaves the infoWindow field set and the marker's
     * window state unchanged.
     */
    public void releaseInfoWindow() {
        if (infoWindow != null) {
            infoWindow.release();
        }
    }
}
