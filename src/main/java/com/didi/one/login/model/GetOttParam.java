package com.didi.one.login.model;

import android.content.Context;

/**
 * 获取ott (one-time ticket) for the logged-in ticket.
 */
public class GetOttParam extends BaseParam {
    public String ticket;

    public GetOttParam(Context context) {
        buildCommonParam(context);
    }
}
