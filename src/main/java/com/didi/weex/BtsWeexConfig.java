/*
 * Holds the Weex preload settings loaded from remote dynamic config, with each field bound to a
 * config key by its annotation. getConfigFromApollo never returns null: if the load gives null, a
 * fresh instance carrying the initializer values is returned instead.
 */
package com.didi.weex;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.utils.config.ApolloKey;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.config.IBtsApollo;
import com.didi.hotpatch.Hack;

public class BtsWeexConfig implements IBtsApollo {

    /**
     * Default 1024 * 1024 * 4 = 4194304 bytes, the same default as maxRuntimeSize.
     */
    @ApolloKey(key = "max_prefetch_size")
    public long maxPreloadSize = 1024 * 1024 * 4;

    @ApolloKey(key = "max_runtime_size")
    public long maxRuntimeSize = 1024 * 1024 * 4;

    @ApolloKey(key = "cache_enable_android")
    public boolean cacheEnable = true;

    @ApolloKey(key = "availability_android")
    public boolean weexEnable = true;

    @ApolloKey(key = "config")
    public String preloadListData;

    public BtsWeexConfig() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @NonNull
    public static BtsWeexConfig getConfigFromApollo() {
        BtsWeexConfig config = BtsDynamicConfig.getInstance().loadConfig("beatles_config_client_weex_preload", BtsWeexConfig.class);
        return config == null ? new BtsWeexConfig() : config;
    }
}
