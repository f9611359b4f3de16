/*
 * Gson model of a recommendation payload: a status, display texts, questions and answers. The word
 * texts map from pack_txt, unpack_txt and noclick_txt, the last into disableTxt.
 */
package com.didi.galrotra.common.im.model;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

public class BtsRecomMsg implements BaseModel2 {
    public int status;
    public BtsRecomWord word;
    public BtsRecomQuestions questions;
    public BtsRecomAnswers answers;

    public static class BtsRecomWord {
        @SerializedName("pack_txt")
        public String packTxt;
        @SerializedName("unpack_txt")
        public String unpackTxt;
        @SerializedName("noclick_txt")
        public String disableTxt;
    }
}
