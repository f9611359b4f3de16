/*
 * Shows a rich info as one horizontal row: a small icon, hidden at first, followed by its text.
 * The constructor builds both child views, and bindView either hides the whole row or makes it
 * visible and lets the info fill the two views. The text setters only change the text view and
 * leave the icon alone.
 */
package com.didi.carmate.common.richinfo;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.widget.ui.BtsTextView;

/**
 * A rich info shown as a row: its icon, then its text. {@link #bindView(BtsRichInfo)} fills both
 * and hides the row when the info is empty.
 */
public class BtsRichView extends LinearLayout {

    private final ImageView img;
    private final TextView tv;

    public BtsRichView(Context context) {
        this(context, null);
    }

    public BtsRichView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The icon is 14 dp square, converted to pixels. For example, at density 3 it is 42 px,
        // with a right margin of 42 / 4 = 10 px.
        int iconSize = (int) (14 * getResources().getDisplayMetrics().density);
        img = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = iconSize / 4;
        addView(img, iconParams);
        // The icon stays gone until the info's own bindView decides to show it, so an info with no
        // icon takes no space.
        img.setVisibility(GONE);
        tv = new BtsTextView(context);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTv() {
        return tv;
    }

    public ImageView getImg() {
        return img;
    }

    public void bindView(@Nullable BtsRichInfo info) {
        // A null or empty info hides the row itself, not just its children, so the row leaves no
        // gap in the layout.
        if (info == null || info.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // The info fills the text and the icon itself; this view only controls the row's
        // visibility.
        info.bindView(tv, img);
    }

    /**
     * Treats the size as sp, the same as TextView.setTextSize(float).
     */
    public void setTextSize(float sp) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTextSize(int unit, float size) {
        tv.setTextSize(unit, size);
    }

    public void setTypeface(@Nullable Typeface typeface) {
        tv.setTypeface(typeface);
    }
}
