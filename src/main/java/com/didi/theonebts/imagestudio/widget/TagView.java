/*
 * A clickable tag marker that shows a TagInfo's bname and loops a pulse across three image layers.
 * setData stores the info and calls updateView, which picks the point icon that serves as the
 * third layer, clears the pulse and restarts it. The loop runs third, first, second, then third
 * again; each end callback posts the next step 10 ms later through one Handler while animating is
 * true. The image and title views are not assigned here, and clearAnimations uses all three pulse
 * images without null checks, so they must be set before setData or startPulse.
 */
package com.didi.theonebts.imagestudio.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.imagestudio.R;

public class TagView extends RelativeLayout implements View.OnClickListener {
    /**
     * 标签点击事件
     * 
     */
    public interface OnTagClickListener {
        public void onTagClick(View v, TagInfo info);
    }

    /**
     * May stay null; onClick then does nothing.
     */
    private OnTagClickListener tagViewListener;

    public TextView titleView;

    public ImageView           firstPulseImage;//第一层pulse

    public ImageView           secondPulseImage;//第二层pulse

    public ImageView           activePulseImage;//第三层pulse

    protected ImageView customPointIcon;

    protected ImageView officialPointIcon;

    private TagInfo tagInfo;

    /**
     * Each end callback schedules the next step only while this is true, and startPulse starts a
     * loop only when it is false, so repeated calls don't start a second loop.
     */
    public boolean animating = false;//播放动画时置true

    /**
     * Bound to the Looper of the thread that builds the view; it delays each pulse step.
     */
    private Handler handler = new Handler();

    public Animation firstAnimation;

    public Animation secondAnimation;

    public Animation thirdAnimation;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Separate Animation objects even for the shared black resource, because each one carries
        // its own listener and state.
        firstAnimation = AnimationUtils.loadAnimation(context,R.anim.ims_tag_black);
        secondAnimation = AnimationUtils.loadAnimation(context,R.anim.ims_tag_black);
        thirdAnimation = AnimationUtils.loadAnimation(context,R.anim.ims_tag_white);
        // The view listens to its own clicks and forwards them to tagViewListener.
        this.setOnClickListener(this);
    }

    /**
     * 清除脉冲动画
     */
    public final void clearAnimations() {
        firstPulseImage.clearAnimation();
        secondPulseImage.clearAnimation();
        activePulseImage.clearAnimation();
        // Reset after clearing, so later end callbacks schedule nothing further.
        animating = false;
    }

    /**
     * 播放黑色脉冲动画，循环播放三组动画
     */
    public final void playFirstAnimation(final ImageView imageView) {
        // Each call replaces the listener on this shared animation, so the follow-up step uses
        // only the latest imageView.
        firstAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animating){
                    // Resetting lets the animation start again next cycle; the next step always
                    // targets secondPulseImage, whatever view was passed in.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.clearAnimation();
                            firstAnimation.reset();
                            playSecondAnimation(secondPulseImage);
                        }
                    },10);
                }


            }
        });
        // Clearing first restarts from the beginning if this view was already animating.
        imageView.clearAnimation();
        imageView.startAnimation(firstAnimation);
    }

    /**
     * 播放第二层黑色脉冲动画，循环播放三组动画
     */
    public final void playSecondAnimation(final ImageView imageView) {
        secondAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animating){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.clearAnimation();
                            secondAnimation.reset();
                            // Hands off to whichever point icon updateView made the active layer.
                            playThirdAnimation(activePulseImage);
                        }
                    },10);
                }
            }
        });
        imageView.clearAnimation();
        imageView.startAnimation(secondAnimation);//播放动画
    }

    /**
     * 播放白色脉冲动画，循环播放三组动画
     */
    public final void playThirdAnimation(final ImageView imageView) {
        thirdAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animating) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.clearAnimation();
                            thirdAnimation.reset();
                            // Loops back to the first layer, so the cycle repeats until animating
                            // becomes false.
                            playFirstAnimation(firstPulseImage);
                        }
                    },10);

                }
            }
        });
        imageView.clearAnimation();
        imageView.startAnimation(thirdAnimation);
    }

    protected final void updateView() {
        // Without a title view or data it skips the title and icons but still restarts the pulse.
        if (titleView != null && tagInfo != null) {
            // Any type other than CustomPoint and OfficalPoint pulses customPointIcon and shows
            // officialPointIcon; those two types do the reverse, e.g. CustomPoint shows
            // customPointIcon and pulses officialPointIcon.
            if (TagInfo.Type.CustomPoint != tagInfo.type && TagInfo.Type.OfficalPoint != tagInfo.type) {
                activePulseImage = customPointIcon;
                officialPointIcon.setVisibility(VISIBLE);
                customPointIcon.setVisibility(GONE);
            } else {
                activePulseImage = officialPointIcon;
                officialPointIcon.setVisibility(GONE);
                customPointIcon.setVisibility(VISIBLE);
            }
            titleView.setText(tagInfo.bname);
            titleView.setVisibility(VISIBLE);
        }
        // Clearing sets animating false, so startPulse always restarts the loop on the newly
        // chosen active layer.
        clearAnimations();
        startPulse();
    }

    public void startPulse() {
        if (!animating) {
            animating = true;
            // The loop begins on the active, white layer.
            playThirdAnimation(activePulseImage);
        }

    }

    public TagInfo getData() {
        return tagInfo;
    }

    public void setData(TagInfo tagInfo) {
        this.tagInfo = tagInfo;
        updateView();
    }

    public void setTagViewListener(OnTagClickListener listener) {
        tagViewListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (tagViewListener != null) {
            // tagInfo is null if setData was never called.
            tagViewListener.onTagClick(v, tagInfo);
        }
    }

}
