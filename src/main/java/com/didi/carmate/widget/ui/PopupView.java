/*
 * Shows a line of text in a PopupWindow placed beside an anchor view, or hands the same TextView
 * out to be put into a page. The Builder only stores options. The PopupView constructor reads the
 * text, style, cancel, focus and dismiss options once. show reads the anchor, direction and offset
 * from the kept builder each time it is called, and a tap reads the close listener the same way. A
 * tap on the tip dismisses the window and then calls the close listener.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 引导气泡：锚在一个 View 旁边的一段文字。
 * direction：0 左，1 上，2 右，3 下（相对锚点）；offset 为沿方向的偏移（dp）。
 * cancelable 为 true 时点气泡外部可关闭；点气泡本身总会关闭。
 */
public class PopupView {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_TOP = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_BOTTOM = 3;

    private final Builder builder;
    private final PopupWindow window;
    private final TextView textView;

    private PopupView(Builder builder) {
        this.builder = builder;
        textView = new BtsSizeLimitLayout(builder.context);
        textView.setText(builder.text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = dp(8);
        // The horizontal padding is 1.5 times the vertical: at density 2, dp(8) is 16, giving 24
        // px left and right and 16 px top and bottom.
        textView.setPadding(pad * 3 / 2, pad, pad * 3 / 2, pad);
        // style 0：深色气泡，其他：主题绿色气泡
        textView.setBackgroundColor(builder.style == 0 ? Color.parseColor("#CC000000") : Color.parseColor("#0ABD8D"));
        // With WRAP_CONTENT the window takes its size from the text view. show still measures the
        // view itself to work out the position.
        window = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches close the tip only when cancelable is on; the builder turns it on by
        // default.
        window.setOutsideTouchable(builder.cancelable);
        window.setFocusable(builder.focusable);
        // The transparent window background leaves only the text view's own color visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOnDismissListener(builder.dismissListener);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The close listener is read from the builder on each tap, so one set on the
                // builder after build still takes effect.
                if (PopupView.this.builder.closeListener != null) {
                    PopupView.this.builder.closeListener.onClick(v);
                }
            }
        });
    }

    private int dp(int value) {
        // Rounds half up: at density 1.5, dp(5) is 7.5 + 0.5 and so 8 px.
        return (int) (value * builder.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 不用弹窗、放进页面里的气泡 */
    public View getView() {
        // Returns the very TextView the window uses as its content, not a copy; getContentView
        // returns the same object.
        return textView;
    }

    public TextView getContentView() {
        return textView;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /**
     * 锚点没有 attach 到窗口时不显示。
     */
    public void show() {
        show(0, 0);
    }

    /** 在按方向算出的位置上再偏移 (dx, dy) 像素. */
    public void show(int dx, int dy) {
        View anchor = builder.anchor;
        // Without a window token the anchor is not attached, so the call returns without showing
        // anything and without reporting it.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // Unconstrained measuring gives the tip's natural size before the window lays it out. The
        // left and top cases need that width and height to push the tip clear of the anchor.
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = textView.getMeasuredWidth();
        int h = textView.getMeasuredHeight();
        int offset = dp(builder.offset);
        // showAsDropDown puts the tip's top-left corner at the anchor's bottom-left plus (x, y).
        // TOP lifts the tip by the anchor height, the tip height and the offset: with an anchor of
        // 100 px, a tip of 60 px and an offset of 10 px, y is -170, so the tip's bottom sits 10 px
        // above the anchor's top.
        switch (builder.direction) {
            case DIRECTION_TOP:
                window.showAsDropDown(anchor, dx, -anchor.getHeight() - h - offset + dy, Gravity.START);
                break;
            case DIRECTION_LEFT:
                // x = -w - offset puts the tip's right edge offset px left of the anchor's left
                // edge, and -height lines up the two top edges.
                window.showAsDropDown(anchor, -w - offset + dx, -anchor.getHeight() + dy, Gravity.START);
                break;
            case DIRECTION_RIGHT:
                // The tip starts offset px past the anchor's right edge, with the two top edges
                // lined up.
                window.showAsDropDown(anchor, anchor.getWidth() + offset + dx, -anchor.getHeight() + dy, Gravity.START);
                break;
            // Covers BOTTOM and any value outside 0 to 3: the tip is placed offset px below the
            // anchor and aligned to its start edge.
            default:
                window.showAsDropDown(anchor, dx, offset + dy, Gravity.START);
                break;
        }
    }

    /** 相对锚点左下角偏移 (x, y) 像素显示. */
    public void showAt(int x, int y) {
        // The same attach check as show, but x and y are used as given, with no direction, offset
        // or measuring.
        if (builder.anchor != null && builder.anchor.getWindowToken() != null) {
            window.showAsDropDown(builder.anchor, x, y, Gravity.START);
        }
    }

    public void dismiss() {
        // The isShowing check makes a second call, or a call before show, do nothing.
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * Each build makes a new PopupView that keeps this builder, so later changes to its anchor,
     * direction, offset or close listener reach every PopupView it built.
     */
    public static class Builder {
        private final Context context;
        private View anchor;
        private int style;
        /**
         * By default the tip goes below the anchor.
         */
        private int direction = DIRECTION_BOTTOM;
        private CharSequence text;
        /**
         * In dp; it is turned into px each time show runs.
         */
        private int offset;
        private boolean cancelable = true;
        private PopupWindow.OnDismissListener dismissListener;
        /**
         * Passed to PopupWindow.setFocusable and off by default.
         */
        private boolean focusable;
        private View.OnClickListener closeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder offset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder onDismiss(PopupWindow.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * The set-prefixed methods forward to the short-named ones that write the same field, so
         * whichever call comes last wins.
         */
        public Builder setText(CharSequence text) {
            return text(text);
        }

        public Builder setAnchor(View anchor) {
            return anchor(anchor);
        }

        public Builder setDirection(int direction) {
            return direction(direction);
        }

        public Builder setCancelable(boolean cancelable) {
            return cancelable(cancelable);
        }

        /** 气泡在锚点的哪一侧, 同 direction. */
        public Builder setTipPosition(int position) {
            return direction(position);
        }

        /** 同 setTipPosition. */
        public Builder setPosition(int position) {
            return direction(position);
        }

        /** 气泡关闭 (点气泡或点外部) 时回调, 同 onDismiss. */
        public Builder setCallback(PopupWindow.OnDismissListener callback) {
            return onDismiss(callback);
        }

        /** true: 点气泡外部即关闭, 同 cancelable. */
        public Builder setAutoDismiss(boolean autoDismiss) {
            return cancelable(autoDismiss);
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            return onDismiss(listener);
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOffset(int offset) {
            return offset(offset);
        }

        public Builder setCloseListener(View.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        /** 气泡没有箭头, 总与锚点起始边对齐: 这三项不改变样式. */
        public Builder setGravity(int gravity) {
            return this;
        }

        public Builder setAlign(int align) {
            return this;
        }

        public Builder setShowArrow(boolean showArrow) {
            return this;
        }

        /** 同 setDirection */
        public Builder setVerticalAlign(int align) {
            return direction(align);
        }

        /** 同 setAlign */
        public Builder setHorizontalAlign(int align) {
            return setAlign(align);
        }

        /** 同 setCancelable */
        public Builder setDismissOnOutsideTouch(boolean dismiss) {
            return cancelable(dismiss);
        }

        public PopupView build() {
            // Each call creates a new text view and window.
            return new PopupView(this);
        }
    }
}
