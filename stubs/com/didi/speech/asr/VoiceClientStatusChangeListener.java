/*
 * Stand-in for the speech SDK's recognition listener (com.didi.speech.asr): status changes
 * (1007-1009 carry a result Bundle with "origin_result") and errors.
 */
package com.didi.speech.asr;

public interface VoiceClientStatusChangeListener {
    void onClientStatusChange(int status, Object o);

    void onError(int errorType, int errorCode, Object o);
}
