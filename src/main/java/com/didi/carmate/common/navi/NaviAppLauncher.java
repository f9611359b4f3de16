/*
 * Creates a NaviLauncher for one context and passes navigation requests to it unchanged, returning
 * its success flag.
 */
package com.didi.carmate.common.navi;

import android.content.Context;

import com.didi.carmate.common.navi.model.BtsNaviTypeModel;
import com.didi.galrotra.common.navi.NaviLauncher;
import com.didi.galrotra.common.navi.model.NaviPoint;

/**
 * 拉起外部地图App导航, 由公共的 {@link NaviLauncher} 完成.
 */
public final class NaviAppLauncher {

    private final NaviLauncher launcher;

    /**
     * Private, so instances come only from create.
     */
    private NaviAppLauncher(Context context) {
        launcher = NaviLauncher.create(context);
    }

    public static NaviAppLauncher create(Context context) {
        return new NaviAppLauncher(context);
    }

    /**
     * 启动外部地图导航, 成功返回true.
     */
    public boolean launchNavi(BtsNaviTypeModel model, NaviPoint from, NaviPoint to, NaviPoint partFrom, NaviPoint partTo) {
        // All five arguments go to the shared launcher as they are, with no checks here.
        return launcher.launchNavi(model, from, to, partFrom, partTo);
    }
}
