/*
 * Writes AMR frames into a series of temporary .amr files on a worker thread and reports each
 * finished file to a FileConsumer. onAmrFeed copies each frame into a pending queue and notifies
 * the shared lock. run writes the head frame under that lock and removes it only after a
 * successful write. switchDataStream closes and reports the current file, creates a new one in the
 * consumer's cache directory, writes the AMR header and installs the new stream; start calls it
 * when no stream is open, and sliceFile calls it while running. stop writes the pending frames,
 * closes and reports the last file, and clears the stream state.
 */
package com.didi.sdk.audiorecorder.helper.recorder.module;

import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;
import com.didi.sdk.audiorecorder.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 用于将AMR数据流写入到文件中
 */
public class FileWriteModuleImpl implements FileWriteModule, Runnable {
    private static final String TAG = "FileWriteModuleImpl";

    // 文件相关
    private DataOutputStream outputStream;     // 当前文件的输出流
    /**
     * The file behind outputStream; it is handed to the consumer when that stream is closed.
     */
    private File currentFile;

    // Thread 相关
    private volatile boolean running;
    private Thread thread;
    private final List<byte[]> pendingFrames;  // 等待写入文件的帧
    /**
     * Also supplies the cache directory; if it is null, getCacheDir throws a NullPointerException
     * that switchDataStream catches, so no file is created and start fails.
     */
    private Supporter.FileConsumer fileConsumer;

    public FileWriteModuleImpl() {
        pendingFrames = Collections.synchronizedList(new LinkedList<byte[]>());
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void setFileConsumer(@Nullable Supporter.FileConsumer fileConsumer) {
        this.fileConsumer = fileConsumer;
    }

    /**
     * 插入等待输入队列中
     */
    @Override
    public void onAmrFeed(byte[] frameData, int bytesRead) {
        // Trims the frame to bytesRead, since the buffer passed in can be larger than its valid
        // data.
        byte[] copy = new byte[bytesRead];
        System.arraycopy(frameData, 0, copy, 0, bytesRead);
        this.pendingFrames.add(copy);
        synchronized (lock) {
            lock.notify();
        }

    }

    /**
     * Serialises the writes in run with stream closing in switchDataStream and stop, and is the
     * monitor the worker waits on.
     */
    private final Object lock = new Object();

    // FileWrite 的轮训线程 Thread
    @Override
    public void start() {
        if (running) {
            return;
        }

        // An already open stream is reused; otherwise a new file must be created, or the module
        // stays stopped with no thread.
        boolean success = true;
        if (this.outputStream == null) {
            success = switchDataStream();
        }
        this.running = success;

        if (success) {
            this.thread = new Thread(this);
            this.thread.start();
        }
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

        // The interrupt wakes the worker if it is waiting; stop does not join it, and the
        // synchronized block below only waits for a write in progress to release the lock.
        this.thread.interrupt();
        this.thread = null;

        synchronized (lock) {
            if (this.outputStream != null) {
                // Pending frames are written on the calling thread before the close, so they land
                // in the last file.
                while (pendingFrames.size() > 0) {
                    writeFrame(pendingFrames.remove(0));
                }

                try {
                    this.outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                // Reported only when a stream was open, so stopping without a file reports
                // nothing.
                if (this.fileConsumer != null) {
                    // 将已录制完的文件扔给fileConsumer继续处理
                    this.fileConsumer.onFileFeed(currentFile);
                }
            }

            this.outputStream = null;
            this.currentFile = null;
        }
    }

    /**
     * Returns false on IOException so that run keeps the frame at the head of the queue; stop
     * removes the frame before writing, so there it is dropped either way.
     */
    private boolean writeFrame(byte[] frame) {
        boolean success = false;
        try {
            outputStream.write(frame, 0, frame.length);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }

    @Override
    public void run() {
        // 运行期间，将等待中的帧写入文件
        while (this.running) {
            synchronized (lock) {
                // A null stream also makes the worker wait; switchDataStream notifies once a new
                // stream is installed.
                if (pendingFrames.size() == 0 || outputStream == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                } else {
                    // Reads the head frame first and removes it only after a successful write, so
                    // a frame that fails stays queued for the next pass.
                    if (writeFrame(pendingFrames.get(0))) {
                        pendingFrames.remove(0);
                    }
                }
            }
        }
    }

    /**
     * 将当前文件与之后的文件隔开
     */
    @Override
    public void sliceFile() {
        // Ignored while stopped; the next start opens a new file anyway, because stop clears the
        // stream.
        if (this.running) {
            switchDataStream();
        }
    }

    private boolean switchDataStream() {
        boolean success = true;  // 默认成功

        // 将之前的DataStream进行close，并通过FileFeed回调
        if (this.outputStream != null) {
            // Closing under the lock keeps run from writing into the stream while it is being
            // closed.
            synchronized (lock) {
                try {
                    this.outputStream.close();

                    if (this.fileConsumer != null) {
                        // 将已录制完的文件扔给fileConsumer继续处理
                        LogUtil.log(TAG + " -> switchDataStream -> onFileFeed: " + this.currentFile.getAbsolutePath());
                        this.fileConsumer.onFileFeed(currentFile);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Cleared even when close throws, so run waits instead of writing to the old
                // stream.
                this.outputStream = null;
            }
        }


        File outputFile = null;
        DataOutputStream newOutputStream = null;
        try {
            File tmpDir = fileConsumer.getCacheDir();

            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }

            // A random UUID with its dashes removed forms the prefix, and createTempFile adds its
            // own random part between this prefix and .amr.
            outputFile = File.createTempFile(UUID.randomUUID().toString().replace("-", ""), ".amr", tmpDir);

            // createTempFile already creates the file; it is deleted and recreated empty before
            // the stream opens.
            if (outputFile.exists()) {
                outputFile.delete();
            }

            outputFile.createNewFile();
            LogUtil.log(TAG, "Succeed in create data file: " + outputFile.getAbsolutePath());
            newOutputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // All three checks must pass; an exception above leaves outputFile or the stream null, and
        // the switch fails.
        if (outputFile != null && outputFile.exists() && newOutputStream != null) {
            try {
                // Each new file starts with the six-byte AMR magic before any frame.
                AmrEncodeModuleImpl.writeHeader(newOutputStream);
            } catch (IOException e) {
                LogUtil.log(TAG + " mRecordTask -> failed to write amr AMR_HEADER to file: " + outputFile.getAbsolutePath());
                e.printStackTrace();

                // The previous stream was already cleared, so outputStream stays null and run
                // keeps waiting.
                return false;
            }

            // 将currentFile指向最新的临时文件
            this.currentFile = outputFile;
            this.outputStream = newOutputStream;


            if (this.fileConsumer != null) {
                this.fileConsumer.onTmpFileCreated(outputFile);
            }

            // Wakes the worker that waited while outputStream was null.
            synchronized (lock) {
                lock.notify();
            }
        } else {
            // 如果无法得到有效的文件与输出流
            LogUtil.log(TAG + "switchDataStream failed.");
            success = false;
        }

        return success;
    }


    @Override
    public boolean isRunning() {
        return this.running;
    }
}
