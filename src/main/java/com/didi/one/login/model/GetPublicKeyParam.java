package com.didi.one.login.model;

import android.content.Context;

/**
 * 请求公钥: the key the password is encrypted with before it is sent.
 */
public class GetPublicKeyParam extends BaseParam {
    public String cell;

    public GetPublicKeyParam(Context context) {
        buildCommonParam(context);
    }

    public GetPublicKeyParam setCell(String cell) {
        this.cell = cell;
        return this;
    }
}
