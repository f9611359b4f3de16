/*
 * Stand-in for the audio-recording SDK's recorder (com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder):
 * it chains the SDK's own modules, microphone PCM (RecordModuleImpl) -> AMR encoder
 * (AmrEncodeModuleImpl) -> file writer (FileWriteModuleImpl), cuts a new file every segment
 * duration, and hands each finished file to its FileConsumer. Listener calls come on the main
 * thread; onTimeTick gives the milliseconds recorded so far, once a second.
 */
package com.didi.sdk.audiorecorder.helper.recorder;

import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.audiorecorder.helper.recorder.module.AmrEncodeModuleImpl;
import com.didi.sdk.audiorecorder.helper.recorder.module.FileWriteModuleImpl;
import com.didi.sdk.audiorecorder.helper.recorder.module.RecordModuleImpl;
import com.didi.sdk.audiorecorder.helper.recorder.module.Supporter;

import java.util.UUID;

public class AudioRecorder {

    /** onError: the microphone could not be opened. */
    public static final int ERROR_MICROPHONE = 1;

    public interface RecordListener {
        void onStart(String id);

        void onResume(String id);

        void onPause();

        void onStop();

        void onTimeTick(int duration);
    }

    public interface OnErrorListener {
        void onError(int code);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Supporter.FileConsumer fileConsumer;
    private final long segmentDuration;

    private RecordModuleImpl recordModule;
    private AmrEncodeModuleImpl encodeModule;
    private FileWriteModuleImpl writeModule;

    private RecordListener recordListener;
    private OnErrorListener errorListener;
    private String recordId;
    private boolean paused;
    private int seconds;
    private long segmentStart;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!isRecording()) {
                return;
            }
            seconds++;
            if (recordListener != null) {
                recordListener.onTimeTick(seconds * 1000);
            }
            if (segmentDuration > 0 && System.currentTimeMillis() - segmentStart >= segmentDuration) {
                segmentStart = System.currentTimeMillis();
                writeModule.sliceFile();
            }
            mainHandler.postDelayed(this, 1000);
        }
    };

    public AudioRecorder(Supporter.FileConsumer fileConsumer, long segmentDuration) {
        this.fileConsumer = fileConsumer;
        this.segmentDuration = segmentDuration;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setOnErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public synchronized boolean isRecording() {
        return recordModule != null && recordModule.isRecording() && !paused;
    }

    /** Starts a new recording; its id goes to onStart. */
    public synchronized void start() {
        if (recordModule != null) {
            return;
        }
        recordId = UUID.randomUUID().toString();
        seconds = 0;
        paused = false;
        if (!open()) {
            return;
        }
        final String id = recordId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordListener != null) {
                    recordListener.onStart(id);
                }
            }
        });
        mainHandler.postDelayed(ticker, 1000);
    }

    public synchronized void pause() {
        if (recordModule == null || paused) {
            return;
        }
        paused = true;
        close();
        mainHandler.removeCallbacks(ticker);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordListener != null) {
                    recordListener.onPause();
                }
            }
        });
    }

    public synchronized void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        if (!open()) {
            return;
        }
        final String id = recordId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordListener != null) {
                    recordListener.onResume(id);
                }
            }
        });
        mainHandler.postDelayed(ticker, 1000);
    }

    public synchronized void stop() {
        if (recordModule == null && !paused) {
            return;
        }
        close();
        paused = false;
        mainHandler.removeCallbacks(ticker);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordListener != null) {
                    recordListener.onStop();
                }
            }
        });
    }

    private boolean open() {
        recordModule = new RecordModuleImpl();
        encodeModule = new AmrEncodeModuleImpl();
        writeModule = new FileWriteModuleImpl();
        recordModule.addPcmConsumer(encodeModule);
        encodeModule.setAmrConsumer(writeModule);
        writeModule.setFileConsumer(fileConsumer);
        writeModule.start();
        encodeModule.start();
        recordModule.start();
        segmentStart = System.currentTimeMillis();
        if (!recordModule.isRecording() || !writeModule.isRunning()) {
            close();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(ERROR_MICROPHONE);
                    }
                }
            });
            return false;
        }
        return true;
    }

    private void close() {
        if (recordModule != null) {
            recordModule.stop();
            encodeModule.stop();
            writeModule.stop();
        }
        recordModule = null;
        encodeModule = null;
        writeModule = null;
    }
}
