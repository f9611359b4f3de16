/*
 * Stores the application, phone number and city id in static fields. Each call to the synchronized
 * execute overwrites all three values with the latest arguments.
 */
package com.didi.sdk.fusionbridge;

import android.app.Application;

/*
 * 启动时初始化 fusion 桥：记下启动时的手机号和城市（目前构建里还没有读取它们的代码）。
 * fusion 引擎（com.didi.onehybrid）和各个桥模块还没有进入构建，引擎的初始化和模块注册随它们一起加在这里。
 */
public final class FusionInitializer {

    private static Application sApp;
    private static String sPhone;
    private static int sCityId;

    private FusionInitializer() {
    }

    /**
     * phone 和 cityId 是调用时的值，之后登录或城市变化不会更新它们。
     */
    public static synchronized void execute(Application app, String phone, int cityId) {
        sApp = app;
        sPhone = phone;
        sCityId = cityId;
    }
}
