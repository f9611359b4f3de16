/*
 * Records microphone audio into AMR-NB files in one directory, naming a new file by the
 * millisecond clock each time recording resumes. startAudioRecord creates the recorder and begins;
 * pauseAudioRecord stops and resets it so resumeAudioRecord can configure it again;
 * stopAudioRecord pauses, then releases it. The methods share the recorder and file name under the
 * instance lock, and they log or swallow recorder failures instead of throwing.
 */
package com.didi.sdk.onealarm.audio;

import android.media.MediaRecorder;

import com.didi.sdk.onealarm.util.Logger;

import java.io.File;

public class AudioRecordManager {
    private File file;

    public File getFile() {
        return file;
    }

    public AudioRecordManager(String filePath) {
        this.filePath=filePath;
        prepareDir();
    }
    /**
     * Run again before each file so a deleted directory is recreated; a plain file at the path is
     * only logged.
     */
    private void prepareDir(){
        File pathFile = new File(filePath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        if (!pathFile.isDirectory()) {
            Logger.log("file path is not a directory");
        }
    }
    private MediaRecorder recorder;
    private String filePath;
    private String fileName;

    /**
     * Needed before the other calls, which otherwise hit a null recorder inside their catch
     * blocks.
     */
    public synchronized void startAudioRecord() {
        recorder = new MediaRecorder();
        resumeAudioRecord();
    }

    public synchronized String stopAudioRecord() {
        String name = pauseAudioRecord();
        try {
            recorder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorder = null;
        return name;
    }

    public synchronized void resumeAudioRecord() {
        try {
            prepareDir();
            // MediaRecorder needs the source set before the output format and the encoder after
            // it; 64*1024 is 65536 bits per second.
            fileName = System.currentTimeMillis() + ".amr";
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
            recorder.setAudioEncodingBitRate(64*1024);//设置编码比特率
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置编码格式
            file = new File(filePath, fileName);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    Logger.log("录音错误"+what+" "+extra );
                }
            });
            try {
                recorder.prepare();
            } catch (Exception e) {
                Logger.log("录音准备失败");
                // When prepare fails the recorder is not started, yet file and fileName already
                // name the new file.
                return ;
            }
            try {
                recorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("录音启动失败");
            }

        } catch (Exception t) {
            Logger.log("未知错误");
            t.printStackTrace();
        }
    }

    /**
     * Returns the last file's path, or null if recording never resumed; stop failures, as when
     * nothing was started, are ignored.
     */
    public synchronized String pauseAudioRecord() {
        try {
            recorder.stop();
        } catch (Exception e) {

        }
        try {
            recorder.reset();
        } catch (Exception e) {

        }
        return fileName == null ? null : new File(filePath, fileName).getAbsolutePath();
    }
}
