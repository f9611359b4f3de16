/*
 * Shows the user header at the top of the side menu and shrinks it as a progress value goes from 0
 * to 1. init inflates the layout and binds the inherited views; initView fills them from a
 * UserInfo, or shows only the default avatar when info is missing or has a nonzero error.
 * setAnimationProgress scales margins, photo, name and VIP block from base sizes it captures on
 * first use. Click listeners go to the user area and the VIP block.
 */
package com.didi.sdk.sidebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.one.login.model.UserInfo;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.TextUtil;

/**
 * 侧边栏菜单头部用户信息展示控件。
 */
public class NewUserInfoView extends UserInfoView {

    private View headRelative;
    private RelativeLayout userRelative;
    private RelativeLayout vipLayout;
    private ImageView newLevelIcon;
    private TextView levelText;

    /**
     * Base sizes captured lazily by setAnimationProgress; 0 means not yet captured, and every
     * scaled value is computed from these rather than from the current, already-shrunk layout.
     */
    int initialTopMargin;
    int initialBottomMargin;
    int initialPhotoWidth;
    int initialPhotoHeight;
    int initialNameHeight;
    int initialNameWidth;
    float animationProgress; // 个人头像,屏幕名，联系手机，与等级的动画进度
    float initialNameTextSize = 0;

    public NewUserInfoView(Context context) {
        super(context);
        init();
    }

    public NewUserInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NewUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The argument is a color resource id, resolved through getResources before it is applied.
     */
    public void setNameTvColor(int color) {
        mScreenName.setTextColor(getResources().getColor(color));
    }

    @Override
    public void init() {
        // Inflating with this as parent attaches the layout's views to this view; every
        // constructor calls init, so binding runs once per instance.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v_new_user_view, this);
        headRelative = view.findViewById(R.id.side_bar_head_relative);
        mPhoto = (ImageView) view.findViewById(R.id.user_head);
        mScreenName = (TextView) view.findViewById(R.id.screen_name);
        mLevelicon = (ImageView) view.findViewById(R.id.user_level_icon);
        mMobileNumber = (TextView) view.findViewById(R.id.user_name);
        mArrow = (ImageView) view.findViewById(R.id.user_arrow);
        avatarTarget = new AvatarTarget(mPhoto);
        levelIconTarget = new LevelIconTarget(mLevelicon);

        userRelative = (RelativeLayout) view.findViewById(R.id.side_bar_user_relative);
        vipLayout = (RelativeLayout) view.findViewById(R.id.sidebar_vip_layout);
        newLevelIcon = (ImageView) view.findViewById(R.id.new_user_level_icon);
        levelText = (TextView) view.findViewById(R.id.user_level_text);

        // 根据是否展示等级信息，来设置会员的显示与隐藏
        vipLayout.setVisibility(MultiLocaleStore.getInstance().hideForNotChinese() ? GONE : VISIBLE);
    }

    @Override
    public void setDefaultHeadResId(int defaultHeadResId) {
        this.defaultHeadResId = defaultHeadResId;
    }

    @Override
    public void initView(Context activity, UserInfo info) {
        this.mInfo = info;
        // Null info or a nonzero errno shows only the default avatar and returns before any
        // loading.
        if (mInfo == null || mInfo.getErrno() != 0) {
            mPhoto.setImageResource(defaultHeadResId);
            mScreenName.setVisibility(View.GONE);
            mLevelicon.setVisibility(View.GONE);
            mMobileNumber.setVisibility(View.GONE);
            mMobileNumber.setText(R.string.didi_memeber_txt);
            mArrow.setVisibility(View.GONE);
            return;
        }

        // 加载头像
        loadUserAvatar(getContext());

        // Nickname wins, then first name; if both are empty the phone is shown, and if the phone
        // is empty too the text set earlier stays.
        if (TextUtil.isEmpty(mInfo.getNickname()) && TextUtils.isEmpty(mInfo.getFirst_name())) {
            mScreenName.setVisibility(View.VISIBLE);
            if (!TextUtil.isEmpty(mInfo.getPhone())) {
                mScreenName.setText(mInfo.getPhone());
            }
        } else {
            mScreenName.setVisibility(View.VISIBLE);
            mScreenName.setText(TextUtils.isEmpty(mInfo.getNickname()) ? mInfo.getFirst_name() : mInfo.getNickname());
        }

        // The phone is stored in the mobile field but kept hidden.
        mMobileNumber.setVisibility(View.GONE);
        mMobileNumber.setText(mInfo.getPhone());

        mLevelicon.setVisibility(View.VISIBLE);
        // The level icon loads into the VIP block's icon, with the placeholder shown while it
        // loads.
        Glide.with(activity).load(mInfo.getLevelIcon())
                .placeholder(R.drawable.newsidebar_icon_member_youxuan)
                .into(newLevelIcon);
        if (!TextUtils.isEmpty(mInfo.getLevelName())) {
            levelText.setText(mInfo.getLevelName());
        } else {
            levelText.setText(R.string.sidebar_level_default_txt);
        }

        mArrow.setVisibility(View.GONE);

    }

    /**
     * 设置动画进度，进度范围 0->1
     * 
     * @param progress
     */
    public void setAnimationProgress(float progress) {
        // A call within 0.00001 of the last applied progress returns at once; since the field
        // starts at 0, a first call with 0 also returns before anything is captured.
        if ((Math.abs(progress - this.animationProgress)) < 0.00001) {
            return;
        }
        // At progress 1 margins shrink to 2/3, photo and name to 1/2, level alpha to 0, and text
        // alpha reaches 0 already at 0.5; at 0.3 the margin scale is 0.9, photo scale 0.85, level
        // alpha 0.7 and text alpha 0.4.
        float marginScale = 1 - progress / 3;
        float levelAlpha = 1 - progress;
        float textAlpha;
        // Clamped at 0 so alpha never goes negative past progress 0.5.
        if (1 - progress * 2 > 0) { // 处理字的渐变
            textAlpha = 1 - progress * 2;
        } else {
            textAlpha = 0;
        }
        float photoScale = 1 - progress / 2;
        MarginLayoutParams marginLayout = (MarginLayoutParams) headRelative.getLayoutParams();
        ViewGroup.LayoutParams photoLayoutParams = mPhoto.getLayoutParams();
        ViewGroup.LayoutParams nameLayoutParams = mScreenName.getLayoutParams();

        if (this.initialNameTextSize == 0) {
            this.initialNameTextSize = mScreenName.getTextSize();
        }
        // 给需要初始化的值赋值
        if (initialTopMargin == 0) {
            // Captured while the stored top margin is 0, so a header whose real top margin is 0
            // recaptures both margins on each call.
            initialTopMargin = marginLayout.topMargin;
            initialBottomMargin = marginLayout.bottomMargin;
        }
        if (initialPhotoWidth == 0) {
            // Read from the laid-out view; before layout these are 0, so capture is retried on the
            // next call.
            initialPhotoWidth = mPhoto.getWidth();
            initialPhotoHeight = mPhoto.getHeight();
        }
        if (initialNameHeight == 0) {
            initialNameHeight = mScreenName.getHeight();
            initialNameWidth = mScreenName.getWidth();
        }

        // Progress 0 restores the captured values and resets scale and alpha to 1. It also
        // restores the name height once captured, which the scaling branch never changes.
        if (progress == 0) { // 复原
            marginLayout.topMargin = initialTopMargin;
            marginLayout.bottomMargin = initialBottomMargin;
            photoLayoutParams.width = initialPhotoWidth;
            photoLayoutParams.height = initialPhotoHeight;
            if (initialNameHeight != 0) {
                nameLayoutParams.height = initialNameHeight;
            }
            mScreenName.setScaleX(1);
            mScreenName.setScaleY(1);
            mScreenName.setAlpha(1);
            mLevelicon.setAlpha(1);
            vipLayout.setScaleX(1);
            vipLayout.setScaleY(1);
            vipLayout.setAlpha(1);
        } else {
            // Adding 0.5 before the int cast rounds to nearest: a 25px margin at progress 0.3
            // gives 22.5 + 0.5 = 23.
            marginLayout.topMargin = (int) (initialTopMargin * marginScale + 0.5);
            marginLayout.bottomMargin = (int) (initialBottomMargin * marginScale + 0.5);
            photoLayoutParams.width = (int) (initialPhotoWidth * photoScale + 0.5);
            photoLayoutParams.height = (int) (initialPhotoHeight * photoScale + 0.5);
            vipLayout.setScaleX(photoScale);
            vipLayout.setScaleY(photoScale);
            vipLayout.setAlpha(textAlpha);

            mScreenName.setScaleX(photoScale);
            mScreenName.setScaleY(photoScale);
            mScreenName.setAlpha(textAlpha);
            mLevelicon.setAlpha(levelAlpha);
        }
        // Stored after applying so the next call can compare against it.
        this.animationProgress = progress;
        // Editing layout params in place does not relayout by itself, so this view, the header and
        // the photo each request a layout.
        requestLayout();
        headRelative.requestLayout();
        mPhoto.requestLayout();
    }

    public void setUserListener(OnClickListener clickListener) {
        // A null listener is ignored, so this cannot clear a listener already set.
        if (clickListener != null) {
            userRelative.setOnClickListener(clickListener);
        }
    }

    public void setUserLevelListener(OnClickListener clickListener) {
        if (clickListener != null) {
            vipLayout.setOnClickListener(clickListener);
        }
    }
}
