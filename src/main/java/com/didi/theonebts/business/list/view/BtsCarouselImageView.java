/*
 * Cycles a circular image through a list of URLs at a fixed interval. setImages cancels any
 * pending switch, loads the first URL at once and, when there is more than one, posts
 * switchRunnable. Each run loads the URL at currentIndex with a fade-in, advances the index with
 * wrap-around and posts itself again. Detaching stops the cycle.
 */
package com.didi.theonebts.business.list.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.list.R;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.List;

public class BtsCarouselImageView extends BtsCircleImageView {

    List<String> imageUrls;

    /**
     * Interval between switches in seconds; scheduleNext turns it into milliseconds, so 2.5
     * becomes a 2500 ms delay.
     */
    double intervalSeconds;
    int currentIndex;

    public BtsCarouselImageView(Context context) {
        this(context, null);
    }

    public BtsCarouselImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCarouselImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Removing the callback first keeps repeated calls from stacking several cycles. An empty or
     * null list shows the default avatar, keeps the old URL list and starts no cycle. A single URL
     * is shown statically. The list is kept as passed, so later changes to it affect the cycle.
     */
    public void setImages(List<String> urls, double seconds) {
        removeCallbacks(switchRunnable);
        if (CollectionUtil.isEmpty(urls)) {
            setImageResource(R.drawable.bts_general_default_avatar);
            return;
        }
        imageUrls = urls;
        intervalSeconds = seconds;
        ImageLoaderFactory.getLoader(getContext()).load(imageUrls.get(0), this);
        if (urls.size() != 1) {
            // Index 0 is already loaded above, so the first scheduled switch shows index 1.
            currentIndex = 1;
            scheduleNext();
        }
    }

    private void scheduleNext() {
        postDelayed(switchRunnable, (long) (intervalSeconds * 1000));
    }

    Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // The index wraps after the last URL. With three URLs the runs show 1, 2, 0, 1, and so
            // on.
            if (currentIndex >= imageUrls.size()) {
                currentIndex = 0;
            }
            ImageLoaderFactory.getLoader(getContext()).loadImage(imageUrls.get(currentIndex), BtsCarouselImageView.this, new ImageLoadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    // 新图淡入
                    ObjectAnimator animator = ObjectAnimator.ofFloat(BtsCarouselImageView.this, "alpha", 0.0f, 1.0f).setDuration(300);
                    // Each successful switch fades the view from transparent to opaque over 300
                    // ms.
                    animator.start();
                }

                @Override
                public void onFailure() {
                    // A failed load shows the default avatar, but the cycle goes on to the next
                    // URL.
                    setImageResource(R.drawable.bts_general_default_avatar);
                }
            });
            // The next switch is posted whether or not the load succeeds, so the cycle runs until
            // detach or the next setImages.
            currentIndex++;
            scheduleNext();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reattaching does not restart the cycle; only a new setImages call does.
        removeCallbacks(switchRunnable);
    }
}
