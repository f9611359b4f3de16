/*
 * Builds a tip view on request: a vertical layout that can hold a small arrow square above a
 * translucent dark body, with white text and an optional "×" beside it. Each setter only stores a
 * value and returns the builder so calls can be chained. build() reads all stored values at that
 * moment and creates a new view tree each time it runs. getView returns null until build() has
 * been called, and after each further build it returns the newest tree.
 */
package com.didi.theonebts.minecraft.common.widget.tip;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示气泡：深色底白字，可带上箭头与关闭叉；build() 后用 getView() 取出加到锚点旁边。
 */
public class TipViewBuilder {

    private final Context context;
    private boolean arrowVisible;
    private boolean closeVisible;
    private CharSequence text;
    private View anchor;
    private int padding;
    /**
     * Passed to TextView.setTextSize(float), which reads the value in sp; the "×" uses the same
     * size.
     */
    private int textSize = 14;
    /**
     * Integer.MAX_VALUE puts no limit on the number of text lines unless setMaxLines is called.
     */
    private int maxLines = Integer.MAX_VALUE;
    private View.OnClickListener clickListener;
    /**
     * Output of the last build(); getView returns it.
     */
    private View view;

    public TipViewBuilder(Context context) {
        this.context = context;
    }

    public TipViewBuilder setArrowVisible(boolean visible) {
        arrowVisible = visible;
        return this;
    }

    public TipViewBuilder setCloseVisible(boolean visible) {
        closeVisible = visible;
        return this;
    }

    public TipViewBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public TipViewBuilder setAnchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public TipViewBuilder setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public TipViewBuilder setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public TipViewBuilder setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public TipViewBuilder setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    public TipViewBuilder build() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (arrowVisible) {
            View arrow = new View(context);
            arrow.setBackgroundColor(0xCC000000);
            // The arrow is a square 8dp wide and tall, drawn in the same color as the body so the
            // two join up.
            int size = (int) (context.getResources().getDisplayMetrics().density * 8);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            if (anchor != null) {
                // The arrow is shifted right by the anchor's left edge within the anchor's own
                // parent. Without an anchor it sits at the left edge of the tip.
                lp.leftMargin = anchor.getLeft();
            }
            root.addView(arrow, lp);
        }
        // LinearLayout defaults to a horizontal row, so the "×" sits to the right of the text.
        LinearLayout body = new LinearLayout(context);
        body.setBackgroundColor(0xCC000000);
        // The padding is in raw pixels and defaults to 0.
        body.setPadding(padding, padding, padding, padding);
        TextView textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(textSize);
        textView.setMaxLines(maxLines);
        textView.setText(text);
        body.addView(textView);
        if (closeVisible) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(0xFFFFFFFF);
            close.setTextSize(textSize);
            body.addView(close);
        }
        root.addView(body);
        // A single click listener covers the whole tip, arrow and "×" included; when none was set,
        // null is passed.
        root.setOnClickListener(clickListener);
        view = root;
        return this;
    }

    public View getView() {
        return view;
    }
}
