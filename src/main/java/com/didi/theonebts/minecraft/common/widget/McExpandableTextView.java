/*
 * TextView that switches between a 4-line ellipsized view and full height by changing maxLines.
 * collapsed starts true. setContent sets it along with the text and does not notify the listener;
 * toggle flips it and reports the new expanded state.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可折叠的文字：折叠时最多显示 COLLAPSED_LINES 行，末尾省略；toggle() 切换并通知监听。
 */
public class McExpandableTextView extends AppCompatTextView {

    public static final int COLLAPSED_LINES = 4;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private boolean collapsed = true;
    private OnExpandStateChangeListener listener;

    public McExpandableTextView(Context context) {
        this(context, null);
    }

    public McExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        // Applied in the constructor so a new view starts limited to COLLAPSED_LINES.
        applyState();
    }

    /**
     * collapsed 为 true 时折叠显示。
     */
    public void setContent(CharSequence content, boolean collapsed) {
        this.collapsed = collapsed;
        setText(content);
        applyState();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void toggle() {
        collapsed = !collapsed;
        applyState();
        if (listener != null) {
            // The listener receives isExpanded, which is the inverse of collapsed.
            listener.onExpandStateChanged(this, !collapsed);
        }
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    private void applyState() {
        // Integer.MAX_VALUE removes the line limit when expanded.
        setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
    }
}
