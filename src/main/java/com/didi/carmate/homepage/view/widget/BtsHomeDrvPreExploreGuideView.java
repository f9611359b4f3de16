/*
 * Full-screen translucent guide overlay that lines up a guide image and a Lottie hand with an
 * anchor view and routes taps to a listener. bindAnchor copies the anchor's position into the
 * children's layout params and loads the image. setHandleViewAnimation plays the hand once and
 * hides it at the end. Tapping the image reports close; tapping anywhere else on the overlay
 * reports a guide click.
 */
package com.didi.carmate.homepage.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.utils.LottieUtils;
import com.didi.carmate.resources.AppResources;

public class BtsHomeDrvPreExploreGuideView extends RelativeLayout implements View.OnClickListener {
    private ImageView guideImage;
    private LottieAnimationView handAnimation;

    public interface GuideClickListener {
        void onGuideClick(View v);
        void onCloseClick(View v);
    }

    private GuideClickListener clickListener;

    public BtsHomeDrvPreExploreGuideView(Context context) {
        this(context, null);
    }

    public BtsHomeDrvPreExploreGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsHomeDrvPreExploreGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.bts_home_drv_pre_explore_guide_view, this);
        guideImage = findViewById(AppResources.IdRes.bts_home_drv_pre_explore_guide_iv);
        handAnimation = findViewById(AppResources.IdRes.bts_home_drv_pre_explore_hand_iv);
        // Giving the overlay itself a click listener makes it clickable, so touches do not fall
        // through to views beneath it.
        setOnClickListener(this);
        guideImage.setOnClickListener(this);
        setBackgroundColor(Color.parseColor("#C3FFFFFF"));
    }

    public void bindAnchor(View anchor, String guideImgUrl) {
        RelativeLayout.LayoutParams guideParams = (LayoutParams) guideImage.getLayoutParams();
        // getTop and the other edge values are relative to the anchor's own parent.
        guideParams.topMargin = anchor.getTop();
        int height = anchor.getBottom() - anchor.getTop();
        // An anchor that has not been laid out yet has zero height, and then the image keeps its
        // own layout height.
        if (height > 0) {
            guideParams.height = height;
        }

        LayoutParams handParams = (LayoutParams) handAnimation.getLayoutParams();
        // Places the hand 17.23% of the way across the anchor: left 100 and right 500 give 100 +
        // (int) 68.92 = 168.
        handParams.leftMargin = anchor.getLeft() + (int)(0.1723 * (anchor.getRight() - anchor.getLeft()));

        loadGuideImage(guideImgUrl);
    }

    private void loadGuideImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader2.with(getContext()).load(url, guideImage);
        }
    }

    @Override
    public void onClick(View v) {
        // The image is matched by id and reports close; any other source, the overlay itself,
        // reports a guide click. Both callbacks receive this overlay, not the tapped view.
        if (v.getId() == AppResources.IdRes.bts_home_drv_pre_explore_guide_iv) {
            if (clickListener != null) {
                clickListener.onCloseClick(this);
            }
        } else {
            if (clickListener != null) {
                clickListener.onGuideClick(this);
            }
        }
    }

    public void setOnGuideClickListener(GuideClickListener listener) {
        this.clickListener = listener;
    }

    public void setHandleViewAnimation(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Plays from the URL; when the animation ends, the hand is removed from layout, so
            // onDetachedFromWindow then skips cancelling it.
            LottieUtils.playAnimation(handAnimation, url, 0, new LottieUtils.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    handAnimation.setVisibility(GONE);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a hand that is still visible can be mid-animation, so only then is it cancelled.
        if (handAnimation != null && handAnimation.getVisibility() == VISIBLE) {
            handAnimation.cancelAnimation();
        }
    }
}
