/*
 * Holds the switches and the threshold for blank-recording detection, notification and microphone
 * slice detection, loaded once from remote config and shared as a singleton. The holder class
 * defers getConfigFromApollo until the first getConfig call, and the JVM runs that initializer
 * only once. Every caller therefore sees the same instance for the life of the process. If the
 * lookup yields null, a default instance is used, with all three switches off and blankPercent at
 * 0.
 */
package com.didi.carmate.common.safe.recorder;

import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.didi.carmate.common.utils.apollo.ApolloField;
import com.didi.galrotra.common.utils.config.IBtsApollo;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

public class BtsRecordBlankConfig implements IBtsApollo {

    private static final String TAG = BtsRecordBlankConfig.class.getSimpleName();

    @ApolloField(key = "detect_enable")
    public int detectEnable = 0;
    /**
     * No range check is applied to this value; it is kept exactly as read, and toString prints it
     * when SafeRecordManager.debug is set.
     */
    @ApolloField(key = "blank_percent")
    public float blankPercent = 0f;
    @ApolloField(key = "notification_enable")
    public int notificationEnable = 0;

    /**
     * 是否开启麦克风分片检测
     */
    @ApolloField(key = "mic_slice_detect_enable")
    public int micSliceDetectEnable = 0;

    public boolean isEnableDetect() {
        return detectEnable == 1;
    }

    public boolean isMicSliceDetectEnable() {
        return micSliceDetectEnable == 1;
    }

    public boolean isEnableNotification() {
        return notificationEnable == 1;
    }

    /**
     * 获取配置
     *
     * @return 配置
     */
    public static BtsRecordBlankConfig getConfig() {
        return InstanceHolder.instance;
    }

    @Override
    public String toString() {
        return "BtsRecordBlankConfig{" +
                "detectEnable=" + detectEnable +
                ", blankPercent=" + blankPercent +
                ", notificationEnable=" + notificationEnable +
                ", micSliceDetectEnable=" + micSliceDetectEnable +
                '}';
    }

    private static final class InstanceHolder {
        private static final BtsRecordBlankConfig instance = getConfigFromApollo();
    }

    private static BtsRecordBlankConfig getConfigFromApollo() {
        BtsRecordBlankConfig config = ApolloConfig.getInstance()
                .getConfig("beatles_config_client_record_blank", BtsRecordBlankConfig.class);
        if (config == null) {
            config = new BtsRecordBlankConfig();
        }

        if (SafeRecordManager.debug) {
            Logger.getInstance().debug(TAG, StringUtils2.concat("[getConfigFromApollo] ", config.toString()));
        }
        return config;
    }
}
