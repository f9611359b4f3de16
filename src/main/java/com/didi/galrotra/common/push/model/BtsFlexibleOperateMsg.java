/*
 * Models a flexible operation push whose nested objects, each parsed by Gson from IM JSON, may
 * carry a URL to open, a text-to-speech part, a notification and an alert. BtsOpenUrl and BtsTts
 * hold their flags as ints, and isOpenInBack and isPlayInBackground turn these into booleans by
 * comparing with 1. Each of the four parts is null when its key is missing from the JSON.
 */
package com.didi.galrotra.common.push.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsFlexibleOperateMsg extends BtsPushMsg {

    @SerializedName("open_url")
    public BtsOpenUrl openUrl; // 点击打开URL

    @SerializedName("tts")
    public BtsTts tts;

    /**
     * Reuses the open-URL message type for the notification part.
     */
    @SerializedName("notification")
    public BtsOpenUrlMsg notification;

    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;

    public BtsFlexibleOperateMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public BtsPushMsg parseFromImJsonString(String msg) {
        // Returns a new instance, with all nested parts built in the same Gson pass.
        return JsonUtils.fromJson(msg, BtsFlexibleOperateMsg.class);
    }

    @Override
    public String toString() {
        // openUrl and tts are objects, so their own toString supplies the quoted text.
        return "BtsFlexibleOperateMsg{" +
                "openUrl='" + openUrl + '\'' +
                ", tts='" + tts + '\'' +
                ", notification=" + notification +
                ", alertInfo=" + alertInfo +
                "} " + super.toString();
    }

    public static class BtsOpenUrl implements BaseModel2 {

        @SerializedName("url")
        public String url;

        @SerializedName("bg_show")
        public int bgShow;

        public BtsOpenUrl() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public boolean isOpenInBack() {
            // Only exactly 1 gives true; 0, 2 or any other value gives false.
            return 1 == bgShow;
        }

        @Override
        public String toString() {
            return "BtsOpenUrl{" +
                    "url='" + url + '\'' +
                    ", bgShow=" + bgShow +
                    '}';
        }
    }

    public static class BtsTts implements BaseModel2 {

        @SerializedName("text")
        public String text;

        @SerializedName("is_force_play_tts")
        public int isForcePlayTts;

        /**
         * Unlike the other keys here, this JSON key is camel case.
         */
        @SerializedName("isPlayInBack")
        public int isPlayInBack;

        @SerializedName("audio")
        public String audio; // 音频url

        public BtsTts() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public boolean isPlayInBackground() {
            // Same rule as isOpenInBack: only the value 1 yields true.
            return 1 == isPlayInBack;
        }

        @Override
        public String toString() {
            // audio is left out of the string.
            return "BtsTts{" +
                    "text='" + text + '\'' +
                    ", isPlayInBack=" + isPlayInBack +
                    ", isForcePlayTts=" + isForcePlayTts +
                    '}';
        }

    }

}
