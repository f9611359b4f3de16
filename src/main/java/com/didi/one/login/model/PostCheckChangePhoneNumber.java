/*
 * Holds cell and ticket for the change-phone check. Both setters return this, so the request can
 * be built in one chain after the constructor's common setup.
 */
package com.didi.one.login.model;

import android.content.Context;

/**
 * 检查是否允许修改绑定手机号.
 */
public class PostCheckChangePhoneNumber extends BaseParam {
    public String cell;
    public String ticket;

    public PostCheckChangePhoneNumber(Context context) {
        buildCommonParam(context);
    }

    public PostCheckChangePhoneNumber setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public PostCheckChangePhoneNumber setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }
}
