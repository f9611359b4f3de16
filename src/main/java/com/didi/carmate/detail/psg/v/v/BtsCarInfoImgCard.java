/*
 * Draws the car picture together with the driver's avatar at one of two avatar sizes.
 * setAvatarInfo first resizes the avatar frame through setAvatarSize and then loads the car image.
 * Next it sets the head URL, gender icons and an optional corner tag on the BtsAvatarView, and
 * calls refresh to apply them. The click listener goes to both the avatar container and the avatar
 * view.
 */
package com.didi.carmate.detail.psg.v.v;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.BtsAvatarView;
import com.didi.galrotra.common.widget.BtsNetworkImageView;
import com.didi.carmate.common.widget.TagStyle;
import com.didi.carmate.detail.R;

public class BtsCarInfoImgCard extends FrameLayout {

    protected FrameLayout avatarContainer;
    protected BtsNetworkImageView carImageView;
    protected BtsAvatarView avatarView;
    protected View avatarLayout;

    public BtsCarInfoImgCard(Context context) {
        this(context, null);
    }

    public BtsCarInfoImgCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCarInfoImgCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        setClipToPadding(false);
        inflate(getContext(), R.layout.bts_car_driver_info, this);
        avatarContainer = (FrameLayout) findViewById(R.id.car_driver_avatar_container);
        carImageView = (BtsNetworkImageView) findViewById(R.id.car_info_img);
        avatarView = (BtsAvatarView) findViewById(R.id.car_driver_avatar);
        avatarLayout = findViewById(R.id.car_driver_avatar_layout);
    }

    public void setAvatarInfo(int avatarSize, String carIcon, String avatar,
                              String corner, int gender, OnClickListener avatarListener) {
        setAvatarSize(avatarSize);
        carImageView.loadImage(carIcon, -1);
        // The gender number is shown as text only for size 1.
        if (avatarSize == 1) {
            avatarView.setGenderText(String.valueOf(gender));
        }
        // A null listener leaves any listener from an earlier call in place.
        if (avatarListener != null) {
            avatarContainer.setOnClickListener(avatarListener);
            avatarView.onClick(avatarListener);
        }
        // These builder settings take effect on the refresh at the end. The negative right and
        // bottom margins push the gender icon 5.5dp and 6dp past the avatar's edges.
        avatarView
                .setHeadUrl(avatar)
                .setMaleGenderRes(R.drawable.bts_detail_gender_male)
                .setFemaleGenderRes(R.drawable.bts_detail_gender_female)
                .setGenderMargins(0, 0, ScreenUtils.dp2px(-5.5f), ScreenUtils.dp2px(-6f));
        // The corner tag is set only for non-empty text. An empty text does not clear a tag set
        // earlier.
        if (!TextUtils.isEmpty(corner)) {
            avatarView.setCornerTag(new TagStyle(0.30f,
                    7f, Color.WHITE, corner));
        }
        avatarView.refresh();
    }

    public void setAvatarSize(int avatarSize) {
        ViewGroup.LayoutParams avatarContainerParams;
        ViewGroup.LayoutParams avatarViewParams;
        // The cast assumes the avatar frame sits in a FrameLayout, because LayoutParams here is
        // FrameLayout.LayoutParams. The cast runs even for sizes that change nothing.
        LayoutParams layoutParams = (LayoutParams) avatarLayout.getLayoutParams();
        // Size 0 sets the container to 45x38dp, the avatar to 30x30dp and the frame to 48x52dp
        // with the small background. Size 1 sets 65x56dp, 48x48dp and 66x70dp with the big
        // background. Other values keep the current sizes and background.
        switch (avatarSize) {
            case 0:
                avatarContainerParams = avatarContainer.getLayoutParams();
                avatarContainerParams.width = ViewUtils.dp2px(getContext(), 45);
                avatarContainerParams.height = ViewUtils.dp2px(getContext(), 38);

                avatarViewParams = avatarView.getLayoutParams();

                avatarViewParams.width = ViewUtils.dp2px(getContext(), 30);
                avatarViewParams.height = ViewUtils.dp2px(getContext(), 30);

                avatarLayout.setBackgroundResource(R.drawable.bts_detail_driver_small_avatar_bg);
                layoutParams.width = ViewUtils.dp2px(getContext(), 48);
                layoutParams.height = ViewUtils.dp2px(getContext(), 52);
                break;
            case 1:
                avatarContainerParams = avatarContainer.getLayoutParams();
                avatarContainerParams.width = ViewUtils.dp2px(getContext(), 65);
                avatarContainerParams.height = ViewUtils.dp2px(getContext(), 56);
                avatarViewParams = avatarView.getLayoutParams();
                avatarViewParams.width = ViewUtils.dp2px(getContext(), 48);
                avatarViewParams.height = ViewUtils.dp2px(getContext(), 48);

                avatarLayout.setBackgroundResource(R.drawable.bts_detail_driver_big_avatar_bg);
                layoutParams.width = ViewUtils.dp2px(getContext(), 66);
                layoutParams.height = ViewUtils.dp2px(getContext(), 70);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the frame around the avatar, not the BtsAvatarView itself.
     */
    public View getAvatarView() {
        return avatarLayout;
    }
}
