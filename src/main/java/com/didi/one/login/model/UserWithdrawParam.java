/*
 * The static factory builds the request: it runs the common setup on a new instance, then sets
 * cell and ticket from its arguments.
 */
package com.didi.one.login.model;

import android.content.Context;

/**
 * 注销用户.
 */
public class UserWithdrawParam extends BaseParam {
    public String cell;
    public String ticket;

    public static UserWithdrawParam buildUserWithdrawParam(Context context, String cell, String ticket) {
        UserWithdrawParam param = new UserWithdrawParam();
        param.buildCommonParam(context);
        param.cell = cell;
        param.ticket = ticket;
        return param;
    }
}
