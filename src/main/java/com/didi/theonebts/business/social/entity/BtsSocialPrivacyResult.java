/*
 * Wraps the contact-privacy switch response and reports whether privacy counts as open.
 */
package com.didi.theonebts.business.social.entity;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsSocialPrivacyResult extends BtsBaseObject{


    /**
     * data : {"contact_switch":0}
     */

    public Result data;

    public BtsSocialPrivacyResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns false only when data is present, errNo is 0 and contact_switch is 0. A missing data
     * object, any non-zero errNo or any non-zero switch gives true.
     */
    public boolean isPrivacyOpen() {
        return data == null || errNo != 0 || data.contactSwitch != 0;
    }

    public static class Result implements BaseModel2 {
        /**
         * contact_switch : 0
         */

        @SerializedName("contact_switch")
        public int contactSwitch;

        public Result() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

    }
}
