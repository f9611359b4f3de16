package com.didi.carmate.blord.app;

import android.app.Application;

/**
 * blord 模块的 Application 入口，由 HeadApplicationDelegate 在启动时最先调用。
 */
public final class BlordApp {

    private static Application sApp;

    private BlordApp() {
    }

    /**
     * 保存 Application（目前模块内还没有读取它的代码）；重复调用时以最后一次为准
     */
    public static void init(Application app) {
        sApp = app;
    }
}
