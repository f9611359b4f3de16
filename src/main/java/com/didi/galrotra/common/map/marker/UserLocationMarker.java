/*
 * Shows one user's location on the map as two markers at the same point: a rotatable arrow and an
 * avatar icon drawn from an off-screen BtsUserMarkerView. The options for both are built in the
 * constructor, but the markers are added lazily on the first position update, because
 * MarkerWrapper will not add options that have no position. Position, rotation and alpha go
 * through the options and are pushed with refresh. The avatar icon is a bitmap snapshot of the
 * view, taken again whenever the picture, the bubble text or the bubble visibility changes. The
 * real avatar is fetched from avatarUrl once, with flags stopping overlapping requests and a
 * failed fetch being tried again on a later refresh.
 */
package com.didi.galrotra.common.map.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.map.BtsMapHelper;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class UserLocationMarker {

    private Context context;
    private Map map;

    /**
     * Both stay null until addMarkers runs with a known position, and both go back to null in
     * removeMarkers.
     */
    private MarkerWrapper arrowMarker;
    private MarkerWrapper avatarMarker;

    private MarkerOptions arrowOptions;
    private MarkerOptions avatarOptions;

    private String avatarUrl;

    /**
     * Never shown on screen; it is only rendered to bitmaps for the avatar icon.
     */
    private BtsUserMarkerView avatarView;

    public UserLocationMarker(Context context, Map map, String avatarUrl, boolean isUserMe) {
        this.context = context;
        this.map = map;
        // The own user and the other user get different arrow and head drawables.
        int drawableRes = isUserMe ? R.drawable.bts_map_arrow_me : R.drawable.bts_map_arrow_you;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        arrowOptions = new MarkerOptions();
        arrowOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        // Each arrow gets a zIndex one higher than its avatar, and the other user's pair (23 and
        // 22) gets higher values than the own user's pair (21 and 20).
        arrowOptions.zIndex(isUserMe ? 21 : 23);
        arrowOptions.anchor(0.5f, 0.5f);
        arrowOptions.title("location");
        int avatarRes = isUserMe ? R.drawable.bts_map_head_me : R.drawable.bts_map_head_you;
        avatarView = new BtsUserMarkerView(context);
        avatarView.setAvatarRes(avatarRes);
        // A placeholder icon is made from the default head drawable until loadAvatar replaces it.
        Bitmap avatarBitmap = ViewUtils2.viewToBitmap(avatarView);
        avatarOptions = new MarkerOptions();
        avatarOptions.icon(BitmapDescriptorFactory.fromBitmap(avatarBitmap));
        avatarOptions.zIndex(isUserMe ? 20 : 22);
        avatarOptions.anchor(0.5f, 0.5f);
        avatarOptions.title("location");
        initAvatarSize();
        this.avatarUrl = avatarUrl;
    }

    /**
     * The avatar is only tried right after a new arrow has been added, and only if the arrow was
     * added. So once the arrow exists, further calls add nothing, and markers are shown only when
     * both were added.
     */
    private void addMarkers() {
        if (arrowOptions != null && arrowMarker == null) {
            arrowMarker = new MarkerWrapper(map, arrowOptions);
            if (!arrowMarker.addToMap()) {
                LogUtils2.error("unable to ArrowBase addSelf");
            } else {
                arrowMarker.getMarker().setInfoWindowEnabled(false);

                if (avatarOptions != null && avatarMarker == null) {
                    avatarMarker = new MarkerWrapper(map, avatarOptions);
                    if (!avatarMarker.addToMap()) {
                        LogUtils2.error("unable to mAvatarBase addSelf");
                    } else {
                        avatarMarker.getMarker().setInfoWindowEnabled(false);
                        setVisible(true);
                    }
                }
            }
        }
    }

    public boolean hasAvatarMarker(){
        return avatarMarker != null && avatarMarker.getMarker() != null;
    }

    /**
     * After removal, the next position update builds new markers from the kept options. Those
     * options still carry any avatar icon loaded earlier, since avatarLoaded is not reset.
     */
    public void removeMarkers() {
        if (arrowMarker != null) {
            arrowMarker.removeFromMap();
            arrowMarker = null;
        }
        if (avatarMarker != null) {
            avatarMarker.removeFromMap();
            avatarMarker = null;
        }
    }

    /**
     * A rotation of exactly 0 is taken as "no change": an arrow at 90 stays at 90. Rotation is
     * only stored once the arrow marker exists.
     */
    public void updatePosition(LatLng latLng, float rotation) {
        if (latLng != null) {
            avatarOptions.position(latLng);
            arrowOptions.position(latLng);
            if (avatarMarker == null) {
                addMarkers();
            }
            if (arrowMarker != null) {
                if (0 != rotation) {
                    arrowOptions.rotation(rotation);
                }
            }
            refresh();
        }
    }

    /**
     * Unlike updatePosition, this leaves the rotation as it was. Both add calls end in the same
     * addMarkers guard, which does nothing while the arrow exists.
     */
    public void updatePositionAndRefresh(LatLng latLng) {
        if (latLng != null) {
            avatarOptions.position(latLng);
            arrowOptions.position(latLng);
            if (avatarMarker == null) {
                addMarkers();
            }
            if (arrowMarker == null) {
                addMarkers();
            }
            refresh();
        }
    }

    /**
     * Ignored until a position is known and the arrow marker has been added.
     */
    public void updateArrowRotation(float angle) {
        if (arrowOptions != null) {
            if (arrowOptions.getPosition() != null) {
                if (arrowMarker != null) {
                    arrowOptions.rotation(angle);
                    refresh();
                }
            }
        } else {
            LogUtils2.error("updateArrowRotateAngle: mArrowOptions is null");
        }
    }

    public void refresh() {
        refreshArrow();

        refreshAvatar();
    }

    private void refreshArrow() {
        if (arrowMarker != null) {
            arrowMarker.refresh();
        }
    }

    /**
     * The avatar is never rotated, and its icon is not set here; the icon only changes through
     * updateAvatarIcon and refreshAvatarIcon. Each refresh also gives loadAvatar a chance to fetch
     * or retry the real avatar.
     */
    private void refreshAvatar() {
        if (avatarMarker != null && avatarMarker.getMarker() != null) {
            avatarMarker.getMarker().setPosition(avatarOptions.getPosition());
            avatarMarker.getMarker().setAnchor(avatarOptions.getAnchorU(),  avatarOptions.getAnchorV());
            avatarMarker.getMarker().setAlpha(avatarOptions.getAlpha());
            loadAvatar();
        }
    }

    @Nullable
    public LatLng getPosition2() {
        return avatarMarker != null && arrowMarker.getMarker() != null ? arrowMarker.getMarker().getPosition() : null;
    }

    /**
     * Only the avatar marker gets these views, and the window is shown at once. The call is
     * ignored if the avatar marker has not been added yet.
     */
    public void setInfoWindowViews(View... views) {
        ViewInfoWindowAdapter v = new ViewInfoWindowAdapter(views);
        if (avatarMarker != null) {
            avatarMarker.setInfoWindowAdapter(v);
            avatarMarker.showInfoWindow();
        }
    }

    /**
     * Serves a fixed set of views to the map. getInfoWindow returns all of them whatever the
     * position argument is, and getInfoContents returns null.
     */
    public static class ViewInfoWindowAdapter implements Map.InfoWindowAdapter {

        private View[] views;

        public ViewInfoWindowAdapter(View... views) {
            this.views = views;
        }

        /**
         * 空窗口
         */
        public View getEmptyInfoWindow(com.didi.common.map.model.Marker marker) {
            return null;
        }

        public View getFirstView(com.didi.common.map.model.Marker marker) {
            return views != null && views.length >= 1 ? views[0] : null;
        }

        /**
         * With two or more views, the second is returned; with one, the first; with a null or
         * empty array, null.
         */
        public View getSecondOrFirstView(com.didi.common.map.model.Marker marker) {
            if (views != null) {
                if (views.length >= 2) {
                    return views[1];
                } else if (views.length >= 1) {
                    return views[0];
                }
            }
            return null;
        }

        @Override
        public View[] getInfoWindow(com.didi.common.map.model.Marker marker, Position position) {
            return views;
        }

        @Override
        public View getInfoContents(com.didi.common.map.model.Marker marker, Position position) {
            return null;
        }

    }

    public void showInfoWindow() {
        if (avatarMarker != null) {
            avatarMarker.showInfoWindow();
        }
    }

    public void hideInfoWindow() {
        if (avatarMarker != null) {
            avatarMarker.hideInfoWindow();
        }
    }

    /**
     * True only when both markers exist and both are visible.
     */
    public boolean isVisible() {
        return arrowMarker != null && avatarMarker != null && arrowMarker.isVisible() && avatarMarker.isVisible();
    }

    public void setVisible(boolean visible) {
        if (arrowMarker != null) {
            arrowMarker.setVisible(visible);
        }
        if (avatarMarker != null) {
            avatarMarker.setVisible(visible);
        }
    }

    /**
     * loadingAvatar blocks overlapping requests. avatarLoaded stops any fetch after the first
     * success.
     */
    private boolean loadingAvatar = false;

    private boolean avatarLoaded = false;

    private void loadAvatar() {

        if (avatarLoaded || loadingAvatar) {
            return;
        }

        // An empty URL is stored as null, and each later call returns here again.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = null;
            return;
        }

        loadingAvatar = true;
        // The current placeholder snapshot is pushed to the marker before the fetch starts.
        updateAvatarIcon();

        ImageLoaderFactory.
                getLoader(context).
                loadBitmap(avatarUrl, avatarSize, avatarSize, new ImageLoadCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        loadingAvatar = false;
                        // A null or unsuccessful result clears only loadingAvatar, so the next
                        // refresh tries again.
                        if (avatarOptions == null || avatarMarker == null || avatarView == null) {
                            return;
                        }
                        if (bitmap != null) {
                            // Center-cropped to avatarSize square, then rounded with radius
                            // avatarSize/2 (60 gives 30), which gives a circle.
                            bitmap = ImageUtil.round(ViewUtils2.centerCropBitmap(bitmap, ImageView.ScaleType.CENTER_CROP,
                                    avatarSize, avatarSize, true), avatarSize/2, true);
                            avatarView.setAvatarBitmap(bitmap);
                            refreshAvatarIcon();
                            avatarLoaded = true;
                        }
                    }

                    @Override
                    public void onFailure() {
                        loadingAvatar = false;
                    }
                });
    }

    private int avatarSize;

    private void initAvatarSize() {
        // The avatar image size used both for the fetch and the crop.
        avatarSize = ScreenUtils.dp2px(20.0F);
    }

    /**
     * Renders avatarView as it is now and sets that bitmap as the avatar marker's icon.
     */
    private void updateAvatarIcon() {
        if (avatarOptions != null && arrowMarker != null) {
            Bitmap bitmap = ViewUtils2.viewToBitmap(avatarView);
            avatarOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            avatarMarker.getMarker().setIcon(context, avatarOptions.getIcon());
        }
    }

    /**
     * This and the three setters below only reach wrappers that exist at call time. A call made
     * before the first position update, or after removeMarkers, is lost.
     */
    public void setMarkerClickListener(Map.OnMarkerClickListener listener) {
        if (arrowMarker != null) {
            arrowMarker.setOnMarkerClickListener(listener);
        }
        if (avatarMarker != null) {
            avatarMarker.setOnMarkerClickListener(listener);
        }
    }

    public void setInfoWindowAdapter(Map.InfoWindowAdapter infoWindowAdapter) {
        if (arrowMarker != null) {
            arrowMarker.setInfoWindowAdapter(infoWindowAdapter);
        }
        if (avatarMarker != null) {
            avatarMarker.setInfoWindowAdapter(infoWindowAdapter);
        }
    }


    public void setInfoWindowClickListener(Map.OnInfoWindowClickListener infoWindowClickListener) {
        if (arrowMarker != null) {
            arrowMarker.setOnInfoWindowClickListener(infoWindowClickListener);
        }
        if (avatarMarker != null) {
            avatarMarker.setOnInfoWindowClickListener(infoWindowClickListener);
        }
    }

    public void setMarkerDragListener(Map.OnMarkerDragListener listener) {
        if (arrowMarker != null) {
            arrowMarker.setOnMarkerDragListener(listener);
        }
        if (avatarMarker != null) {
            avatarMarker.setOnMarkerDragListener(listener);
        }
    }

    /**
     * The underlying markers, arrow first, for each one that has been added.
     */
    public List<IMapElement> getElements() {
        List<IMapElement> des = new ArrayList<>();
        if (arrowMarker != null && arrowMarker.getMarker() != null) {
            des.add(arrowMarker.getMarker());
        }
        if (avatarMarker != null && avatarMarker.getMarker() != null) {
            des.add(avatarMarker.getMarker());
        }
        return des;
    }

    /**
     * 显示气泡
     * @param infoText
     * @return true:头像marker存在，气泡已设置
     */
    public boolean setInfoText(CharSequence infoText) {
        // Returns false and changes nothing when the avatar marker has not been added yet.
        boolean needAdd = false;
        boolean infoPop = false;
        if (avatarMarker != null) {
            if (!avatarView.hasInfoView()) {
                needAdd = true;
            }
            avatarView.ensureInfoView();
            avatarView.setInfoText(infoText);
            refreshAvatarIcon();
            // When the bubble has just been created, the avatar marker is removed and added again
            // from avatarOptions, which now holds the new icon and anchor.
            if (needAdd){
                avatarMarker.removeFromMap();
                avatarMarker.addToMap();
            }
            infoPop = true;
        }
        return infoPop;
    }

    /**
     * The anchor is taken again because the bubble changes the view's height. This keeps the
     * avatar's centre on the location: a 100px view with a 40px avatar gives 0.8.
     */
    private void refreshAvatarIcon() {
        Bitmap bitmap = ViewUtils2.viewToBitmap(avatarView);
        avatarOptions.anchor(0.5f, avatarView.getAnchorV());
        avatarOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        avatarMarker.getMarker().setIcon(context, avatarOptions.getIcon());
        avatarMarker.getMarker().setAnchor(0.5f, avatarView.getAnchorV());
    }

    /**
     * Null before the avatar marker exists.
     */
    public Rect getInfoWindowBounds(){
        return avatarMarker == null ? null : BtsMapHelper.getMarkerBounds(map, avatarMarker.getMarker());
    }

    /** 头像上方显示富文本气泡(如步行提示); 头像marker还没有时不显示 */
    public void showInfo(BtsRichInfo info) {
        if (setInfoText(new RichInfoText(info))) {
            setInfoViewVisibility(View.VISIBLE);
        }
    }

    public void hideInfo() {
        setInfoViewVisibility(View.GONE);
    }

    /**
     * The marker only shows a bitmap snapshot, so a change to the bubble shows on the map only
     * after the icon is rendered again. The call is skipped when there is no bubble yet.
     */
    public void setInfoViewVisibility(int visibility){
        if (avatarMarker != null && avatarView.hasInfoView()){
            avatarView.setInfoViewVisibility(visibility);
            refreshAvatarIcon();
        }
    }

}
