/*
 * Holds one SMS-code request. The full constructor chains to the context-only one, so the common
 * setup runs before cell, smstype, ticket and scene are assigned.
 */
package com.didi.one.login.model;

import android.content.Context;

/**
 * 获取短信验证码. smstype 0 sends a text message, 1 asks for a voice call.
 */
public class GetCodeParam extends BaseParam {
    public String cell;
    public int smstype;
    public String ticket;
    public String scene;

    public GetCodeParam(Context context) {
        buildCommonParam(context);
    }

    public GetCodeParam(Context context, String cell, int smstype, String ticket, String scene) {
        this(context);
        this.cell = cell;
        this.smstype = smstype;
        this.ticket = ticket;
        this.scene = scene;
    }
}
