/*
 * A five-star rating bar in the platform's small rating bar style that moves in steps of half a
 * star. It is set as an indicator, so touches cannot change its rating.
 */
package com.didi.theonebts.minecraft.produce.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;

/**
 * 五星评分条(只读显示)，半星为一档。
 */
public class McProperRatingBar extends AppCompatRatingBar {

    public McProperRatingBar(Context context) {
        this(context, null);
    }

    public McProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setStepSize(0.5f);
        setIsIndicator(true);
    }
}
