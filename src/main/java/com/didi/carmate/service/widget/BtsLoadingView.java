/*
 * Builds a centred horizontal row, a spinner followed by grey text, and switches it between a
 * loading look with the spinner and a reload look with text only. The show methods also make the
 * row itself visible, while the set methods change only the spinner and the text.
 */
package com.didi.carmate.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 卡片内的加载条: 加载中显示转圈和文案, 失败时只显示"点击重试"文案
 */
public class BtsLoadingView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView textView;

    public BtsLoadingView(Context context) {
        this(context, null);
    }

    public BtsLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // This is 16dp in pixels, for example 48px at density 3. It sets the spinner size, and
        // halved (24px at density 3) it sets the gap before the text.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(0xFF999999);
        textView.setTextSize(13);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = size / 2;
        addView(textView, lp);
    }

    public void setLoadingText(String text) {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(text);
    }

    public void setReloadText(String text) {
        // GONE rather than INVISIBLE, so the spinner takes no space and the text is centred on its
        // own.
        progressBar.setVisibility(View.GONE);
        textView.setText(text);
    }

    public void showLoading(String text) {
        setVisibility(View.VISIBLE);
        setLoadingText(text);
    }

    public void showReload(String text) {
        setVisibility(View.VISIBLE);
        setReloadText(text);
    }
}
