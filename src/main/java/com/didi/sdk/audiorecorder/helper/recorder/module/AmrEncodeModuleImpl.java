/*
 * Encodes PCM frames to AMR on a worker thread. onPcmFeed copies each full-size frame into a
 * synchronized queue and notifies the lock. run then takes frames off the queue one at a time and
 * encodes each, and every positive-length result goes to the AMR consumer. start creates a fresh
 * encoder, clears the queue and spawns the thread. stop ends the loop, waits for the thread,
 * encodes whatever is still queued on the calling thread, then closes the encoder. setAmrConsumer
 * must be called before frames arrive, because encodeFrame hands output to the consumer directly.
 */
package com.didi.sdk.audiorecorder.helper.recorder.module;

import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;
import com.didi.sdk.audiorecorder.AmrHelper;
import com.didi.sdk.audiorecorder.utils.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于将PCM数据编码为AMR数据流
 */
public class AmrEncodeModuleImpl implements AmrEncodeModule, Runnable {
    private static final String TAG = "AmrEncodeModuleImpl";


    /**
     * Six-byte AMR magic; the file stage calls writeHeader so that each new file begins with it
     * before any frame.
     */
    private final static byte[] FILE_HEADER = new byte[] {
            '#', '!', 'A', 'M', 'R', '\n'
    };
    public static void writeHeader(OutputStream bos) throws IOException {
        bos.write(FILE_HEADER);
    }

    private Thread thread;
    /**
     * Volatile so the worker loop sees the value written by stop without taking the lock.
     */
    private volatile boolean running;

    private final List<byte[]> pcmQueue;

    // 编码相关
    private AmrHelper amrHelper;
    private Supporter.AmrConsumer amrConsumer;



    public AmrEncodeModuleImpl() {
        pcmQueue = Collections.synchronizedList(new LinkedList<byte[]>());
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void setAmrConsumer(@NonNull Supporter.AmrConsumer amrConsumer) {
        this.amrConsumer = amrConsumer;
    }

    /**
     * Monitor the worker waits on while the queue is empty; feeding and stopping both notify it.
     */
    private final Object lock = new Object();


    @Override
    public void run() {
        while (this.running) {
            synchronized (lock) {

                // The empty check and the wait happen under the lock, and onPcmFeed must take the
                // same lock to notify, so a frame added just after the check still wakes the
                // worker.
                if (pcmQueue.size() == 0) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt from stop ends the loop here; any frames still queued are
                        // encoded by stop instead.
                        break;
                    }
                } else {
                    byte[] pcmData = pcmQueue.remove(0);
                    encodeFrame(pcmData);
                }
            }
        }
    }

    @Override
    public void start() {
        if (this.running) {
            return;
        }

        this.running = true;

        // A new encoder for each session, since stop closes the previous one.
        this.amrHelper = new AmrHelper();
        this.pcmQueue.clear();
        this.thread = new Thread(this);
        this.thread.start();
    }

    @Override
    public void stop() {
        if (!this.running) {
            return;
        }

        this.running = false;

        synchronized (lock) {
            lock.notify();
        }

        // Kept in a local because the field is cleared before the join.
        Thread worker = this.thread;
        worker.interrupt();
        this.thread = null;
        // A thread joining itself would never return, so the join is skipped when stop runs on the
        // worker thread.
        if (worker != Thread.currentThread()) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // 编码队列中剩余的帧
        while (pcmQueue.size() > 0) {
            // Runs after the worker has finished, so leftover frames are encoded in queue order
            // after everything the worker handled.
            LogUtil.log(TAG + "-> stop -> handleFrame");
            byte[] pcmData = pcmQueue.remove(0);
            encodeFrame(pcmData);
        }

        try {
            amrHelper.close();
        } catch (Exception e) {
            // ignore
        }
    }

    private void encodeFrame(byte[] pcmData) {
        // The output buffer is sized to the input, so a 320-byte PCM frame gets a 320-byte buffer,
        // and only the first outputSize bytes are passed on.
        byte[] amrData = new byte[pcmData.length];
        int outputSize = 0;
        try {
            outputSize = amrHelper.convert(pcmData, amrData);
        } catch (Exception e) {
        }

        // A conversion that throws or yields nothing leaves outputSize at 0, and the frame is
        // dropped.
        if (outputSize > 0) {
            // 将AMR数据交由其消费者进一步处理
            this.amrConsumer.onAmrFeed(amrData, outputSize);
        }

    }


    @Override
    public void onPcmFeed(byte[] data, int bytesRead) {
        // Only reads of exactly FRAME_SIZE (320 bytes) are queued; any other count is ignored.
        if (bytesRead == RecordModuleImpl.FRAME_SIZE) {
            // 录制缓冲区会被复用，因此入队前先复制
            pcmQueue.add(data == null ? null : data.clone());
            synchronized (lock) {
                lock.notify();
            }
        }
    }


    @Override
    public boolean isRunning() {
        return this.running;
    }
}
