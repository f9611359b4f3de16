/*
 * Maps the app to a requester code: the listed package gets "1", and any other package or a null
 * context gets "2".
 */
package com.didi.loc.business;

import android.content.Context;

/**
 * 定位业务的公共方法
 */
public final class Util {
    private Util() {
    }

    /**
     * 请求方类型：乘客端为 "1"，其他应用为 "2"
     */
    public static String getRequesterType(Context context) {
        if (context != null && "com.sdu.didi.psnger".equals(context.getPackageName())) {
            return "1";
        }
        return "2";
    }
}
