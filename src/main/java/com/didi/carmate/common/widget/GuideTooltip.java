/*
 * Builds the bubble's layout once in the constructor: a padded TextView on a rounded fill, plus an
 * optional TriangleView arrow, ordered in a row or column by direction. Each showWithOffset()
 * measures that layout, wraps it in a new PopupWindow of exactly that size, and places it around
 * the target using offsets from the target's bottom-left corner. dismiss() closes the window and
 * drops it, so isShowing() turns false and the same layout can be shown again. The Builder is
 * kept, so click and show-time settings are read when used rather than at build time.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.tooltip.TriangleView;

/**
 * A guide bubble (引导气泡) over or under a view: a line of text or rich text in a dark rounded
 * box with an optional arrow towards the view. Built by its Builder; shown in a PopupWindow
 * anchored at the target (or anchor) view. With autoDismiss a tap on the bubble closes it; with
 * cancelable a tap outside does.
 */
public class GuideTooltip {

    /** Where the bubble sits against its target: 0 above, 1 below, 2 left, 3 right. */
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;
    public static final int DIRECTION_LEFT = 2;
    public static final int DIRECTION_RIGHT = 3;

    /**
     * Kept for later reads. Layout, colour and arrow are fixed in the constructor, but target,
     * position offsets, popup flags, listener and autoDismiss are read from the Builder at show or
     * click time.
     */
    private final Builder builder;
    private final LinearLayout view;
    /**
     * Null before the first show and again after dismiss(); isShowing() depends on this.
     */
    private PopupWindow popup;

    private GuideTooltip(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;

        TextView text = new TextView(context);
        int pad = (int) (10 * density);
        // Horizontal padding is 10dp, and vertical padding is pad/2 + pad/4. At density 3 that
        // gives pad = 30, so the vertical padding is 15 + 7 = 22px.
        text.setPadding(pad, pad / 2 + pad / 4, pad, pad / 2 + pad / 4);
        text.setTextColor(Color.WHITE);
        // A size of 0 or less falls back to 14sp.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize > 0 ? builder.textSize : 14);
        GradientDrawable bg = new GradientDrawable();
        // Style 2 picks one fill, and every other style picks the other. The arrow below uses the
        // same choice, so box and arrow read as one shape.
        bg.setColor(builder.style == 2 ? 0xE6FC9153 : 0xE6212E33);
        bg.setCornerRadius(4 * density);
        text.setBackground(bg);
        // Rich info takes precedence; plain text is used only when no rich info was given.
        if (builder.richInfo != null) {
            builder.richInfo.bindView(text);
        } else if (!TextUtils.isEmpty(builder.text)) {
            text.setText(builder.text);
        }

        int direction = builder.direction;
        // Above and below stack the arrow and the box in a column; left and right put them in a
        // row.
        boolean vertical = direction == DIRECTION_UP || direction == DIRECTION_DOWN;
        view = new LinearLayout(context);
        view.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        TriangleView arrow = null;
        if (builder.showArrow) {
            arrow = new TriangleView(context);
            arrow.setColor(builder.style == 2 ? 0xE6FC9153 : 0xE6212E33);
            // The arrow points from the bubble to the target.
            arrow.setDirection(direction == DIRECTION_UP ? TriangleView.Direction.DOWN
                    : direction == DIRECTION_DOWN ? TriangleView.Direction.UP
                    : direction == DIRECTION_LEFT ? TriangleView.Direction.RIGHT : TriangleView.Direction.LEFT);
            // The arrow is 12x6dp for up and down and 6x12dp for left and right, so its long side
            // always lies against the box.
            int w = (int) ((vertical ? 12 : 6) * density);
            int h = (int) ((vertical ? 6 : 12) * density);
            arrow.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        }
        // The arrow must sit on the side nearest the target. For DIRECTION_DOWN the column is
        // arrow then box, with the arrow on top pointing up; for DIRECTION_UP the box comes first.
        boolean arrowFirst = direction == DIRECTION_DOWN || direction == DIRECTION_RIGHT;
        if (arrow != null && arrowFirst) {
            view.addView(arrow);
        }
        view.addView(text);
        if (arrow != null && !arrowFirst) {
            view.addView(arrow);
        }
        // The listener is set on the whole layout, so a tap on the arrow counts as well as a tap
        // on the text.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GuideTooltip.this.builder.listener != null) {
                    GuideTooltip.this.builder.listener.onClick(v);
                }
                // autoDismiss defaults to true, so a tap closes the bubble after the caller's
                // listener has run.
                if (GuideTooltip.this.builder.autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    /** The bubble's view, for callers that place it themselves. */
    public View getView() {
        return view;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void show() {
        // Only a vertical shift, already in px because setOffset converts from dp.
        showWithOffset(0, builder.offset);
    }

    /**
     * Shows the bubble next to its target, moved by (xOffset, yOffset) px.
     */
    public void showWithOffset(int xOffset, int yOffset) {
        // target wins when both are set; anchor is the fallback.
        View target = builder.target != null ? builder.target : builder.anchor;
        // Returning while a popup is up keeps the current window in the field. Replacing it would
        // leave the first window on screen with nothing left to dismiss it.
        if (target == null || target.getWindowToken() == null || isShowing()) {
            return;
        }
        // The popup gets exactly the measured size, so the measure must come before the window is
        // created.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popup = new PopupWindow(view, view.getMeasuredWidth(), view.getMeasuredHeight());
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touch is on only when both flags hold. cancelable defaults to false, so by
        // default outside taps do not close the bubble even though outsideTouchable defaults to
        // true.
        popup.setOutsideTouchable(builder.cancelable && builder.outsideTouchable);
        popup.setFocusable(builder.focusable);
        popup.setOnDismissListener(builder.dismissListener);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        int x;
        int y;
        // showAsDropDown puts the popup's top-left at the target's bottom-left, so each case
        // offsets from there. For DIRECTION_UP, a 200x40 target and a 120x50 bubble give x = 40
        // and y = -90: centred, with the bubble's bottom at the target's top.
        switch (builder.direction) {
            case DIRECTION_DOWN:
                x = (target.getWidth() - w) / 2;
                y = 0;
                break;
            case DIRECTION_LEFT:
                x = -w;
                // For a 40px target and a 50px bubble, y = -45; the popup top is 45px above the
                // target bottom, so its centre lands 20px above it, at the target's centre.
                y = -(target.getHeight() + h) / 2;
                break;
            case DIRECTION_RIGHT:
                x = target.getWidth();
                y = -(target.getHeight() + h) / 2;
                break;
            case DIRECTION_UP:
            // Values outside the four constants are placed as DIRECTION_UP.
            default:
                x = (target.getWidth() - w) / 2;
                y = -(target.getHeight() + h);
                break;
        }
        popup.showAsDropDown(target, x + xOffset, y + yOffset);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
            // Clearing the field lets isShowing() report false and lets a later show build a fresh
            // window around the same layout.
            popup = null;
        }
    }

    public static class Builder {
        private final Context context;
        private View target;
        private View anchor;
        private CharSequence text;
        private BtsRichInfo richInfo;
        private int textSize;
        private int style;
        /**
         * Defaults to placing the bubble above the target.
         */
        private int direction = DIRECTION_UP;
        private int gravity;
        /**
         * Stored in px, converted once by setOffset.
         */
        private int offset;
        private boolean cancelable;
        private boolean autoDismiss = true;
        /**
         * Has an effect only together with cancelable.
         */
        private boolean outsideTouchable = true;
        private boolean focusable;
        /**
         * Defaults to showing the arrow.
         */
        private boolean showArrow = true;
        private View.OnClickListener listener;
        private PopupWindow.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setAnchorView(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setRichInfo(BtsRichInfo richInfo) {
            this.richInfo = richInfo;
            return this;
        }

        /** Text size in sp. */
        public Builder setTextSize(int sp) {
            this.textSize = sp;
            return this;
        }

        /** 2 is the brand-coloured bubble; any other style the dark one. */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /** One of the DIRECTION_ values. */
        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        /** Same as setDirection (the older name). */
        public Builder setPosition(int position) {
            return setDirection(position);
        }

        /** The arrow's side, given as where the bubble sits (DIRECTION_ values). */
        public Builder setArrowDirection(int direction) {
            return setDirection(direction);
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Vertical shift in dp. */
        public Builder setOffset(int offsetDp) {
            // The conversion happens now with this context's density and truncates: 8dp at density
            // 2.75 gives 22px.
            this.offset = (int) (offsetDp * context.getResources().getDisplayMetrics().density);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setShowArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** Told when the tooltip goes away, however it was dismissed. */
        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public GuideTooltip build() {
            return new GuideTooltip(this);
        }
    }
}
