/*
 * Gson-mapped data for the safety ball: a list of animation frames and the int codes for the
 * ball's states. Each frame carries an icon state and URL, rich-text content with a background
 * flag, an extra string and a display duration. Icon state takes its values from the constants
 * below.
 */
package com.didi.carmate.common.safe.center.shero.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

// 女性英雄安全悬浮球数据
public final class BtsSheroBallModel extends BtsBaseObject {

    public static class Frame implements BtsGsonStruct {

        public static class Icon implements BtsGsonStruct {
            /**
             * Read from the JSON key "type"; keeps NORMAL when that key is absent.
             */
            @SerializedName("type")
            public int state = NORMAL;// 图标状态

            public String url;// 图标url
        }

        public static class Content implements BtsGsonStruct {
            @SerializedName("bg_type")
            public boolean blueBg;// 是否蓝色背景

            @SerializedName("text")
            public BtsRichInfo text;
        }


        @SerializedName("extra_data")
        public String extra;

        /**
         * Both start non-null, so a frame whose JSON omits icon or content still has an empty
         * object here.
         */
        public Icon icon = new Icon();
        public Content content = new Content();
        /**
         * -1 stays in place when the JSON gives no duration.
         */
        public int duration = -1;// 展示时间，默认 -1

        /**
         * Returns "" rather than null when the rich text is missing.
         */
        public String getContentStr() {
            return content.text == null ? "" : content.text.message;
        }

    }

    /**
     * 安全悬浮球状态
     * 0：正常；1：行程中；2：危险；3：高危
     */
    public static final int NORMAL = 0;
    public static final int RUNNING = 1;
    public static final int DANGER = 2;
    public static final int HIGH_DANGER = 3;

    /**
     * 录音中状态
     */
    public static final int RECORDING = 4;
    public static final int RECORDING_DANGER = 41;
    public static final int RECORDING_HIGH_DENGER = 42;

    /**
     * 悬浮球动画数据数组
     */
    @SerializedName("data")
    public List<Frame> frameList;
}
