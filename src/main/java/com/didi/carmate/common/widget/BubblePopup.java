/*
 * Shows a bubble image in a wrap-content PopupWindow hung on an anchor view. The Builder collects
 * context, background, anchor, arrow direction (default ARROW_DOWN), cancelable (default true) and
 * dismiss listener. build() hands the Builder to the private constructor, which makes the
 * ImageView content and the window once. show() then computes the vertical offset from the arrow
 * direction on each call. isShowing() and dismiss() pass straight through to the window.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 引导气泡：以背景图为内容的浮层，挂在锚点 View 上方(箭头朝下)或下方显示。
 * 可取消时点外部即消失，消失时回调 OnDismissListener。
 */
public class BubblePopup {

    /** 箭头朝上：气泡在锚点下方 */
    public static final int ARROW_UP = 1;
    /** 箭头朝下：气泡在锚点上方 */
    public static final int ARROW_DOWN = 2;

    private final PopupWindow window;
    private final View anchor;
    private final int arrowDirection;

    /**
     * Reads the Builder's fields once; changing the Builder after build() does not affect this
     * popup.
     */
    private BubblePopup(Builder builder) {
        ImageView content = new ImageView(builder.context);
        if (builder.background != 0) {
            content.setImageResource(builder.background);
        }
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(builder.cancelable);
        window.setFocusable(builder.cancelable);
        // Only a cancelable bubble gets a transparent background and closes when tapped itself;
        // otherwise it stays until dismiss() is called.
        if (builder.cancelable) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Passed straight through, so a null listener simply leaves the window without one.
        window.setOnDismissListener(builder.dismissListener);
        anchor = builder.anchor;
        arrowDirection = builder.arrowDirection;
    }

    /**
     * 相对锚点偏移显示；锚点未挂到窗口上时不显示。
     */
    public void show(int xOffset, int yOffset) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        View content = window.getContentView();
        // The content is measured unconstrained on every show, because the upward placement needs
        // its height.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For ARROW_DOWN, with an anchor of 48px, content of 80px and yOffset 10: y = -(48 + 80) +
        // 10 = -118, so the bubble's bottom sits 10px below the anchor's top. Any other direction
        // keeps y = yOffset, which places the bubble under the anchor.
        int y = arrowDirection == ARROW_DOWN ? -(anchor.getHeight() + content.getMeasuredHeight()) + yOffset : yOffset;
        window.showAsDropDown(anchor, xOffset, y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    public static class Builder {
        private final Context context;
        private int style;
        /**
         * By default the bubble sits above the anchor, pointing down at it.
         */
        private int arrowDirection = ARROW_DOWN;
        private int background;
        /**
         * Defaults to true, so the bubble closes on an outside tap or on a tap on itself unless
         * turned off.
         */
        private boolean cancelable = true;
        private View anchor;
        private PopupWindow.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** 0：默认样式 */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setArrowDirection(int arrowDirection) {
            this.arrowDirection = arrowDirection;
            return this;
        }

        public Builder setBackground(@DrawableRes int background) {
            this.background = background;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public BubblePopup build() {
            return new BubblePopup(this);
        }
    }
}
