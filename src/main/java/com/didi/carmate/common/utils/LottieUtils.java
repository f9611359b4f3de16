package com.didi.carmate.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lottie 动画加载：动画文件来自 assets，文件不在或解析失败时显示默认图片。
 */
public final class LottieUtils {

    private LottieUtils() {
    }

    /**
     * Loads the animation json from assets into the view; without that asset, or when it fails to
     * parse, the view shows defaultRes instead.
     */
    public static void loadAnimation(final LottieAnimationView view, String assetJson,
                                     @DrawableRes final int defaultRes) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(assetJson) || !hasAsset(view, assetJson)) {
            view.cancelAnimation();
            // -1 (or 0): no default image
            view.setImageResource(Math.max(defaultRes, 0));
            return;
        }
        view.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                view.setImageResource(Math.max(defaultRes, 0));
            }
        });
        view.setAnimation(assetJson);
    }

    /**
     * Same as loadAnimation, with no default image.
     */
    public static void setAnimation(LottieAnimationView view, String assetJson) {
        loadAnimation(view, assetJson, 0);
    }

    /** Hears the end of an animation that playAnimation started. */
    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    /**
     * Plays the animation json from assets, repeated repeatCount times more, and tells listener
     * when it ends; nothing is fetched, so one that is not among the assets (or fails to parse)
     * ends at once.
     */
    public static void playAnimation(final LottieAnimationView view, String assetJson, int repeatCount,
                                     @Nullable final AnimationEndListener listener) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(assetJson) || !hasAsset(view, assetJson)) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }
        view.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        if (listener != null) {
            view.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.removeAnimatorListener(this);
                    listener.onAnimationEnd();
                }
            });
        }
        view.setAnimation(assetJson);
        view.setRepeatCount(repeatCount);
        view.playAnimation();
    }

    private static boolean hasAsset(LottieAnimationView view, String assetJson) {
        try (InputStream ignored = view.getContext().getAssets().open(assetJson)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
