/*
 * Header of a feed item built from an inflated layout: a round avatar, a sex icon, the name, a
 * drive-info tag line, a brand badge and a "more" icon. Each setter updates one child on its own,
 * and callers may use them in any order. Image setters load URLs through Glide wrapped in
 * CacheableGlideUrl. The avatar falls back to a default image when its URL is empty, and its
 * request is resized to a 42dip square read once at construction.
 */
package com.didi.theonebts.minecraft.feed.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.common.util.CollectionUtils;
import com.didi.theonebts.minecraft.common.widget.McCircleMaskImageView;
import com.didi.theonebts.minecraft.profile.controller.ProfileTextSpans;

import java.util.List;

/**
 * feed顶部展示用户信息的View
 */

public class McFeedTopInfoView extends LinearLayout {

    private McCircleMaskImageView userPhotoView;
    private ImageView brandIconView;
    private ImageView sexIconView;
    private TextView nameView;
    private TextView driveInfoView;
    private ImageView moreIconView;

    /**
     * Avatar size in pixels, read in initViews and used as the Glide override size so the decoded
     * image matches the view.
     */
    private int photoSizePx;

    public McFeedTopInfoView(Context context) {
        super(context);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public McFeedTopInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public McFeedTopInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children to this view, so the lookups
        // below find them.
        View view = View.inflate(getContext(), R.layout.mc_feed_user_info_layout, this);

        userPhotoView = (McCircleMaskImageView) view.findViewById(R.id.mc_bciv_feed_user_photo);
        sexIconView = (ImageView) view.findViewById(R.id.mc_iv_feed_user_sex);
        nameView = (TextView) view.findViewById(R.id.mc_tv_feed_user_name);
        driveInfoView = (TextView) view.findViewById(R.id.mc_tv_feed_user_drive);
        brandIconView = (ImageView) view.findViewById(R.id.mc_feed_iv_car_brand);
        moreIconView = (ImageView) view.findViewById(R.id.mc_feed_iv_more);

        photoSizePx = userPhotoView.getResources().getDimensionPixelSize(R.dimen.dimen_42_dip);
    }

    /**
     * 设置用户头像
     */
    public void setUserPhoto(String url) {
        // An empty URL sets the default head image directly without a Glide request; otherwise the
        // same image is the placeholder while loading.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext())
                    .load(CacheableGlideUrl.create(url))
                    .override(photoSizePx, photoSizePx)
                    .animate(android.R.anim.fade_in)
                    .placeholder(R.drawable.mc_header_default)
                    .into(userPhotoView);
        } else {
            userPhotoView.setImageResource(R.drawable.mc_header_default);
        }
    }

    /**
     * 设置性别，true为女
     */
    public void setSex(boolean isFemale) {
        // Any false value shows the male icon; there is no third state.
        if (isFemale) {
            sexIconView.setImageResource(R.drawable.mc_usr_women);
        } else {
            sexIconView.setImageResource(R.drawable.mc_usr_man);
        }
    }

    /**
     * 设置用户姓名
     */
    public void setName(CharSequence name) {
        // Empty or null names show as an empty string.
        if (TextUtils.isEmpty(name)) {
            nameView.setText("");
        } else {
            nameView.setText(name);
        }
    }

    /**
     * 设置驾驶信息，为空时隐藏
     */
    public void setDriveInfo(List<String> infos, String age,boolean isForFansSpecial) {
        // Hidden only when both the tag list is empty, as judged by CollectionUtils, and the age
        // string is empty; either one alone is enough to show the line.
        if (CollectionUtils.isEmpty(infos) && TextUtils.isEmpty(age)) {
            driveInfoView.setText("");
            driveInfoView.setVisibility(GONE);
            return;
        }

        driveInfoView.setVisibility(VISIBLE);
        // The styled text comes from ProfileTextSpans, built from the tags, the age and the fans
        // flag.
        driveInfoView.setText(ProfileTextSpans.buildTagsWithSuffix(driveInfoView.getContext(), infos, age,isForFansSpecial));
    }

    /**
     * 设置更多按钮是否可见
     */
    public void setMoreVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the row reclaims the icon's space.
        moreIconView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 设置品牌标记是否可见
     */
    public void setBrandVisible(boolean isVisible) {
        // Visibility is set apart from the logo, so calling setBrandLogo does not show the badge
        // by itself.
        brandIconView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 设置品牌logo
     */
    public void setBrandLogo(String path) {
        // An empty path leaves the current drawable as it is. A non-empty path loads with no size
        // override or placeholder.
        if (!TextUtils.isEmpty(path)) {
            Glide.with(getContext())
                    .load(CacheableGlideUrl.create(path))
                    .into(brandIconView);
        }
    }
}
