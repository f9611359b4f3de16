/*
 * Header container that pops up to three icons at preset positions, each scaling from 0.1 through
 * 1.06 and settling at 1 over 800 ms. Three ImageViews and their animator sets are built once in
 * the constructor and reused, and slots holds the positions as pixel values. Each show call first
 * ends any running animations and removes all child views. It then re-adds the views as invisible,
 * so the start listener reveals each one only when its own animation begins.
 */
package com.didi.carmate.list.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 动画列表的顶部标题容器，最多可以同时显示3个图标
 * <p>
 * 动画效果为：图标逐一冒出来放大的动画
 */
public class BtsAnimHeaderContainer extends FrameLayout {
    private ImageView[] images;
    private AnimatorSet[] animators;

    /**
     * 每个元素放的是{leftMargin, topMargin, 边长}
     */
    private List<int[]> slots;

    public BtsAnimHeaderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        slots = new ArrayList<>();
        initSlots();

        images = new ImageView[3];
        animators = new AnimatorSet[3];
        for (int i = 0; i < images.length; i++) {
            final ImageView view = new ImageView(context);
            images[i] = view;

            // Overshooting to 1.06 before settling at 1 gives the pop effect; the outer set's 800
            // ms duration applies to these child animators.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1.06f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1.06f, 1f);

            AnimatorSet anim = new AnimatorSet();
            anim.playTogether(scaleX, scaleY);

            animators[i] = new AnimatorSet();
            animators[i].playSequentially(anim);
            animators[i].setDuration(800);

            // The listener sits on the inner set, so the view turns visible only once the outer
            // set's start delay has passed.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    view.setVisibility(VISIBLE);
                }
            });
        }
    }

    /**
     * 随机在容器顶部的位置上显示3个图标
     */
    public void showRandomImages(int[] icons) {
        // Shuffles before clearing; the returned list is a view of slots, so the shuffled order
        // carries into the next call.
        List<int[]> tempSlots = shuffledSlots();

        endAnimations();
        removeAllViews();

        if (CollectionUtils.isEmpty(icons)) {
            return;
        }
        // Icons are reused in a cycle: with two icons, the three views get icons[0], icons[1],
        // icons[0].
        int type = icons.length;
        for (int i = 0; i < tempSlots.size(); i++) {
            ImageView v = images[i];
            v.setImageResource(icons[i % type]);

            int[] slot = tempSlots.get(i);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(slot[2], slot[2]);
            params.leftMargin = slot[0];
            params.topMargin = slot[1];

            v.setVisibility(View.INVISIBLE);
            addView(v, params);
        }

        // Start delays of 0, 800 and 1600 ms, with 800 ms runs, make the icons appear one after
        // another over 2.4 s.
        animators[0].setStartDelay(0);
        animators[1].setStartDelay(800);
        animators[2].setStartDelay(animators[1].getStartDelay() + 800);

        animators[0].start();
        animators[1].start();
        animators[2].start();
    }

    /**
     * 在顶部随机显示一个指定图标
     */
    public void showImage(int icon) {
        int[] tempSlot = pickSlot();
        endAnimations();
        removeAllViews();

        ImageView v = images[0];
        v.setImageResource(icon);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tempSlot[2], tempSlot[2]);
        params.leftMargin = tempSlot[0];
        params.topMargin = tempSlot[1];

        v.setVisibility(View.INVISIBLE);
        addView(v, params);

        animators[0].setStartDelay(0);
        animators[0].start();
    }

    private void initSlots() {
        // empty
        int[] zeroData = {};
        slots.add(zeroData);

        int[] oneData = {ScreenUtils.dp2px(147), ScreenUtils.dp2px(94), ScreenUtils.dp2px(29)};
        slots.add(oneData);

        int[] twoData = {ScreenUtils.dp2px(13), ScreenUtils.dp2px(101), ScreenUtils.dp2px(34)};
        slots.add(twoData);
    }

    private int[] pickSlot() {
        Random random = new Random();
        int num = random.nextInt(slots.size());
        return slots.get(num);
    }

    /**
     * Partial Fisher-Yates shuffle done in place on slots: each pass swaps a random entry among
     * the first amount - i into position amount - i - 1, so with three slots the three passes
     * permute all of them.
     */
    private List<int[]> shuffledSlots() {
        Random random = new Random();
        int amount = slots.size();
        for (int i = 0; i < 3; i++) {
            int index = random.nextInt(amount - i);
            int[] target = slots.get(index);

            slots.set(index, slots.get(amount - i - 1));
            slots.set(amount - i - 1, target);
        }
        return slots.subList(0, 3);
    }

    /**
     * end() jumps each set to its final values, so views from a previous call are left at full
     * scale before they are removed.
     */
    private void endAnimations() {
        animators[0].end();
        animators[1].end();
        animators[2].end();
    }
}
