/*
 * Reads the microphone in 320-byte frames on its own thread and hands each read to every
 * registered PcmConsumer. start replaces any old stream with a new one and launches the thread
 * only if the stream starts. stop closes the stream, clears the running flag and drops the thread
 * reference. The same buffer is passed to every consumer on each read, so consumers must copy what
 * they keep.
 */
package com.didi.sdk.audiorecorder.helper.recorder.module;

import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;
import com.didi.sdk.audiorecorder.utils.LogUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 用于录制PCM数据流
 */
public class RecordModuleImpl implements RecordModule, Runnable {
    private static final String TAG = "RecordModuleImpl";

    // 录制相关
    private volatile boolean running;
    /**
     * The loop compares its own thread with this field, so an older thread exits once a new start
     * replaces it or stop clears it.
     */
    private volatile Thread thread;
    /**
     * Guarded by its own monitor, so adding a consumer cannot interleave with the callback loop in
     * run.
     */
    private final Set<Supporter.PcmConsumer> pcmConsumers;
    private MyMicrophoneInputStream mMicrophoneInputStream;

    public RecordModuleImpl() {
        pcmConsumers = new HashSet<>();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void addPcmConsumer(@NonNull Supporter.PcmConsumer pcmConsumer) {
        synchronized (pcmConsumers) {
            this.pcmConsumers.add(pcmConsumer);
        }
    }

    public static final int FRAME_SIZE = 320;
    private static final int SAMPLE_RATE = 16000;
    /**
     * Reused for every read; its contents are valid only until the next read overwrites them.
     */
    private byte[] tmpFrameBuffer = new byte[FRAME_SIZE];

    @Override
    public void run() {
        // 如果没有暂停，则用MicrophoneInputStream读取数据
        while (this.running && Thread.currentThread() == this.thread) {
            try {
                // The count is passed on as read; each consumer decides what to do with a short
                // read.
                int bytesRead = mMicrophoneInputStream.read8(tmpFrameBuffer, 0, tmpFrameBuffer.length);
                synchronized (pcmConsumers) {
                    // 回调每一位消费者
                    for (Supporter.PcmConsumer pcmConsumer : pcmConsumers) {
                        pcmConsumer.onPcmFeed(tmpFrameBuffer, bytesRead);
                    }
                }
            } catch (Throwable e) {
                LogUtil.log(TAG + " -> read failed: " + e);
                // Only the current thread clears running, so a stale thread that fails after a
                // restart leaves the new session running.
                if (Thread.currentThread() == this.thread) {
                    this.running = false;
                }
                break;
            }
        }
    }

    @Override
    public void start() {
        if (this.running) {
            return;
        }

        if (mMicrophoneInputStream != null) {
            try {
                mMicrophoneInputStream.close();
            } catch (Exception e) {
                // ignore
            }
        }
        mMicrophoneInputStream = MyMicrophoneInputStream.createStream();

        // If the stream fails to start, running stays false and no thread is started.
        if (mMicrophoneInputStream.start()) {
            this.running = true;
            LogUtil.log(TAG + " -> start mIsRecording = " + this.running);
            if (this.running) {
                // 开启录制线程
                this.thread = new Thread(this);
                this.thread.start();
            }
        }
    }

    @Override
    public void stop() {
        // After a failed read the thread is still set, so the microphone is released here too.
        if (!this.running && this.thread == null) {
            return;
        }

        try {
            mMicrophoneInputStream.close();
        } catch (IOException e) {
            // ignore
        } finally {
            // Once the stream is nulled, any further read in run throws and ends the loop.
            mMicrophoneInputStream = null;
        }

        this.running = false;
        this.thread.interrupt();
        this.thread = null;
    }

    @Override
    public boolean isRecording() {
        return this.running;
    }



}
