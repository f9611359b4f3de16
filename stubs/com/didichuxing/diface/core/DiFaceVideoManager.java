/*
 * Stand-in for the face SDK's video recorder and player (com.didichuxing.diface.core.DiFaceVideoManager). No
 * camera or codec is used: recording writes a small placeholder file at the given path when it stops (or when
 * the time is up, with a last tick of 0); playing shows nothing.
 */
package com.didichuxing.diface.core;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;

public class DiFaceVideoManager {

    public interface ITimerCallback {
        /** Seconds left; 0 when the longest recording time is reached. */
        void onTick(int secondsUntilFinished);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean recording;
    private boolean playing;
    private String path;
    private int width;
    private int height;
    private int secondsLeft;
    private ITimerCallback callback;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            secondsLeft--;
            if (secondsLeft <= 0) {
                stopRecord();
                if (callback != null) {
                    callback.onTick(0);
                }
            } else {
                if (callback != null) {
                    callback.onTick(secondsLeft);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void initRecordParam(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void record(Camera camera, int rotation, Surface surface, String path, int maxSeconds, ITimerCallback callback) {
        this.path = path;
        this.secondsLeft = maxSeconds;
        this.callback = callback;
        this.recording = true;
        handler.postDelayed(tick, 1000);
    }

    public boolean isStartRecord() {
        return recording;
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(tick);
        if (path != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(("video " + width + "x" + height).getBytes("UTF-8"));
            } catch (IOException ignored) {
            }
        }
    }

    public void startPlay(String path, SurfaceHolder holder) {
        playing = path != null;
    }

    public void stopPlay() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
