/*
 * Map info window built in code: a title above a horizontal progress bar that counts down in whole
 * seconds. initCountDown must be called first to build the timer, then startCountDown runs it and
 * stopCountDown cancels it. The optional TickListener hears every tick and the end.
 */
package com.didi.carmate.detail.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 地图上带倒计时进度的气泡: 标题 + 进度条, 时间单位为秒.
 */
public class BtsCountDownInfoWindow extends LinearLayout {

    private final TextView titleView;
    private final ProgressBar progressBar;
    @Nullable
    private CountDownTimer timer;
    @Nullable
    private TickListener tickListener;

    public BtsCountDownInfoWindow(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 8 dp converted to pixels by screen density; density 2.0 gives 16 px on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xFFFFFFFF);
        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        addView(titleView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ProgressBar getCountDownProgressBar() {
        return progressBar;
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * @param totalTime      总时长(秒)
     * @param leftTime       剩余时长(秒)
     * @param intervalSecond 回调间隔(秒)
     */
    public void initCountDown(int totalTime, int leftTime, int intervalSecond, @Nullable TickListener listener) {
        // Cancels any earlier timer without notifying, so reinitialising sends no extra onStop.
        stopCountDown(false);
        tickListener = listener;
        // The maximum is the total in seconds, at least 1 so a zero total still has a range. With
        // total 60 and left 45, the bar starts at 45 of 60.
        progressBar.setMax(Math.max(totalTime, 1));
        progressBar.setProgress(Math.max(leftTime, 0));
        // A leftTime of 45 with interval 5 gives a 45000 ms timer that ticks every 5000 ms. An
        // interval of 0 or less becomes 1 s.
        timer = new CountDownTimer(leftTime * 1000L, Math.max(intervalSecond, 1) * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 44900 ms left shows 44.
                progressBar.setProgress((int) (millisUntilFinished / 1000));
                if (tickListener != null) {
                    tickListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                progressBar.setProgress(0);
                // Cleared on finish, so a later startCountDown does nothing until initCountDown
                // builds a new timer.
                timer = null;
                if (tickListener != null) {
                    tickListener.onStop();
                }
            }
        };
    }

    public void startCountDown() {
        // Does nothing without a prior initCountDown, or after the timer has finished or been
        // stopped.
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * @param notify 是否回调 {@link TickListener#onStop()}
     */
    public void stopCountDown(boolean notify) {
        // Stopping after the timer ended, or before init, does nothing even with notify true,
        // because timer is already null.
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (notify && tickListener != null) {
                tickListener.onStop();
            }
        }
    }
}
