/*
 * Accepts words for submission and the recording context used to send them.
 */
package com.didi.sdk.audiorecorder.helper;

import com.didi.sdk.audiorecorder.AudioRecordContext;

public interface ISensitiveWordCommiter {
    void addWord(Object word);
    void update(AudioRecordContext recordContext);
}
