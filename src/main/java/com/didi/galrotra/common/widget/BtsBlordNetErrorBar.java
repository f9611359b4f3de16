/*
 * Shows a bar that is gone, loading with a spinning icon, or showing a red error tip. Callers
 * switch between gone and error through showError and hide. The loading state is entered only by
 * tapping the bar while it shows the error, which also notifies the RetryListener. The loading
 * spinner runs until the next hide or showError cancels it.
 */
package com.didi.galrotra.common.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.hotpatch.Hack;

public class BtsBlordNetErrorBar extends LinearLayout implements View.OnClickListener {
    private static final int STATE_GONE    = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR   = 2;

    private ViewGroup rootLayout;
    private ImageView loadingView;
    private TextView  tipView;
    /**
     * Holds the current STATE_ constant, which onClick checks.
     */
    private int       state;
    private RetryListener listener;
    /**
     * Recreated on each entry into the loading state, and cancelled by gone and error.
     */
    private ObjectAnimator rotationAnimator;

    public BtsBlordNetErrorBar(Context context) {
        this(context, null);
        // Hotpatch class reference; never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public BtsBlordNetErrorBar(Context context, AttributeSet attrs) {
        // The single-argument constructor delegates here, so every instance inflates its layout
        // and starts gone.
        super(context, attrs, 0);
        initViews();
    }

    public void setListener(RetryListener retryListener) {
        listener = retryListener;
    }

    public void showError() {
        setState(STATE_ERROR);
    }

    public void hide() {
        setState(STATE_GONE);
    }

    /**
     * Records the state, then updates visibility, text, spinner and background to match. Values
     * other than the three constants are stored but change nothing on screen.
     */
    private void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_GONE:
                if (rotationAnimator != null) rotationAnimator.cancel();
                setVisibility(GONE);
                break;
            case STATE_LOADING:
                setVisibility(VISIBLE);
                tipView.setText(ResourceStrings.getString2(R.string.bts_net_loading));
                loadingView.setVisibility(VISIBLE);
                rotationAnimator =
                        ObjectAnimator.ofFloat(loadingView, "rotation", 0.0f, 359.0f);
                rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotationAnimator.setInterpolator(new LinearInterpolator());
                // Runs one 0 to 359 degree turn per second, repeated without end at constant
                // speed.
                rotationAnimator.setDuration(1000);
                rotationAnimator.start();
                rootLayout.setBackgroundColor(Color.TRANSPARENT);
                break;
            case STATE_ERROR:
                setVisibility(VISIBLE);
                tipView.setText(ResourceStrings.getString2(R.string.bts_net_error_tip));
                loadingView.clearAnimation();
                if (rotationAnimator != null) rotationAnimator.cancel();
                loadingView.setVisibility(GONE);
                // Opaque red background for the error state; the loading state goes back to
                // transparent.
                rootLayout.setBackgroundColor(Color.parseColor("#FF3B30"));
                break;
            default:
                break;
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.bts_blord_net_error, this);
        rootLayout = (ViewGroup) findViewById(R.id.bts_blord_net_root);
        loadingView = (ImageView) findViewById(R.id.bts_blord_net_loading);
        tipView = (TextView) findViewById(R.id.bts_blord_net_tip);
        setOnClickListener(this);
        setState(STATE_GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps outside the error state do nothing, so a retry cannot start again while one is
        // loading.
        if (state == STATE_ERROR) {
            setState(STATE_LOADING);
            if (listener != null) listener.onRetry();
        }
    }

    public interface RetryListener {

        void onRetry();
    }
}
