/*
 * Gson-mapped TTS payload carried by push messages. The safe-center push reads text, speech,
 * priority, the force flag and the background flag from it to decide on and start playback.
 */
package com.didi.carmate.common.push.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsTtsInfo implements BtsGsonStruct, Serializable {
    @SerializedName("text")
    public String text;
    @SerializedName("audio")
    public String audio;
    /**
     * Gson reads either key into this flag on input and writes the first name on output; the same
     * holds for the background flag below.
     */
    @SerializedName(value = "is_force_play", alternate = "is_force_play_tts")
    public boolean isForcePlay;
    @SerializedName(value = "is_play_in_back", alternate = "isPlayInBack")
    public boolean isPlayInBack;
    @SerializedName("tts_delay")
    public int delay;
    @SerializedName("audio_name")
    public String audioName;
    /**
     * The class has an implicit no-argument constructor, so Gson keeps 20 when the JSON omits
     * priority, while an explicit 0 overrides it.
     */
    @SerializedName("priority")
    public int priority = 20;
    @SerializedName("speech")
    public BtsAudioSpeech speech;

    /**
     * Getter for the same value as isPlayInBack.
     */
    public boolean isPlayInBackground() {
        return isPlayInBack;
    }

    @Override
    public String toString() {
        return "BtsTtsInfo{" +
                "text='" + text + '\'' +
                ", audio='" + audio + '\'' +
                ", isForcePlay=" + isForcePlay +
                ", isPlayInBack=" + isPlayInBack +
                ", delay=" + delay +
                ", audioName='" + audioName + '\'' +
                ", priority=" + priority +
                ", speech=" + speech +
                '}';
    }

    public static class BtsAudioSpeech implements BtsGsonStruct, Serializable {
        @SerializedName("url")
        public String audioUrl;

        @Override
        public String toString() {
            return "BtsAudioSpeech{" +
                    "audioUrl='" + audioUrl + '\'' +
                    '}';
        }
    }
}
