/*
 * Picker model holding a message string and extra info whose integer fields Gson maps from JSON
 * keys. Keys missing from the JSON leave those fields at 0.
 */
package com.didi.theonebts.business.order.publish.picker.other;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;
import com.google.gson.annotations.SerializedName;

public class BtsMessagePickerData extends PickerContract.PickerModel {
    public String message;
    public BtsExtraInfo extraInfo;

    public static class BtsExtraInfo implements BaseModel2 {
        @SerializedName("addmark_height")
        public int extraHeight;
        @SerializedName("addmark_height_other")
        public int extraMinorHeight;
        @SerializedName("gsf_tip_count")
        public int feeTipShowTimes;
    }
}
