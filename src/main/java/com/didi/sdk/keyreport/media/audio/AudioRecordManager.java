/*
 * Records microphone audio into timestamped AMR files in one directory, plays a short notice sound
 * around starting and stopping, and forwards recorder events to a RecordingCallback.
 * startAudioRecord creates a MediaRecorder, configures and prepares it, requests audio focus and
 * only then starts it. stopAudioRecord stops, resets and releases the recorder and returns the
 * path of the last file. Start sets the shared fields recorder, file, fileName, audioManager and
 * isRecording, and stop and the amplitude and duration queries read them, so stop expects a prior
 * start. Permanent loss of audio focus only notifies onRecordStop and gives up focus; the recorder
 * itself is left running.
 */
package com.didi.sdk.keyreport.media.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioRecordManager {

    public static final int REQUEST_RECORD_AUDIO = 13;
    private final SimpleDateFormat mDateFormat;
    private MediaRecorder recorder;
    private File file;
    /**
     * Set true only after recorder.start() returns, and cleared in stopAudioRecord.
     */
    private boolean isRecording;
    private RecordingCallback recordingCallback;
    private String filePath;
    private String fileName;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Transient loss and gain are ignored; only permanent loss acts.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (recordingCallback != null) {
                        recordingCallback.onRecordStop(recorder);
                    }
                    // Abandoning focus here stops this listener from getting further focus
                    // changes.
                    audioManager.abandonAudioFocus(this);
                    break;
            }
        }
    };

    public interface RecordingCallback {

        void onRecordStart(MediaRecorder recorder);

        void onRecordStop(MediaRecorder recorder);

        void onRecordError(MediaRecorder recorder, int what, int extra);

        void onRecordInfo(MediaRecorder recorder, int what, int extra);

        void onNormalException(Exception e);
    }

    public AudioRecordManager(String path, RecordingCallback callback) {
        filePath = path;
        mDateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
        recordingCallback = callback;
        // The target directory is created at construction, and again before each recording in case
        // it was removed.
        prepareDir();
    }

    public boolean setFile(File fileExist) {
        // Replaces the tracked file without checking it, and always reports true.
        file = fileExist;
        return true;
    }

    public File getFile() {
        return file;
    }

    public boolean cleanFile() {
        // Returns false when no file is tracked, otherwise the result of the delete.
        return file != null ? file.delete() : false;
    }

    private void playSoundNotice(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The notice volume follows the ring stream, not the music stream that focus is requested
        // on.
        final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        final int current = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        final MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.report_dd_speech_asr);
        play(mediaPlayer, current, max);
        // stop and release the notice sound after two seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }, 2000);
    }

    private void play(MediaPlayer mediaPlayer, int current, int max) {
        // Scales the current ring volume to a 0–1 gain for both channels, e.g. ring volume 3 of
        // max 7 gives about 0.43.
        float amp = (float) current / (float) max;
        mediaPlayer.setVolume(amp, amp);
        mediaPlayer.start();
    }

    private void prepareDir() {
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Reads the length by opening the file in a MediaPlayer; returns 0 when there is no file, the
     * file is missing, or no player can be created.
     */
    public synchronized int getDurationInMillis(Context context) {
        int duration = 0;
        if (file != null && file.exists()) {
            MediaPlayer mp = null;
            mp = MediaPlayer.create(context, Uri.fromFile(file));
            if (mp != null) {
                duration = mp.getDuration();
                mp.release();
            }
        }
        return duration;
    }

    public synchronized void startAudioRecord(Activity activity) {
        startAudioRecordImplement(activity);
    }

    private void startAudioRecordImplement(Activity activity) {
        recorder = new MediaRecorder();
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {
                if (recordingCallback != null) {
                    recordingCallback.onRecordInfo(mediaRecorder, i, i1);
                }
            }
        });
        // The info listener is attached first so that events such as reaching the max duration
        // reach onRecordInfo.
        resumeAudioRecord(activity);

    }

    public synchronized String stopAudioRecord(Activity activity, final boolean needNotice) {

        String result = pauseAudioRecord(activity, needNotice);
        try {
            // Clearing the listener before release keeps late info events from reaching the
            // callback.
            recorder.setOnInfoListener(null);
            recorder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        recorder = null;
        isRecording = false;
        return result;
    }

    private double getAmplitude() {
        if (recorder == null) {
            return 0;
        } else {
            // Integer division by 600 sets the floor, e.g. a peak of 12000 gives ratio 20 and
            // 20·log10(20) ≈ 26.02, truncated to 26; ratios of 0 or 1 give 0.
            int ratio = recorder.getMaxAmplitude() / 600;
            double db = 0;
            if (ratio > 1) {
                db = (int) (20 * Math.log10(ratio));
            }
            return db;
        }
    }

    /**
     * Maps dB to levels 2–7 in 5 dB bands, e.g. 26 dB gives 6; anything at 35 dB or above falls
     * through to 3.
     */
    public int getBtsAudioAmpLitude() {
        double db = getAmplitude();
        if (db < 10) {
            return 2;
        } else if (db >= 10 && db < 15) {
            return 3;
        } else if (db >= 15 && db < 20) {
            return 4;
        } else if (db >= 20 && db < 25) {
            return 5;
        } else if (db >= 25 && db < 30) {
            return 6;
        } else if (db >= 30 && db < 35) {
            return 7;
        } else {
            return 3;
        }
    }

    public boolean isRecording() {
        return isRecording;
    }
    
    public boolean haveRecorded() {
        // True only when the tracked file exists and is non-empty.
        return file != null && file.exists() && file.length() > 0 ? true : false;
    }

    private synchronized void resumeAudioRecord(Activity activity) {
        try {
            prepareDir();
            // Each start gets a fresh file name from the timestamp format, so earlier recordings
            // are not overwritten.
            fileName = mDateFormat.format(new Date()) + ".amr";
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 128 × 512 = 65536 bits per second is requested.
            recorder.setAudioEncodingBitRate(128 * 512);
            // MediaRecorder requires the output format to be set before the encoder and the output
            // file, and all of these before prepare().
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Reaching this limit is reported through the info listener, not as an error.
            recorder.setMaxDuration(Constant.RECORD_AUDIO_DURATION);

            file = new File(filePath, fileName);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    if (AudioRecordManager.this.recordingCallback != null) {
                        AudioRecordManager.this.recordingCallback.onRecordError(mr, what, extra);
                    }
                }
            });

            try {
                // If prepare fails, the callback gets the exception and the method returns before
                // focus is requested, so nothing starts.
                recorder.prepare();
            } catch (Exception e) {
                if (recordingCallback != null) {
                    recordingCallback.onNormalException(e);
                }
                return;
            }

            try {
                audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                // Recording starts only if focus is granted; on refusal it is only logged,
                // isRecording stays false and the callback gets nothing.
                if (audioManager.requestAudioFocus(audioFocusChangeListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                        == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    playSoundNotice(activity);
                    startInternal();
                } else {
                    LogUtils.e("ReportLog", "requestAudioFocus failed.");
                }
            } catch (Exception e) {
                if (recordingCallback != null) {
                    recordingCallback.onNormalException(e);
                }
            }
        } catch (Exception e) {
            if (recordingCallback != null) {
                recordingCallback.onNormalException(e);
            }
        }
    }

    private void startInternal() {
        recorder.start();
        // Set after start(), so a start that throws leaves the flag false and the outer catch
        // reports the exception.
        isRecording = true;
        if (recordingCallback != null) {
            recordingCallback.onRecordStart(recorder);
        }
    }

    private synchronized String pauseAudioRecord(Activity activity, final boolean needNotice) {
        try {
            // stop() throws if the recorder never started or captured nothing; the exception is
            // swallowed so reset and the focus release still run.
            recorder.stop();
        } catch (Exception e) {

        }
        try {
            if (needNotice) {
                playSoundNotice(activity);
            }
            // reset() returns the recorder to its idle state, so stopAudioRecord can then release
            // it.
            recorder.reset();
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        } catch (Exception e) {

        }
        // Returns the path built from the last file name even if recording never started; it is
        // null only when no name was ever set.
        return fileName == null ? null : new File(filePath, fileName).getAbsolutePath();
    }
}
