/*
 * Stand-in for the passenger travel SDK's answer base (com.didi.travel.psnger.common.net.base.BaseObject): errno
 * 0 is success; parse(JSONObject) reads the subclass's own fields.
 */
package com.didi.travel.psnger.common.net.base;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public int errno;
    public String errmsg;

    public void parse(JSONObject jso) {
        errno = jso.optInt("errno");
        errmsg = jso.optString("errmsg");
    }

    public boolean isAvailable() {
        return errno == 0;
    }
}
