/*
 * Stand-in for the speech SDK's recognition client (com.didi.speech.asr): no microphone or
 * recogniser is used here; a recognition that is started answers at once (on the main thread)
 * with an error "recogniser not available" (type 3, code 3001). Stop and cancel end it quietly.
 */
package com.didi.speech.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class VoiceRecognitionClient {

    public static final int ERROR_TYPE_CLIENT = 3;
    public static final int ERROR_NOT_AVAILABLE = 3001;

    private static VoiceRecognitionClient instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private VoiceClientStatusChangeListener listener;

    public static synchronized VoiceRecognitionClient getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecognitionClient();
        }
        return instance;
    }

    public void startGenderRecognition(Intent params, final VoiceClientStatusChangeListener listener) {
        this.listener = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (VoiceRecognitionClient.this.listener == listener) {
                    listener.onError(ERROR_TYPE_CLIENT, ERROR_NOT_AVAILABLE, "speech recognition not available");
                    VoiceRecognitionClient.this.listener = null;
                }
            }
        });
    }

    public void stopRecognition() {
        listener = null;
    }

    public void cancelRecognition() {
        listener = null;
    }
}
