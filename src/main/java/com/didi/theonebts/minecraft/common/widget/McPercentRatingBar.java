/*
 * A horizontal row of star views that shows a fractional rating by filling each star with a 0–100
 * progress value, either at once or as a chain of animations. Star size, spacing, drawables, count
 * and clickability come from XML attributes or setters, and setMaxCount builds the
 * McRatingItemView children from those fields. Every rating entry point first runs setRating,
 * which clamps the value, resets every star and rebinds clicks; updateStars then fills the stars.
 * Click events go to an optional RatingItemClickListener with the tapped star's index.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;

public class McPercentRatingBar extends LinearLayout {

    /**
     * Stays in step with ratingItems.size() only through setMaxCount, and setRating clamps the
     * rating to this value.
     */
    private int starCount = 5;
    private float starRating = 5;
    /**
     * These pixel defaults hold only without XML attributes; readAttributes falls back to 24dp,
     * 24dp and 5dp instead.
     */
    private int starWidth = 72;
    private int starHeight = 72;
    private int starPadding = 50;
    private int starFullRes;
    private int starEmptyRes;
    private RatingItemClickListener ratingItemClickListener;

    /**
     * Star children in left-to-right order, so index i is star i in updateStars and in click
     * callbacks.
     */
    private ArrayList<McRatingItemView> ratingItems = new ArrayList<McRatingItemView>();
    /**
     * Each star's animation length, and also the step by which later stars' start offsets grow.
     */
    private long duration = 1000;
    private boolean clickable = false;

    public McPercentRatingBar(Context context) {
        super(context);
        initLayout();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public McPercentRatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initLayout();
        readAttributes(context, attrs);
    }

    public McPercentRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout();
        readAttributes(context, attrs);
    }

    /**
     * With no attributes this returns early, so no stars are built and ratingItems stays empty
     * until setMaxCount is called.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        if (null == attrs) {
            return;
        }

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.McPercentRatingBar);

        starCount = attributes.getInteger(R.styleable.McPercentRatingBar_starCount, 5);
        starRating = attributes.getFloat(R.styleable.McPercentRatingBar_starRating, 5);
        starWidth = attributes.getDimensionPixelSize(R.styleable.McPercentRatingBar_starWidth,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        starHeight = attributes.getDimensionPixelSize(R.styleable.McPercentRatingBar_starHeight,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        starPadding = attributes.getDimensionPixelSize(R.styleable.McPercentRatingBar_starPadding,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        starEmptyRes = attributes.getResourceId(R.styleable.McPercentRatingBar_starEmpty,
                R.drawable.mc_produce_star_normal);
        starFullRes = attributes.getResourceId(R.styleable.McPercentRatingBar_starFull,
                R.drawable.mc_produce_star_selected);
        clickable = attributes.getBoolean(R.styleable.McPercentRatingBar_clickable, false);

        // Runs after every dimension and drawable has been read, because setMaxCount copies those
        // fields into each new star.
        setMaxCount(starCount);

        attributes.recycle();
    }

    private void initLayout() {
        setOrientation(HORIZONTAL);
    }

    /**
     * Only stores the IDs; stars that already exist keep their old images until setMaxCount
     * rebuilds them.
     */
    public void setStarDrawables(@DrawableRes int full, @DrawableRes int empty) {
        starFullRes = full;
        starEmptyRes = empty;
    }

    /**
     * Drops all current children and creates count new stars, so any progress shown before is
     * lost.
     */
    public void setMaxCount(int count) {
        this.starCount = count;

        this.removeAllViews();
        ratingItems.clear();

        for (int i = 0; i < count; i++) {
            McRatingItemView item = new McRatingItemView(getContext());
            // Each slot is starWidth + starPadding wide, and the padding below moves that extra
            // space to the star's right edge.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(starWidth + starPadding, starHeight);

            item.setImageResources(starFullRes, starEmptyRes);

            // The last star gets no right padding, so there is no trailing gap after the row.
            if (i != count - 1) {
                item.setPadding(0, 0, starPadding, 0);
            }

            this.addView(item, layoutParams);

            ratingItems.add(item);
        }
    }

    public void setDuration(long millis) {
        this.duration = millis;
    }

    /**
     * Shows the new rating immediately; setRatingDelayed does the same but waits before filling
     * the stars.
     */
    public void setRating(float rating, boolean needAnim, boolean isShowLight) {
        setRating(rating);
        updateStars(needAnim, isShowLight);
    }

    /**
     * Reads starRating as clamped by setRating, so fullNum stays at or below the number of stars.
     */
    private void updateStars(boolean needAnim, boolean isShowLight) {
        if (starRating <= 0) {
            return;
        }
        // Truncation splits the rating: for 3.4, fullNum is 3 and the remainder 0.4 is applied to
        // star index 3.
        int fullNum = (int) starRating;
        if (needAnim) {
            // Fractional case: stars 0 to fullNum-1 animate to 100, each given duration*i as its
            // second argument, and then the partial star follows.
            if (fullNum != starRating) {
                for (int i = 0; i < fullNum; i++) {
                    ratingItems.get(i).setDuration(duration);
                    ratingItems.get(i).startProgressAnimation(100, duration * i);
                }
                // set last item
                if (isShowLight) {
                    // The light effect is centred in the star and sized to 40% of its width; for a
                    // 72-pixel star that is center (36, 36) and length 28.
                    ratingItems.get(fullNum).setCenterX(starWidth / 2);
                    ratingItems.get(fullNum).setCenterY(starHeight / 2);
                    ratingItems.get(fullNum).setLightLength((int) (starWidth * 0.4));
                    // For 3.4 this passes Math.round(0.4*100) = 40 with offset duration*3, after
                    // the three full stars.
                    ratingItems.get(fullNum).playLightAnimation(Math.round((starRating - fullNum) * 100), duration * fullNum);
                } else {
                    ratingItems.get(fullNum).startProgressAnimation(Math.round((starRating - fullNum) * 100), duration * fullNum);
                }
            } else {
                // Whole-number case: only the last full star gets the light effect when it is
                // requested.
                for (int i = 0; i < fullNum; i++) {
                    ratingItems.get(i).setDuration(duration);
                    if (i == fullNum - 1 && isShowLight) {
                        ratingItems.get(i).setCenterX(starWidth / 2);
                        ratingItems.get(i).setCenterY(starHeight / 2);
                        ratingItems.get(i).setLightLength((int) (starWidth * 0.4));
                        ratingItems.get(i).playLightAnimation(100, duration * i);
                    } else {
                        ratingItems.get(i).startProgressAnimation(100, duration * i);
                    }
                }
            }
        } else {
            // Without animation the progress is set directly: for 2.75, stars 0 and 1 get 100 and
            // star 2 gets 75.
            for (int i = 0; i < fullNum; i++) {
                ratingItems.get(i).setProgress(100);
            }
            // set last item
            if (fullNum != starRating) {
                ratingItems.get(fullNum).setProgress(Math.round((starRating - fullNum) * 100));
            }
        }
    }

    /**
     * Clamps the rating to 0..starCount. For example, -1 becomes 0 and 7 with five stars becomes
     * 5.
     */
    private void setRating(float rating) {
        if (rating <= 0) {
            this.starRating = 0;
        } else if (rating >= starCount) {
            this.starRating = starCount;
        } else {
            this.starRating = rating;
        }

        // Cancelling and resetting every star before refilling keeps an earlier animation from
        // finishing over the new value.
        for (int i = 0; i < ratingItems.size(); i++) {
            McRatingItemView item = ratingItems.get(i);
            item.cancelAnimations();
            item.resetProgress();
            bindItemClick(item, i);
        }
    }

    /**
     * The stars are reset at once but stay empty for delayMillis, and only then does updateStars
     * fill them.
     */
    public void setRatingDelayed(final float rating, final boolean needAnim, final boolean isShowLight, long delayMillis) {
        setRating(rating);
        postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                updateStars(needAnim, isShowLight);
            }
        }, delayMillis);
    }

    /**
     * Checks clickable at bind time, so a change to clickable takes effect on the next rating
     * call.
     */
    private void bindItemClick(final McRatingItemView item, final int position) {
        if (!clickable) {
            item.setOnClickListener(null);
            item.setClickable(false);
            return;
        }

        item.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                if (ratingItemClickListener != null) {
                    ratingItemClickListener.onRatingItemClick(McPercentRatingBar.this, item, position);
                }
            }
        });
    }

    public void setRatingItemClickListener(RatingItemClickListener ratingItemClickListener) {
        this.ratingItemClickListener = ratingItemClickListener;
    }

    /**
     * Only stores the flag; the stars' listeners change when setRating next rebinds them.
     */
    public void setClickAble(boolean clickAble) {
        this.clickable = clickAble;
    }

    public interface RatingItemClickListener {
        void onRatingItemClick(McPercentRatingBar ratingBar, McRatingItemView target, int position);
    }
}
