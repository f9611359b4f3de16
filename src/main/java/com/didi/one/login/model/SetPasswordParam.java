/*
 * Holds the set-password request. After the constructor's common setup, each fluent setter assigns
 * one field and returns this, so the calls chain in any order, e.g. new
 * SetPasswordParam(ctx).cell(c).password(p).rsakey(k).ticket(t).
 */
package com.didi.one.login.model;

import android.content.Context;

/**
 * 设置密码. The password goes encrypted; code and scene are null when set right after login.
 */
public class SetPasswordParam extends BaseParam {
    public String cell;
    public String password;
    /**
     * Send rsakey together with password, since it names the key pair the password was encrypted
     * with.
     */
    public String rsakey;
    public String code;
    public String ticket;
    public String scene;

    public SetPasswordParam(Context context) {
        buildCommonParam(context);
    }

    public SetPasswordParam cell(String cell) {
        this.cell = cell;
        return this;
    }

    public SetPasswordParam password(String password) {
        this.password = password;
        return this;
    }

    public SetPasswordParam rsakey(String rsakey) {
        this.rsakey = rsakey;
        return this;
    }

    public SetPasswordParam code(String code) {
        this.code = code;
        return this;
    }

    public SetPasswordParam ticket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public SetPasswordParam scene(String scene) {
        this.scene = scene;
        return this;
    }
}
