package com.didi.carmate.common.widget.remarkpicker;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Server reply for the remark picker (备注): the choices a user can tick.
 */
public class BtsRemarkPickerInfo extends BtsBaseObject {

    /**
     * One remark choice. num is 1 while the choice is selected and 0 otherwise; tag tells choices
     * apart; desc is shown while it is selected.
     */
    public static class BtsRemarkChoice implements BtsGsonStruct, Serializable {

        @SerializedName("tag")
        public String tag;

        @SerializedName("text")
        public String text;

        @SerializedName("num")
        public int num;

        @SerializedName("desc")
        public BtsRichInfo desc;
    }
}
