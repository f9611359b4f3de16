/*
 * Holds the WebView offline-package settings. Each field is filled from the dynamic config entry
 * through its ApolloKey. When no config is loaded, a fresh instance with the field defaults is
 * used instead.
 */
package com.didi.galrotra.common.h5;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.utils.config.ApolloKey;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.config.IBtsApollo;

/**
 * Android WebView 离线化配置
 */
public class BtsWebPreloadConfig implements IBtsApollo {

    /**
     * 离线包功能是否使用
     */
    @ApolloKey(key = "isUseWebPreload")
    public int isUseWebPreload = 1;

    /**
     * 离线包占用硬盘大小
     */
    @ApolloKey(key = "webPreloadDiskCapacity")
    public int webPreloadDiskCapacity = 50;

    /**
     * 可以使用离线包的域名
     */
    @ApolloKey(key = "webPreloadHostWhiteList")
    public String preloadWhiteList = "";


    @NonNull
    public static BtsWebPreloadConfig getConfigFromApollo() {
        BtsWebPreloadConfig btsWebPreloadConfig = BtsDynamicConfig.getInstance().loadConfig(
                "bts_web_preload_v5", BtsWebPreloadConfig.class);

        // A null load falls back to the defaults, so callers never get null.
        if (null == btsWebPreloadConfig) {
            btsWebPreloadConfig = new BtsWebPreloadConfig();
        }

        return btsWebPreloadConfig;
    }
}
