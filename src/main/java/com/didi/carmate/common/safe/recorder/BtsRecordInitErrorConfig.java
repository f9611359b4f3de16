/*
 * Holds two on/off switches and a count for handling recorder initialization errors. Each switch
 * reads as on only when it equals 1. Like the sibling configs, it is fetched under a fixed key on
 * the first getConfig call and falls back to a default instance on null. That instance is then
 * shared for the lifetime of the process.
 */
package com.didi.carmate.common.safe.recorder;

import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.didi.carmate.common.utils.apollo.ApolloField;
import com.didi.galrotra.common.utils.config.IBtsApollo;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

public class BtsRecordInitErrorConfig implements IBtsApollo {
    private static final String TAG = BtsRecordInitErrorConfig.class.getSimpleName();

    @ApolloField(key = "confirm_dialog_enable")
    public int confirmDialogEnable = 0;
    @ApolloField(key = "confirm_dialog_count")
    public int confirmDialogCount = 0;
    @ApolloField(key = "restart_by_cancel_enable")
    public int restartByCancelEnable = 0;

    public boolean isEnableShowConfirmDialog() {
        return confirmDialogEnable == 1;
    }

    public boolean isEnableRestartByCancel() {
        return restartByCancelEnable == 1;
    }

    @Override
    public String toString() {
        return "BtsRecordInitErrorConfig{" +
                "confirmDialogEnable=" + confirmDialogEnable +
                ", confirmDialogCount=" + confirmDialogCount +
                ", restartByCancelEnable=" + restartByCancelEnable +
                '}';
    }

    /**
     * 获取配置
     *
     * @return 配置
     */
    public static BtsRecordInitErrorConfig getConfig() {
        return BtsRecordInitErrorConfig.InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final BtsRecordInitErrorConfig instance = getConfigFromApollo();
    }

    private static BtsRecordInitErrorConfig getConfigFromApollo() {
        BtsRecordInitErrorConfig config = ApolloConfig.getInstance()
                .getConfig("beatles_config_android_record_init_error",
                        BtsRecordInitErrorConfig.class);
        if (config == null) {
            config = new BtsRecordInitErrorConfig();
        }

        if (SafeRecordManager.debug) {
            Logger.getInstance().debug(TAG, StringUtils2.concat("[getConfigFromApollo]", config.toString()));
        }
        return config;
    }
}
