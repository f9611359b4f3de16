/*
 * Draws the user's position as two map markers at the same point: a rotatable arrow ("self") and
 * an avatar icon, each with its own z-index level. Two MarkerOptions objects hold the wanted
 * position, rotation and icon. Public updates change those options and then syncMarkers copies
 * them onto the live markers, which are created lazily on the first position update. fetchAvatar
 * can swap the default avatar drawable for the logged-in user's photo, loaded with Glide on the UI
 * thread, with throttling and URL de-duplication. Visibility is kept in a field so markers created
 * later still honour an earlier setVisible call.
 */
package com.didi.sdk.map.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.passenger.sdk.R;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.ZIndexUtil;
import com.didi.sdk.util.ImageUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.WindowUtil;

import java.util.ArrayList;

public class MyLocationMarker {
    public static final String MAP_LOCATION_TAG = "map_location_tag";
    public static final String TAG = "MyLocationMarker";
    /**
     * Kept so that resetAvatarIcon and the Glide callback can decode resources and set icons after
     * construction.
     */
    protected Context mContext;

    private Map map;
    private MarkerOptions selfOptions;
    private MarkerOptions avatarOptions;
    private Marker selfMarker;
    private Marker avatarMarker;
    private LocationAccuracyView accuracyView;

    /**
     * Milliseconds. isFetchThrottled rejects calls that come less than this long after the last
     * call it let through.
     */
    private long minFetchInterval = 1500;
    private long lastFetchTime;
    private String avatarUrl;
    private int avatarSize;
    /**
     * True from the moment a Glide load is started until it succeeds, fails or is abandoned, so
     * concurrent fetchAvatar calls do not start a second load.
     */
    private boolean isFetchingAvatar = false;
    /**
     * Lets resetAvatarIcon skip re-decoding the bundled drawable when the marker already shows it.
     */
    private boolean isDefaultAvatarIcon = true;

    private boolean isVisible = true;

    /**
     * Leaves map, options and context null, so only init is meaningful on an instance built this
     * way; addSelf and updatePostion need the two-argument constructor.
     */
    public MyLocationMarker() {

    }

    public MyLocationMarker(Context context, Map map) {
        this.mContext = context;
        this.map = map;
        selfOptions = new MarkerOptions();
        selfOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                getMapPointLocationRegularBg())));

        // Centers each icon on the location point, so the arrow and the avatar overlap exactly.
        selfOptions.anchor(0.5f, 0.5f);

        selfOptions.title("location");
        // The arrow uses level 1 and the avatar level 2 from ZIndexUtil, which sets how the two
        // icons stack.
        selfOptions.zIndex(ZIndexUtil.getZIndex(1));

        avatarOptions = new MarkerOptions();
        avatarOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                getMapPointLocationRegularPic())));

        avatarOptions.anchor(0.5f, 0.5f);

        avatarOptions.title("location");
        avatarOptions.zIndex(ZIndexUtil.getZIndex(2));

        // Must run after mContext is set; the size is later used to crop the downloaded avatar.
        initAvatarSize(context);
    }

    /**
     * Hook for subclasses; the base version just returns itself unchanged.
     */
    public MyLocationMarker init(Context context, Map map) {
        return this;
    }

    /**
     * Both markers are created only while selfMarker is absent, so repeated calls do nothing. The
     * current isVisible value is applied right after creation, so a setVisible(false) made before
     * the first position update still hides the new markers.
     */
    public void addSelf() {
        if (selfOptions != null && selfMarker == null) {
            // Only the arrow marker is registered under MAP_LOCATION_TAG; the avatar is added
            // without a tag.
            selfMarker = map.addMarker(MAP_LOCATION_TAG, selfOptions);
            if (avatarOptions != null && avatarMarker == null) {
                avatarMarker = map.addMarker(avatarOptions);
                applyVisible(isVisible);
            }
        }
    }

    /**
     * Nulls the marker references so the next updatePostion recreates both markers through
     * addSelf. The options, and therefore the last position and icon, are kept.
     */
    public void removeSelf() {
        if (selfMarker != null) {
            map.remove(selfMarker);
            selfMarker = null;
        }

        if (avatarMarker != null) {
            map.remove(avatarMarker);
            avatarMarker = null;
        }

        if (accuracyView != null) {
            accuracyView.hide();

        }
    }

    public void updateAccuracyView(LatLng latLng, float accuracy) {
        if (accuracyView != null) {
            accuracyView.updateAccuracy(latLng, accuracy);
        }
    }

    /**
     * The options are the source of truth: the position is written to both first, missing markers
     * are then created from them, and syncMarkers pushes the state onto markers that already
     * existed. A null latLng is ignored.
     */
    public void updatePostion(LatLng latLng) {
        if (latLng != null) {
            avatarOptions.position(latLng);
            selfOptions.position(latLng);

            if (avatarMarker == null) {
                addSelf();
            }
            if (selfMarker == null) {
                addSelf();
            }
            if (accuracyView == null) {
            }

            syncMarkers();
        }
    }

    /**
     * Rotation goes only onto the arrow; updateAvatarMarker does not copy rotation, so the avatar
     * is not turned. Nothing happens until a position has been set and the arrow marker exists.
     */
    public void updateArrowRotateAngle(float angle) {
        if (selfOptions != null && selfOptions.getPosition() != null && selfMarker != null) {
            selfOptions.rotation(angle);
            syncMarkers();
        }
    }

    /**
     * Always holds two entries, arrow first then avatar; either may be null before addSelf or
     * after removeSelf.
     */
    public ArrayList<Marker> getMarkers() {
        ArrayList<Marker> markers = new ArrayList<Marker>(2);
        markers.add(selfMarker);
        markers.add(avatarMarker);
        return markers;
    }

    private void syncMarkers() {
        syncSelfMarker();
        updateAvatarMarker();
    }

    private void syncSelfMarker() {
        if (selfMarker != null && selfOptions != null) {
            selfMarker.setPosition(selfOptions.getPosition());
            selfMarker.setRotation(selfOptions.getRotation());
            selfMarker.setAnchor(selfOptions.getAnchorU(), selfOptions.getAnchorV());
            selfMarker.setAlpha(selfOptions.getAlpha());
            // Also copies the dodge setting from the options' info-window settings, so
            // getInfoWindowOptions must not return null for selfOptions.
            selfMarker.setDodgeInfoWindowEnabled(selfOptions.getInfoWindowOptions().isDodgeEnabled());
        }
    }

    /**
     * Protected so subclasses can change how the avatar follows the options; position, anchor and
     * alpha are copied, rotation and icon are not.
     */
    protected void updateAvatarMarker() {
        if (avatarMarker != null) {
            avatarMarker.setPosition(avatarOptions.getPosition());
            avatarMarker.setAnchor(avatarOptions.getAnchorU(), avatarOptions.getAnchorV());
            avatarMarker.setAlpha(avatarOptions.getAlpha());
        }
    }

    // ============= 提供几个 Marker 通用的 API

    public void showInfoWindow(View... views) {
        // The adapter, and the showing of the windows, apply only when both markers exist; called
        // earlier, this has no effect on the map.
        this.setInfoWindowAdapter(new ViewsInfoWindowAdapter(views));
        if (selfMarker != null && avatarMarker != null) {
            selfMarker.showInfoWindow();
            avatarMarker.showInfoWindow();
        }
    }

    public void hideInfoWindow() {
        if (selfMarker != null && avatarMarker != null) {
            selfMarker.hideInfoWindow();
            avatarMarker.hideInfoWindow();
        }
    }

    /**
     * Reads the live markers rather than the isVisible field, so it is false before addSelf even
     * when the field is true.
     */
    public boolean isVisible() {
        return selfMarker != null && avatarMarker != null && selfMarker.isVisible()
                && avatarMarker.isVisible();
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
        applyVisible(isVisible);
    }

    private void applyVisible(boolean isVisible) {
        if (selfMarker != null && avatarMarker != null) {
            selfMarker.setVisible(isVisible);
            avatarMarker.setVisible(isVisible);
        }

        if (accuracyView != null) {
            accuracyView.setVisible(isVisible);
        }
    }

    /**
     * Steps run in order: throttle, login check, URL choice, duplicate and in-flight checks, then
     * the load. Because the throttle runs first and records the time, a call that then stops on
     * the URL checks still starts a new 1500 ms window.
     */
    protected void fetchAvatar(final Context context) {
        if (isFetchThrottled()) {
            return;
        }
        UserInfo userInfo = LoginFacade.getUserInfo();
        // Logged out, or no user info: go back to the default icon and forget the URL so that a
        // later login loads the photo again.
        if (userInfo == null || !LoginFacade.isLoginNow()) {
            resetAvatarIcon();
            avatarUrl = null;
            return;
        }

        String url = userInfo.getAvatar();
        if (TextUtils.isEmpty(url)) {
            // getAvatar is preferred; getHead_url is the fallback only when it is empty.
            url = userInfo.getHead_url();
        }

        if (TextUtils.isEmpty(url)) {
            resetAvatarIcon();
            avatarUrl = null;
            return;
        } else if (TextUtils.equals(url, avatarUrl)) {
            return;
        } else if (isFetchingAvatar) {
            return;
        }

        isFetchingAvatar = true;
        // The default icon is shown while the new photo loads, so an older user's photo does not
        // stay on screen.
        resetAvatarIcon();

        final String _url = url;
        // Glide.with and into are run on the UI thread through UiThreadHandler, whichever thread
        // called fetchAvatar.
        UiThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                Glide.with(context).load(_url).asBitmap().into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource,
                            GlideAnimation<? super Bitmap> glideAnimation) {
                        applyAvatar(resource, glideAnimation);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Logger.t(TAG).d("onLoadFailed Map load avatar failed");
                        resetAvatarIcon();
                        // Clearing the URL lets the next fetchAvatar retry the same address.
                        avatarUrl = null;
                        isFetchingAvatar = false;
                    }

                    public void applyAvatar(Bitmap resource,
                            GlideAnimation<? super Bitmap> glideAnimation) {
                        // The marker may have been removed while the image was loading; the flag
                        // is still cleared so a later fetch can start.
                        if (avatarOptions == null || avatarMarker == null) {
                            isFetchingAvatar = false;
                            return;
                        }
                        if (resource == null) {
                            Logger.t(TAG).d("onResourceReady resource == null");
                            isFetchingAvatar = false;
                            return;
                        }

                        // Center-crops to an avatarSize square, then round uses radius
                        // avatarSize/2, which makes a circle. For example, with avatarSize 36 the
                        // result is a 36×36 crop with radius 18.
                        Bitmap clipped = ImageUtil.scale(resource, avatarSize, avatarSize,
                                ImageView.ScaleType.CENTER_CROP, true);

                        Bitmap avatar = ImageUtil.round(clipped, avatarSize / 2, true);

                        avatarOptions.icon(BitmapDescriptorFactory.fromBitmap(avatar));

                        avatarMarker.setIcon(mContext, avatarOptions.getIcon());

                        isDefaultAvatarIcon = false;
                        avatarUrl = _url;
                        isFetchingAvatar = false;
                    }
                });
            }
        });


    }

    /**
     * The size is 9/16 of the width of the map_point_location_regular_pic drawable. For example, a
     * width of 64 px gives 9*64/16 = 36. This drawable is fixed here and does not go through
     * getMapPointLocationRegularPic. If decoding returns null, 32 dp converted by
     * WindowUtil.dip2px is used instead; 96 px would give 54.
     */
    private void initAvatarSize(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.map_point_location_regular_pic);
        if (bitmap == null && context != null) {
            avatarSize = (int) (9 * WindowUtil.dip2px(context, 32)) / 16;
        } else {
            avatarSize = (int) (9 * bitmap.getWidth()) / 16;
        }
        // The measuring bitmap is only needed for its width and is handed to ImageUtil.clear right
        // after.
        ImageUtil.clear(bitmap);
    }

    /**
     * With lastFetchTime 10000 and now 11000 the gap is 1000, which is below 1500, so the call is
     * throttled and lastFetchTime stays 10000. At 11600 the gap is 1600, so the call passes and
     * lastFetchTime becomes 11600. A gap of 0 or less, such as the first call (lastFetchTime
     * starts at 0 only if the clock is at 0) or a clock set back, is not throttled.
     */
    private boolean isFetchThrottled() {
        long now = System.currentTimeMillis();
        long fetchInterval = now - lastFetchTime;
        boolean throttled = 0 < fetchInterval && fetchInterval < minFetchInterval;
        if (!throttled) {
            lastFetchTime = now;
        }
        return throttled;
    }

    private void resetAvatarIcon() {
        // Acts only when a custom photo is showing and both the options and the marker exist;
        // otherwise it is a no-op and the flag stays as is.
        if (!isDefaultAvatarIcon && avatarOptions != null && avatarMarker != null) {
            Bitmap mapPointLocationRegularPic =
                    BitmapFactory.decodeResource(mContext.getResources(),
                            getMapPointLocationRegularPic());
            avatarOptions
                    .icon(BitmapDescriptorFactory.fromBitmap(mapPointLocationRegularPic));

            avatarMarker.setIcon(mContext, avatarOptions.getIcon());
            isDefaultAvatarIcon = true;
        }
    }

    /**
     * Like the other shared setters, this attaches to both markers only when both exist; listeners
     * set before addSelf are not stored for later.
     */
    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        if (selfMarker != null && avatarMarker != null) {
            selfMarker.setOnMarkerClickListener(listener);
            avatarMarker.setOnMarkerClickListener(listener);
        }
    }

    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter) {
        if (selfMarker != null && avatarMarker != null) {
            selfMarker.setInfoWindowAdapter(adapter);
            avatarMarker.setInfoWindowAdapter(adapter);
        }
    }

    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        if (selfMarker != null && avatarMarker != null) {
            selfMarker.setOnInfoWindowClickListener(listener);
            avatarMarker.setOnInfoWindowClickListener(listener);
        }
    }

    /**
     * Overridable icon for the arrow marker, read once in the constructor.
     */
    protected int getMapPointLocationRegularBg() {
        return R.drawable.mfv_location_arrow;
    }

    /**
     * Overridable default avatar icon, used in the constructor and by resetAvatarIcon.
     */
    protected int getMapPointLocationRegularPic() {
        return R.drawable.mfv_location_avator;
    }

    /**
     * Returns views as a two-element array with the second slot always null. For example,
     * showInfoWindow(a, b) yields [b, null], showInfoWindow(a) yields [a, null], and no views
     * yields [null, null].
     */
    private class ViewsInfoWindowAdapter implements Map.InfoWindowAdapter {
        private View[] views;

        public ViewsInfoWindowAdapter(View... views) {
            this.views = views;
        }

        @Override
        public View[] getInfoWindow(Marker marker, Map.InfoWindowAdapter.Position position) {
            View center = null;
            if (views != null) {
                center = views.length >= 1 ? views[0] : null;
            }
            View top = center;
            if (views != null) {
                top = views.length >= 2 ? views[1] : (views.length >= 1 ? views[0] : null);
            }
            return new View[] {
                    top, null
            };
        }

        @Override
        public View getInfoContents(Marker marker, Map.InfoWindowAdapter.Position position) {
            return null;
        }
    }

}
