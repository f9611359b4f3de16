/*
 * Gson-mapped reply to a reservation: the invite_msg text, held as inviteResultMsg, and a scheme
 * string, next to BtsBaseObject's own fields.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

/**
 * 预约之后的结果
 */
public class BtsReserveResult extends BtsBaseObject {

    @SerializedName("invite_msg")
    public String inviteResultMsg;

    @SerializedName("scheme")
    public String scheme;

    public BtsReserveResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
