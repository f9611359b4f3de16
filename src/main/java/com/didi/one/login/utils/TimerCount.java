/*
 * Wraps CountDownTimer and passes each tick and the finish to a listener. With a null listener the
 * countdown runs silently.
 */
package com.didi.one.login.utils;

import android.os.CountDownTimer;

/**
 * 倒计时 that reports its ticks and its end to a listener.
 */
public class TimerCount extends CountDownTimer {

    public interface TimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final TimerListener listener;

    /**
     * For example, 60000 and 1000 count down one minute with a tick about each second; start()
     * must still be called to run it.
     */
    public TimerCount(long millisInFuture, long countDownInterval, TimerListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }
}
