/*
 * Exposes a text field's clear icon to accessibility services as a single virtual node with id 1,
 * through ExploreByTouchHelper. Touch exploration hits the node only when the drawable is visible
 * and the point falls in the strip from getIconBounds, and the same strip is reported as the
 * node's bounds. An accessibility click runs ClearIconCallback.onClear, then invalidates the node
 * so services read it again.
 */
package com.sdk.address.widget.accessibility;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.List;

/**
 * 无障碍：把输入框右侧的清空图标作为一个可聚焦、可点击的虚拟节点，读屏点击时回调 {@link ClearIconCallback}
 */
public class ClearIconAccessibilityHelper extends ExploreByTouchHelper {

    private static final int CLEAR_ICON_ID = 1;

    private final View host;
    private final TextView textView;
    private final Drawable clearDrawable;
    private final ClearIconCallback callback;

    public ClearIconAccessibilityHelper(@NonNull View host, TextView textView, Drawable clearDrawable,
                                        ClearIconCallback callback) {
        super(host);
        this.host = host;
        this.textView = textView;
        this.clearDrawable = clearDrawable;
        this.callback = callback;
    }

    /**
     * 清空图标所在的区域：右内边距里最右侧一个图标宽的竖条
     */
    private Rect getIconBounds() {
        // The left edge is measured inward from the right padding by the drawable's intrinsic
        // width, but the rect runs to the full width and height. For example, width 500, right
        // padding 20 and icon width 40 give Rect(440, 0, 500, height).
        int right = host.getWidth() - host.getPaddingRight();
        int left = right - clearDrawable.getIntrinsicWidth();
        return new Rect(left, 0, host.getWidth(), host.getHeight());
    }

    private boolean isIconVisible() {
        // Checks the drawable's own visibility flag, set through Drawable.setVisible, not the
        // view's visibility.
        return clearDrawable != null && clearDrawable.isVisible();
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        if (isIconVisible() && getIconBounds().contains((int) x, (int) y)) {
            return CLEAR_ICON_ID;
        }
        return INVALID_ID;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        if (isIconVisible()) {
            // While the icon is hidden no id is listed, so services see no node.
            virtualViewIds.add(CLEAR_ICON_ID);
        }
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
        // Every node gets the same description, bounds and click action; only CLEAR_ICON_ID is
        // ever listed.
        node.setContentDescription("清空");
        node.setBoundsInParent(getIconBounds());
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        node.setClickable(true);
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, @Nullable Bundle arguments) {
        if (virtualViewId == CLEAR_ICON_ID && action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
            if (callback != null) {
                callback.onClear();
            }
            // Returns true even when no callback is set, so the click still counts as handled.
            invalidateVirtualView(CLEAR_ICON_ID);
            return true;
        }
        return false;
    }
}
