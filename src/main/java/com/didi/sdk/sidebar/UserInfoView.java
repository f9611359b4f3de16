/*
 * Shows the signed-in user's avatar, nickname, phone number, level icon and an arrow in an
 * inflated layout, or a default head and member text when no valid user info is given. init must
 * run first: it inflates the layout, binds the child views and creates the two Glide targets,
 * which hold their image views only weakly. initView then fills the views from a UserInfo. It
 * calls loadUserAvatar to fetch the head image of the login facade's current user and loads the
 * level icon through its target.
 */
package com.didi.sdk.sidebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.passenger.sdk.R;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.CircleTransform;

import java.lang.ref.WeakReference;

// 用户相关信息
public class UserInfoView extends RelativeLayout {

    /**
     * The last UserInfo passed to initView; null or a non-zero errno selects the default display.
     */
    protected UserInfo mInfo;

    protected ImageView mPhoto;
    protected ImageView mLevelicon;
    protected TextView mScreenName;
    protected TextView mMobileNumber;
    protected ImageView mArrow;

    /**
     * init stores an AvatarTarget in avatarTarget, which the cast in setDefaultHeadResId relies
     * on.
     */
    protected SimpleTarget<Bitmap> avatarTarget;
    protected SimpleTarget<Bitmap> levelIconTarget;

    /**
     * Drawable id shown when there is no avatar; it stays 0 until setDefaultHeadResId is called.
     */
    protected int defaultHeadResId;

    private static final String logTag = "UserInfoView";

    private final static Logger logger = LoggerFactory.getLogger(logTag);

    public void setDefaultHeadResId(final int defaultHeadResId) {
        this.defaultHeadResId = defaultHeadResId;

        // Before init the target does not exist, so only this view's field is updated; call again
        // after init for the target to get the value too.
        if (null != this.avatarTarget) {
            ((AvatarTarget) avatarTarget).setDefaultHeadResId(defaultHeadResId);
        }

    }

    public UserInfoView(final Context context) {
        super(context);
    }

    public UserInfoView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserInfoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // Inflating with this view as root attaches the layout's contents here, so the lookups
        // below find its children.
        final View controlView = LayoutInflater.from(getContext()).inflate(
                R.layout.v_user_view, this);

        this.mPhoto = (ImageView) controlView.findViewById(R.id.user_head);
        this.mScreenName = (TextView) controlView.findViewById(R.id.screen_name);
        this.mMobileNumber = (TextView) controlView.findViewById(R.id.user_name);
        this.mLevelicon = (ImageView) controlView.findViewById(R.id.user_level_icon);
        this.mArrow = (ImageView) controlView.findViewById(R.id.user_arrow);

        avatarTarget = new AvatarTarget(this.mPhoto);
        levelIconTarget = new LevelIconTarget(this.mLevelicon);
    }

    public void initView(final Context context, final UserInfo userInfo) {
        this.mInfo = userInfo;

        // errno 0 is treated as a valid user; any other value, or null info, falls through to the
        // default display.
        if (this.mInfo != null && this.mInfo.getErrno() == 0) {

            loadUserAvatar(getContext());

            // 设置用户等级
            if (TextUtil.isEmpty(this.mInfo.getUserLevelURL())) {
                // The screen name is shown only when both the level URL and the nickname are
                // non-empty; if either is missing, it is hidden.
                this.mScreenName.setVisibility(View.GONE);
            } else {
                if (TextUtil.isEmpty(this.mInfo.getNickname())) {
                    this.mScreenName.setVisibility(View.GONE);
                } else {
                    this.mScreenName.setVisibility(View.VISIBLE);
                    String nicksName = TextUtils.isEmpty(this.mInfo.getNickname()) ? this.mInfo.getFirst_name() : this.mInfo.getNickname();
                    this.mScreenName.setText(nicksName);
                    this.mScreenName.setText(this.mInfo.getNickname());
                }
            }

            this.mMobileNumber.setVisibility(View.VISIBLE);
            this.mMobileNumber.setText(this.mInfo.getPhone());

            this.mLevelicon.setVisibility(View.VISIBLE);


            // The level icon is fetched as a bitmap into levelIconTarget, which sets it only if
            // the view and the bitmap are both still non-null.
            Glide.with(context)
                    .load(this.mInfo.getLevelIcon())
                    .asBitmap()
                    .into(this.levelIconTarget);

            this.mArrow.setVisibility(View.VISIBLE);

        } else {
            // 默认空头像
            this.mPhoto.setImageResource(defaultHeadResId);
            this.mScreenName.setVisibility(View.GONE);
            this.mLevelicon.setVisibility(View.GONE);
            this.mMobileNumber.setVisibility(View.VISIBLE);
            this.mMobileNumber.setText(R.string.didi_memeber_txt);
            // INVISIBLE keeps the arrow's space in the layout, unlike the GONE used for the name
            // and the level icon.
            this.mArrow.setVisibility(View.INVISIBLE);
            // User member
        }

    }

    public void loadUserAvatar(Context context) {
        if (mPhoto != null) {
            UserInfo info = LoginFacade.getUserInfo();
            // The default head is set first, so the view never keeps an earlier user's image while
            // loading or when nobody is logged in.
            mPhoto.setImageResource(defaultHeadResId);
            if (info != null && LoginFacade.isLoginNow()) {
                // The application context ties the request to the application's lifecycle rather
                // than an activity's. The head is cropped to a circle, the sidebar head drawable
                // covers loading and failure, and DiskCacheStrategy.ALL caches both the source and
                // the transformed image.
                Glide.with(context.getApplicationContext())
                        .load(info.getHead_url())
                        .placeholder(R.drawable.sidebar_icn_head)
                        .error(R.drawable.sidebar_icn_head)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CircleTransform(context))
                        .into(mPhoto);
            } else {
                logger.debugEvent(logTag, logTag, "loadUserAvatar default1");
            }
        }
    }

    // 获得等级信息图标
    public String getLevelUrl() {
        return "";
    }

    // 获取等级信息的名称
    public String getLevelName() {
        return "";
    }

    protected static class AvatarTarget extends SimpleTarget<Bitmap> {

        /**
         * A weak reference, so a pending load does not keep the image view alive; if the view has
         * been collected, the callback does nothing.
         */
        private final WeakReference<ImageView> imageViewRef;
        private int defaultHeadResId;

        public AvatarTarget(ImageView imageView) {
            this.imageViewRef = new WeakReference<>(imageView);
        }

        public void setDefaultHeadResId(final int defaultHeadResId) {
            this.defaultHeadResId = defaultHeadResId;
        }

        @Override
        public void onResourceReady(Bitmap avatarBitmap,
                                    GlideAnimation<? super Bitmap> bitmapGlideAnimation) {
            final ImageView imgView = imageViewRef.get();
            if (imgView != null) {
                Glide.with(imgView.getContext())
                        .load("")
                        .placeholder(R.drawable.sidebar_icn_head)
                        .error(R.drawable.sidebar_icn_head)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CircleTransform(imgView.getContext()))
                        .into(imgView);
                // A null bitmap falls back to defaultHeadResId, which stays 0 unless
                // setDefaultHeadResId reached this target.
                if (avatarBitmap == null) {
                    imgView.setImageResource(defaultHeadResId);
                } else {
                    imgView.setImageBitmap(avatarBitmap);
                }
            }
        }
    }

    protected static class LevelIconTarget extends SimpleTarget<Bitmap> {

        private final WeakReference<ImageView> imageViewRef;

        public LevelIconTarget(ImageView imageView) {
            this.imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onResourceReady(Bitmap levelIcon,
                                    GlideAnimation<? super Bitmap> bitmapGlideAnimation) {
            final ImageView imgView = imageViewRef.get();
            // A null bitmap leaves whatever the view already shows.
            if (imgView != null && levelIcon != null) {
                imgView.setImageBitmap(levelIcon);
            }
        }
    }
}
