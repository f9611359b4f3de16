/*
 * Gson model of a question list. Each item carries labels, a type, a default selection read from
 * the JSON key default, and its own list of BtsDownStreamMsg.
 */
package com.didi.galrotra.common.im.model;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BtsRecomQuestions implements BaseModel2 {
    public ArrayList<BtsRecomQuestionItem> list;

    public String toString() {
        return list != null ? "size->" + list.size() : "list null";
    }

    public static class BtsRecomQuestionItem implements BaseModel2 {
        public String name;
        public String tip;
        public int type;
        @SerializedName("default")
        public int defaultSel;
        public ArrayList<BtsDownStreamMsg> list;
    }
}
