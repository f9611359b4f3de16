/*
 * Serializable response whose public fields hold an integer errno and a message errmsg, filled
 * field by field.
 */
package com.didi.usercenter.net.pojo;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

public class UpdateInfoResponse implements Serializable {

    public int   errno;
    public String errmsg;

    public UpdateInfoResponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
