/*
 * Gson-mapped response base whose nextPickerId names the picker to open next, one of the PICKER_ID
 * constants; 0 (PICKER_ID_NONE) means no picker.
 */
package com.didi.carmate.common.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

public class BtsBasePickerObject extends BtsBaseObject{
    public static final int PICKER_ID_NONE = 0;
    public static final int PICKER_ID_TIME = 1;
    public static final int PICKER_ID_DRIVER_SEAT = 2;
    public static final int PICKER_ID_PUBLISH = 3;

    @SerializedName("next_picker_id")
    public int nextPickerId;
}
