/*
 * Filter option for list cards: model_type, selected and message come from JSON. disable carries
 * no SerializedName, so Gson fills it only from a key named disable.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardFilter implements BaseModel2, Serializable {

    @SerializedName("model_type")
    public int modelType;

    @SerializedName("selected")
    public int selected;

    @SerializedName("message")
    public String message;

    public boolean disable;

    public CardFilter() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
