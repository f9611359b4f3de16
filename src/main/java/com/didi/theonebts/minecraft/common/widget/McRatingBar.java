/*
 * A horizontal row of five tappable star images that holds a score from 0 to 5. Tapping star n
 * sets the score to n through setCount, and the click handler then tells the listener the old and
 * new score, but only when the score actually changed. setCount on its own only redraws the stars
 * and never notifies.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.carmate.information.R;

/**
 * 五颗星的打分条：点第 n 颗星得 n 分，分数变化时通知监听者。
 */
public class McRatingBar extends LinearLayout {

    private static final int MAX_COUNT = 5;

    private int count = 0;
    private OnRatingChangeListener listener;

    public McRatingBar(Context context) {
        this(context, null);
    }

    public McRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each star is a fixed 32dp square with 4dp padding on every side, converted to pixels for
        // the current screen density.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (int i = 0; i < MAX_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setPadding(padding, padding, padding, padding);
            // The score is captured per star, so the first star always gives 1 and the fifth gives
            // 5.
            final int value = i + 1;
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old score is read before setCount overwrites the count field, so the
                    // listener can be given both values.
                    int last = count;
                    setCount(value);
                    // Tapping the star that is already the score (for example 3 then 3 again)
                    // redraws the stars but sends no callback.
                    if (listener != null && last != value) {
                        listener.onRatingChange(McRatingBar.this, last, value);
                    }
                }
            });
            addView(star, new LayoutParams(size, size));
        }
        // Runs after all five stars exist so that setCount gives every child its unselected image.
        setCount(0);
    }

    /**
     * 显示 count 颗亮星，不通知监听者。
     */
    public void setCount(int count) {
        // Clamps the score to 0..5, so setCount(7) shows five lit stars and setCount(-1) shows
        // none; child i is lit when i is less than the score.
        this.count = Math.max(0, Math.min(MAX_COUNT, count));
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < this.count
                    ? R.drawable.mc_produce_star_selected : R.drawable.mc_produce_star_normal);
        }
    }

    public int getCount() {
        return count;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(McRatingBar ratingBar, int lastCount, int curCount);
    }
}
