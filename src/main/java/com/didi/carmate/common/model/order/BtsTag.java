/*
 * A text label and its color. Gson fills message from msg, message or text, and msgColor from
 * text_color or color, so payloads using any of these keys map to the same two fields.
 */
package com.didi.carmate.common.model.order;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsTag implements BaseModel2 {
    @SerializedName(value = "msg", alternate = {"message", "text"})
    public String message;

    @SerializedName(value = "text_color", alternate = {"color"})
    public String msgColor;

    public BtsTag() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
