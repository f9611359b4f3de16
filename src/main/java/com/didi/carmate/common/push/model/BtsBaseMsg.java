/*
 * Turns a raw push JSON string into a typed message object and can schedule a spoken prompt for
 * it. parse first pulls the "message_info" string out of the outer JSON and deserializes it into
 * the requested subclass with JsonParser. It then calls parseBase on the same outer JSON to fill
 * msg_id and tts_info on that object. tryPlayTts reads the tts field set by this parsing.
 * parseFromOut and parseFromIm both route to parse unchanged.
 */
package com.didi.carmate.common.push.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.common.tts.TtsPlayer;
import com.didi.carmate.common.utils.SoundPoolUtil;
import com.didi.carmate.framework.utils.JsonParser;
import com.didi.sdk.util.UiThreadHandler;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;
import com.didi.galrotra.common.push.model.BtsPushMsg;

/**
 * 推送消息基类
 */
public class BtsBaseMsg extends BtsPushMsg {

    @Nullable
    @SerializedName("tts_info")
    public BtsTtsInfo tts;

    /**
     * Returns true as soon as playback is scheduled, so true does not mean sound was heard. The
     * foreground check runs only when the task fires. delay is in seconds: a delay of 3 posts the
     * task 3000 ms later.
     */
    boolean tryPlayTts() {
        if (tts == null || TextUtils.isEmpty(tts.text)) {
            return false;
        }
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SoundPoolUtil.isForeground() || tts.isPlayInBack) {//isPlayInBack表示退后台也需要播放
                    TtsPlayer.play(AppContext.get(), tts.text, tts.speech, tts.priority, tts.isForcePlay);
                }
            }
        }, tts.delay * 1000);
        return true;
    }

    @Nullable
    static String getMsgContent(@NonNull String msgInfo) {
        String content = null;
        try {
            JSONObject jsonObject = new JSONObject(msgInfo);
            // getString throws when "message_info" is absent, so malformed or incomplete input
            // ends up returning null here.
            content = jsonObject.getString("message_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    void parseBase(@NonNull String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // If msg_id is missing, the exception skips the tts_info block below, so tts is left
            // as it was.
            msgId = jsonObject.getString("msg_id");

            if (jsonObject.has("tts_info")) {
                String ttsInfo = jsonObject.getString("tts_info");
                tts = JsonParser.fromJson(ttsInfo, BtsTtsInfo.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    static <T extends BtsBaseMsg> T parse(String msg,
                                          Class<T> c) {
        T object = null;
        String content = getMsgContent(msg);
        // A null content (parse failure) makes the whole parse return null, and parseBase is never
        // reached.
        if (content != null) {
            object = JsonParser.fromJson(content, c);
            if (object != null) {
                // Runs after Gson has filled the object from message_info, so msgId and tts are
                // taken from the outer JSON, not from the inner one.
                object.parseBase(msg);
            }
        }

        return object;
    }

    static <T extends BtsBaseMsg> T parseFromOut(String msg,
                                                 Class<T> c) {
        return parse(msg, c);
    }

    static <T extends BtsBaseMsg> T parseFromIm(String msg,
                                                Class<T> c) {
        return parse(msg, c);
    }
}
