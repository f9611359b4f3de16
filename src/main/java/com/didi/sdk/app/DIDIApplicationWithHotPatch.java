/*
 * Application subclass whose hot-patch launch runs the base launch first, then chooses one patch
 * mechanism: if EasyPatchSwitcher reports EasyPatch enabled for this context, it turns on and
 * initializes the plugin manager; otherwise it starts a new hot patch with the app key. Any
 * exception from that choice is only printed, so startup continues.
 */
package com.didi.sdk.app;

import android.content.Context;
import android.util.Log;

import com.didi.sdk.onehotpatch.ONEPatchFacade;
import com.didi.sdk.spi.EasyPatchSwitcher;
import com.didi.virtualapk.PluginManager;

/**
 * DIDI Hot Patch Application
 * 如果你需要使用热修复功能，继承该Application.
 */
public class DIDIApplicationWithHotPatch extends DIDIBaseApplication {

    @Override
    public void launchHotPatch(Context _this) {
        super.launchHotPatch(_this);

        try {
            // EasyPatch功能接入，逻辑是：
            //    如果能从Apollo能读取到EasyPatch已打开，则用EasyPatch插件化框架，如果读取不到或者没有开，则使用热修复
            if (EasyPatchSwitcher.isApolloEnabledForEasyPatch(this)) {
                Log.d("PluginManager", "Used EasyPatch!!");
                PluginManager.setEnableConf(true);
                PluginManager.getInstance(this).init();
            } else {
                Log.d("PluginManager", "Used HotPatch!!");
                // Begin a new HotPatch.
                // 参数①:您在平台申请的hotPatchAppKey.
                // 参数②:Context对象
                ONEPatchFacade.launchNew("YOUR_HOTPATCH_APP_KEY", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
