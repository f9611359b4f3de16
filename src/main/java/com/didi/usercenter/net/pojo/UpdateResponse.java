/*
 * Serializable response with package-private errno and errmsg fields, so only code in this package
 * can read them directly.
 */
package com.didi.usercenter.net.pojo;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
	int errno;
    String errmsg;

    public UpdateResponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
