/*
 * Holds the fields for checking an SMS code. The constructor runs the common setup, and each
 * fluent setter assigns one field and returns this, so all four can be set in one chain.
 */
package com.didi.one.login.model;

import android.content.Context;

/**
 * 验证短信验证码 without logging in (e.g. before setting a password).
 */
public class SmsVerifyParam extends BaseParam {
    public String cell;
    public String scene;
    public String ticket;
    public String code;

    public SmsVerifyParam(Context context) {
        buildCommonParam(context);
    }

    public SmsVerifyParam cell(String cell) {
        this.cell = cell;
        return this;
    }

    public SmsVerifyParam scene(String scene) {
        this.scene = scene;
        return this;
    }

    public SmsVerifyParam ticket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public SmsVerifyParam code(String code) {
        this.code = code;
        return this;
    }
}
