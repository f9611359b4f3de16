/*
 * Shows up to five round avatars that overlap side by side, and sizes its own width to fit them.
 * Each call rebuilds all the children. Avatars are added from the last to the first, each centred
 * vertically at the left edge, then shifted right by its index times the overlap step, either
 * animated or at once. Images load through Glide with a default placeholder, and a null or empty
 * list hides the whole view.
 */
package com.didi.theonebts.minecraft.feed.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.common.widget.McCircleMaskImageView;

import java.util.List;

/**
 * 头像取高显示
 */

public class McFeedPhotoOverlayView extends RelativeLayout {


    public McFeedPhotoOverlayView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public McFeedPhotoOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public McFeedPhotoOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAvatars(List<String> avatars) {
        // Plain setter that always animates the avatars into place.
        setAvatarsWithAnimation(avatars, true);
    }

    public void setAvatarsWithAnimation(List<String> avatars, boolean needAnim) {
        if (avatars == null || avatars.size() == 0) {
            // Old avatars are removed before hiding, so a later non-empty call starts from an
            // empty layout.
            removeAllViews();
            setVisibility(GONE);
            return;
        }

        removeAllViews();

        int imgSize = getResources().getDimensionPixelSize(R.dimen.mc_dimen_34_dip);
        int overlapSize = getResources().getDimensionPixelSize(R.dimen.mc_dimen_20_dip);
        // Only the first five URLs are shown; any extra are ignored.
        int imgNum = Math.min(avatars.size(), 5);

        // Needs layout params already set, for example by a parent, before this call. Width is the
        // step times the gaps plus one full image: with 5 avatars, a 20 px step and 34 px images
        // it is 4*20+34 = 114 px.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = (imgNum - 1) * overlapSize + imgSize;
        setLayoutParams(lp);

        // Going from the highest index down means avatar 0 is added last, so in RelativeLayout
        // drawing order it sits on top of the others.
        for (int i = imgNum - 1; i >= 0; i--) {
            McCircleMaskImageView iconView = new McCircleMaskImageView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    imgSize, imgSize);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(iconView, params);

            if (needAnim) {
                // Each view starts at translation 0 and slides to i * overlapSize over 500 ms
                // after a 200 ms delay, so all avatars fan out from the left edge together.
                iconView.animate()
                        .translationX(i * overlapSize)
                        .setDuration(500)
                        .setStartDelay(200)
                        .start();
            } else {
                iconView.setTranslationX(i * overlapSize);
            }

            // An empty URL shows the default head image without starting a Glide request.
            if (!TextUtils.isEmpty(avatars.get(i))) {
                Glide.with(getContext())
                        .load(CacheableGlideUrl.create(avatars.get(i)))
                        .override(imgSize, imgSize)
                        .animate(android.R.anim.fade_in)
                        .placeholder(R.drawable.mc_header_default)
                        .into(iconView);
            } else {
                iconView.setImageResource(R.drawable.mc_header_default);
            }
        }

        setVisibility(VISIBLE);
    }
}
