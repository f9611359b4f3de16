/*
 * Gson model for a single-choice label setting. On top of the base item it adds a list of options,
 * each with display text and the value reported when that option is chosen.
 */
package com.didi.carmate.common.widget.autoaccept.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 自动接单设置页model：选择标签项
 */
public class BtsAACheckLabel extends BtsAbsAutoAcceptItem implements BtsGsonStruct {

    @SerializedName("list")
    public List<CheckLabelItem> checkLabelItemList;

    public static class CheckLabelItem implements BtsGsonStruct {
        @SerializedName("text")
        public String text;

        @SerializedName("value")
        public String value;

        @SerializedName("select")
        public int select;

        /**
         * Only 1 counts as selected; 0 or any other number does not.
         */
        public boolean isSelect() {
            return select == 1;
        }
    }
}
