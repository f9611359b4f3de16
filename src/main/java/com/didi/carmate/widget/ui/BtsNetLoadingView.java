package com.didi.carmate.widget.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The loading and no-network states of a page's content area: a dot animation while loading
 * ({@link #a()}, ended by {@link #b()} or {@link #c()}), and the no-network picture
 * ({@link #showError()}) that retries on a tap.
 */
public class BtsNetLoadingView extends FrameLayout {

    private final BtsDotLoadingView loadingView;
    private final BtsNetErrorView errorView;

    public BtsNetLoadingView(Context context) {
        this(context, null);
    }

    public BtsNetLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadingView = new BtsDotLoadingView(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new BtsNetErrorView(context);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        setVisibility(GONE);
    }

    /** Shows the loading animation. */
    public void a() {
        errorView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        loadingView.start();
    }

    /** Ends the loading animation (the answer came). */
    public void b() {
        loadingView.stop();
        loadingView.setVisibility(GONE);
        if (errorView.getVisibility() != VISIBLE) {
            setVisibility(GONE);
        }
    }

    /** Ends the loading animation (no request, or it failed). */
    public void c() {
        b();
    }

    public void showError() {
        loadingView.stop();
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hideError() {
        errorView.setVisibility(GONE);
        if (loadingView.getVisibility() != VISIBLE) {
            setVisibility(GONE);
        }
    }

    /** Where the no-network picture sits, 0 (top) to 1 (bottom). */
    public void setErrorViewVerticalBias(float bias) {
        errorView.setVerticalBias(bias);
    }

    public void setRetryListener(@Nullable View.OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }
}
