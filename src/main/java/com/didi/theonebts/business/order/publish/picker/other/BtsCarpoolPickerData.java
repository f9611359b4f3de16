/*
 * Picker model holding the current carpool choice, whether the carpool option is switched on
 * automatically, and optional control info mapped by Gson from the server's JSON.
 */
package com.didi.theonebts.business.order.publish.picker.other;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;
import com.google.gson.annotations.SerializedName;

public class BtsCarpoolPickerData extends PickerContract.PickerModel {
    /**
     * The picker compares this with 2 for the carpool item and 1 for the not-carpool item.
     */
    public int carpooling;
    public boolean isCarpoolSelected;
    public boolean autoSwitchEnabled;
    public CarpoolControlInfo controlInfo;

    public static class CarpoolControlInfo implements BaseModel2 {
        @SerializedName("carpool_status")
        public int carpoolStatus;
        @SerializedName("manual_switch_toast")
        public String manualToast;
        @SerializedName("auto_switch_toast")
        public String autoSwitchToast;

        /**
         * Returns 1 or 2 unchanged and any other value, such as 0 or 5, as 0.
         */
        public int getCarpoolStatus() {
            if (1 == carpoolStatus || 2 == carpoolStatus) {
                return carpoolStatus;
            }
            return 0;
        }
    }
}
