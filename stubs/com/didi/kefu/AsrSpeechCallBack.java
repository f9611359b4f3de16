/*
 * Stand-in for the customer-service speech SDK's callback (com.didi.kefu): a recording was kept
 * locally, uploaded, or partly recognised.
 */
package com.didi.kefu;

import org.json.JSONObject;

public interface AsrSpeechCallBack {
    void voiceUploadFinish(JSONObject jsonObject);

    void voiceLocalFinish(JSONObject jsonObject);

    void getPartialResults(String voiceValue);
}
