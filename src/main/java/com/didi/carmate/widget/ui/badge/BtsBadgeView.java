package com.didi.carmate.widget.ui.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A red badge placed in a layout: a dot, or an unread count (above 99 shows "99+").
 * Written for the detail pages' IM buttons (carmate.detail); the carmate-common part may extend it.
 */
public class BtsBadgeView extends TextView {

    public BtsBadgeView(Context context) {
        this(context, null);
    }

    public BtsBadgeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsBadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FA5A4B"));
        bg.setCornerRadius(getResources().getDisplayMetrics().density * 9);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    /**
     * @param dot   true shows a dot; false shows the count (a count of 0 or less hides the badge)
     * @param count the unread count
     */
    public void show(boolean dot, int count) {
        if (!dot && count <= 0) {
            hide();
            return;
        }
        int size = (int) (getResources().getDisplayMetrics().density * (dot ? 8 : 18));
        setMinWidth(size);
        setMinHeight(size);
        setText(dot ? null : (count > 99 ? "99+" : String.valueOf(count)));
        setVisibility(VISIBLE);
    }

    public void hide() {
        setText(null);
        setVisibility(GONE);
    }
}
