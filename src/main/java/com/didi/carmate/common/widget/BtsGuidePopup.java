/*
 * Shows a guide image in a PopupWindow next to an anchor view. The nested Builder collects the
 * image, background colour, direction, anchor, outside-dismiss flag and listener. build() then
 * creates the popup with an ImageView content that closes it on tap, and copies anchor and
 * direction onto the instance. show() must come after build() and places the popup only while the
 * anchor is attached to a window: direction 1 lifts it above the anchor, and any other value drops
 * it below.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 引导气泡：在锚点视图旁弹出一张引导图。direction为1时在锚点上方，其余在锚点下方。
 */
public class BtsGuidePopup extends PopupWindow {

    /**
     * Set only by Builder.build(); while it is null, show() returns without doing anything.
     */
    private View anchorView;
    private int direction;

    private BtsGuidePopup(Context context) {
        super(context);
    }

    /**
     * 在锚点旁展示，offsetY、offsetX为相对锚点的偏移（px）。没有锚点或锚点未挂到窗口时不展示。
     */
    public void show(int offsetY, int offsetX) {
        // A view without a window token is not attached, so there is no window to anchor the popup
        // to; the call is skipped rather than shown against a detached view.
        if (anchorView == null || anchorView.getWindowToken() == null) {
            return;
        }
        if (direction == 1) {
            View content = getContentView();
            // The content has not been laid out before its first show, so it is measured
            // unconstrained to learn its height.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // showAsDropDown puts the popup's top at the anchor's bottom; subtracting the anchor
            // height and the content height moves the popup's bottom to the anchor's top. For
            // example, an anchor of 100px and an image of 60px with offsetY 0 give y = -160.
            showAsDropDown(anchorView, offsetX, offsetY - anchorView.getHeight() - content.getMeasuredHeight());
        } else {
            showAsDropDown(anchorView, offsetX, offsetY);
        }
    }

    public static class Builder {
        private final Context context;
        private int backgroundColor;
        private int direction;
        private int imageRes;
        private boolean outsideDismiss;
        private View anchorView;
        private OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder setOutsideDismiss(boolean outsideDismiss) {
            this.outsideDismiss = outsideDismiss;
            return this;
        }

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public BtsGuidePopup build() {
            final BtsGuidePopup popup = new BtsGuidePopup(context);
            ImageView image = new ImageView(context);
            // 0 means no image was set, and the ImageView stays empty.
            if (imageRes != 0) {
                image.setImageResource(imageRes);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the guide image closes the popup, which also fires the dismiss
                    // listener set below.
                    popup.dismiss();
                }
            });
            popup.setContentView(image);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // An unset backgroundColor is 0, which gives a fully transparent background.
            popup.setBackgroundDrawable(new ColorDrawable(backgroundColor));
            popup.setOutsideTouchable(outsideDismiss);
            // Both outside touch and focus follow one flag. With it false, touches outside pass to
            // the window beneath, and the popup stays until tapped or dismissed in code.
            popup.setFocusable(outsideDismiss);
            popup.setOnDismissListener(dismissListener);
            popup.anchorView = anchorView;
            popup.direction = direction;
            return popup;
        }
    }
}
