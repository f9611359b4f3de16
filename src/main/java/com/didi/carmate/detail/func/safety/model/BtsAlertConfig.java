/*
 * Holds safety alert thresholds and flags loaded from dynamic config. Each public field is bound
 * to the config key named in its annotation, and the field initialisers are the values used when
 * loadConfig returns null.
 */
package com.didi.carmate.detail.func.safety.model;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.utils.config.ApolloKey;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.config.IBtsApollo;

public class BtsAlertConfig implements IBtsApollo {

    @ApolloKey(key = "speed_n")
    public int speedN = 120;

    @ApolloKey(key = "speed_x")
    public int speedX = 24;

    @ApolloKey(key = "speed_z")
    public float speedZ = 0f;

    @ApolloKey(key = "speed_d")
    public int speedD = 10;

    @ApolloKey(key = "tired_d")
    public int tiredD = 120;

    @ApolloKey(key = "report_d")
    public int reportD = 5;

    @ApolloKey(key = "need_report")
    public int needReport = 0;

    @ApolloKey(key = "need_alert")
    public int needAlert = 0;

    @ApolloKey(key = "alert_d")
    public int alertD = 10;

    @NonNull
    public static BtsAlertConfig getConfigFromApollo() {
        BtsAlertConfig config = BtsDynamicConfig.getInstance().loadConfig("bts_driver_safety_params_v5", BtsAlertConfig.class);
        if (config == null) {
            config = new BtsAlertConfig();
        }
        return config;
    }

}
