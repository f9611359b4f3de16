/*
 * Holds a message plus cancel and confirm button texts, read from message, cancel_text and
 * go_text; BtsWebModel carries one under close_info.
 */
package com.didi.carmate.common.model.order;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class CloseInfo {
    // 提示文案
    @SerializedName(value = "message")
    public String message;
    // 取消button
    @SerializedName(value = "cancel_text")
    public String cancelText;
    // 确认button
    @SerializedName(value = "go_text")
    public String goText;

    public CloseInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
