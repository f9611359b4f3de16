package com.didi.one.login.model;

import android.content.Context;

/**
 * 获取登录方式 (gatekeeper): which login way the server offers for a phone.
 */
public class GetKeeperParam extends BaseParam {
    public static final int SMS_NORMAL = 0;

    public String cell;
    public int smstype;

    public GetKeeperParam(Context context) {
        buildCommonParam(context);
    }

    public GetKeeperParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public GetKeeperParam setSmstype(int smstype) {
        this.smstype = smstype;
        return this;
    }
}
