/*
 * Runs a repeating java.util.Timer task that forwards each tick to a RecordTimerListener, and
 * signals preOnTick once, synchronously, when the timer starts. Each startTimer creates a fresh
 * Timer and task. stopTimer cancels both, clears the references, and does nothing harmful when
 * nothing is running. Ticks arrive on the Timer's own background thread, not the caller's.
 */
package com.didi.sdk.onealarm;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 调用startTimer和stopTimer来控制计时器
 */
public class RecordTimer {

    RecordTimerListener recordTimerListener;
    private Timer timer;
    private UploadRecordTimerTask uploadRecordTimerTask;

    public RecordTimer() {

    }

    public void setRecordTimerListener(RecordTimerListener recordTimerListener) {
        this.recordTimerListener = recordTimerListener;
    }

    void startTimer() {
        timer = new Timer();
        uploadRecordTimerTask = new UploadRecordTimerTask();
        // The first tick comes 1000 ms after scheduling and then every 1000 ms; preOnTick runs
        // immediately afterward on the calling thread, normally before that first tick.
        timer.schedule(uploadRecordTimerTask, 1000, 1000);
        uploadRecordTimerTask.preOnTick();
    }

    void stopTimer() {
        if (timer != null) {
            // cancel stops future runs, and purge drops the cancelled tasks from the timer's
            // queue.
            timer.cancel();
            timer.purge();
        }
        timer = null;
        if (uploadRecordTimerTask != null) {
            uploadRecordTimerTask.cancel();
        }
        uploadRecordTimerTask = null;
    }

    /**
     * 每秒执行的task
     */
    private class UploadRecordTimerTask extends TimerTask {

        @Override
        public void run() {
            // The listener is read on every tick, so one set later takes effect on the next tick.
            if (recordTimerListener != null) {
                recordTimerListener.onTick();
            }
        }

        public void preOnTick() {
            if (recordTimerListener != null) {
                recordTimerListener.preOnTick();
            }
        }
    }

    interface RecordTimerListener {
        void onTick();

        void preOnTick();
    }
}
