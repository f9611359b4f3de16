/*
 * Registers the detail module's H5 bridge and two IM custom card views when the framework triggers
 * initialization. A static flag makes the registration run at most once per process.
 */
package com.didi.galrotra.detail;

import android.content.Context;

import com.didi.galrotra.common.h5.H5Utils;
import com.didi.galrotra.common.im.custom.BtsIMCustomCardProvider;
import com.didi.carmate.detail.im.BtsIMCustomInviteView;
import com.didi.carmate.detail.im.BtsIMOrderPrivateRenderView;
import com.didi.galrotra.detail.router.H5DetailBridge;
import com.didi.galrotra.framework.init.InitCallback;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(alias = "activity", value = InitCallback.class)
public class DetailModuleInitializer implements InitCallback {

    /**
     * Public and static, so registerComponents can also be called directly, without onInitTrigger;
     * it is set only after all three registrations are done.
     */
    public static boolean initialized = false;

    @Override
    public void onInitTrigger(Context context) {
        // The context is not used; registration depends only on the static flag.
        registerComponents();
    }

    public static void registerComponents() {
        if (!initialized) {
            // 注册H5模块
            H5Utils.registerCommunicate(H5DetailBridge.class);

            // IM拓展卡片注册
            BtsIMCustomCardProvider
                    .registerCustomView(10002, BtsIMOrderPrivateRenderView.class);
            BtsIMCustomCardProvider.registerCustomView(10001, BtsIMCustomInviteView.class);

            initialized = true;
        }
    }

    @Override
    public void onViewDestroy() {

    }
}
