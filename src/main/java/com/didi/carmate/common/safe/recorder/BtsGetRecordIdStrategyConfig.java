/*
 * Holds three on/off switches for how the recording id is obtained, read once per process from
 * remote config under a fixed key and shared as a singleton. The first getConfig call makes the
 * JVM run the holder's static initializer, which calls getConfigFromApollo. Every later call
 * returns that same object, so config changes made after that point are not seen until the process
 * restarts. Each switch is an int compared against 1, so any value other than 1 counts as off.
 */
package com.didi.carmate.common.safe.recorder;

import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.didi.carmate.common.utils.apollo.ApolloField;
import com.didi.galrotra.common.utils.config.IBtsApollo;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

/**
 * 获取录音id的策略配置
 */
public class BtsGetRecordIdStrategyConfig implements IBtsApollo {
    private static final String TAG = BtsGetRecordIdStrategyConfig.class.getSimpleName();

    @ApolloField(key = "background_optimize_enable")
    public int backgroundOptimizeEnable = 0;

    @ApolloField(key = "back_to_front_enable")
    public int enableBackToFront = 0;
    /**
     * Unlike the other two switches, this one defaults to 1, so the fallback instance built in
     * getConfigFromApollo has it on.
     */
    @ApolloField(key = "front_to_back_enable")
    public int enableFrontToBack = 1;

    public boolean isEnableBackgroundOptimize() {
        return backgroundOptimizeEnable == 1;
    }

    public boolean isEnableBackToFront() {
        return enableBackToFront == 1;
    }

    public boolean isEnableFrontToBack() {
        return enableFrontToBack == 1;
    }

    public static BtsGetRecordIdStrategyConfig getConfig() {
        return InstanceHolder.instance;
    }

    @Override
    public String toString() {
        return "BtsGetRecordIdStrategyConfig{" +
                "backgroundOptimizeEnable=" + backgroundOptimizeEnable +
                ", enableBackToFront=" + enableBackToFront +
                ", enableFrontToBack=" + enableFrontToBack +
                '}';
    }

    private static final class InstanceHolder {
        private static final BtsGetRecordIdStrategyConfig instance = getConfigFromApollo();
    }

    private static BtsGetRecordIdStrategyConfig getConfigFromApollo() {
        BtsGetRecordIdStrategyConfig config = ApolloConfig.getInstance()
                .getConfig("beatles_config_android_record_getrecordid", BtsGetRecordIdStrategyConfig.class);
        if (config == null) {
            config = new BtsGetRecordIdStrategyConfig();
        }

        if (SafeRecordManager.debug) {
            Logger.getInstance().debug(TAG, StringUtils2.concat("[getConfigFromApollo] ", config.toString()));
        }
        return config;
    }
}
