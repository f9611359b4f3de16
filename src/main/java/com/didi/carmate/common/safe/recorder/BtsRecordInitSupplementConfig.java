/*
 * Holds timing settings for supplementary recorder initialization and checks, loaded once from
 * remote config into a singleton shared from the first getConfig call. The millisecond getters
 * convert second-valued fields and clamp bad values by writing the corrected value back into the
 * field. As a result the shared object is changed on first read, and toString afterwards shows the
 * clamped numbers. The random check delay is drawn once per instance and cached, so repeated calls
 * return the same delay.
 */
package com.didi.carmate.common.safe.recorder;

import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.didi.carmate.common.utils.apollo.ApolloField;
import com.didi.galrotra.common.utils.config.IBtsApollo;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

import java.util.Random;

/**
 * 录音检测开关
 */
public class BtsRecordInitSupplementConfig implements IBtsApollo {

    private static final String TAG = BtsRecordInitSupplementConfig.class.getSimpleName();


    /**
     * 录音检测开关
     */
    @ApolloField(key = "supplement_enable")
    public int supplementEnable = 0;

    /**
     * 当前应用开启后，延迟多久开始初始化录音
     */
    @ApolloField(key = "delay_duration_s")
    public int delayDurationS = 20;


    @ApolloField(key = "valid_time_before_h")
    public int validTimeBeforeHour = 24;

    @ApolloField(key = "valid_time_after_h")
    public int validTimeAfterHour = 1;

    @ApolloField(key = "delay_check_s")
    public int delayCheckS = 10;

    /**
     * 随机检测延迟的下限（秒）
     */
    @ApolloField(key = "delay_check_min_s")
    public int delayCheckMinS = 60;

    /**
     * 随机检测延迟的上限（秒）
     */
    @ApolloField(key = "delay_check_max_s")
    public int delayCheckMaxS = 300;

    /**
     * 地图助手初始化录音的延迟（秒）
     */
    @ApolloField(key = "assistant_delay_init_record_s")
    public int assistantDelayInitRecordS = 3;

    /**
     * Caches the drawn random delay in seconds; -1 means not yet drawn, a value
     * getRandomDelayCheckS can never return because its result is at least 1.
     */
    private int mDelayRandomTime = -1;

    public BtsRecordInitSupplementConfig() {

    }

    /**
     * 获取配置
     *
     * @return 配置
     */
    public static BtsRecordInitSupplementConfig getConfig() {
        return InstanceHolder.instance;
    }

    public boolean isEnableSupplement() {
        return supplementEnable == 1;
    }

    public long getInitDelayMillis() {
        // Zero or negative seconds become 1, so the delay is never below 1000 ms; for example,
        // delayDurationS = -5 gives 1000.
        if (delayDurationS <= 0) {
            delayDurationS = 1;
        }
        // Multiplying by 1000L widens the value to long before the product is formed, so large
        // second values do not overflow int.
        return delayDurationS * 1000L;
    }

    public long getDelayCheckMillis() {
        if (delayCheckS <= 0) {
            delayCheckS = 1;
        }
        return delayCheckS * 1000L;
    }

    /**
     * 初始化延迟检测时间
     *
     * @return 延迟时间（处于指定范围的随机时间）
     */
    private int getRandomDelayCheckS() {
        if (delayCheckMinS <= 0) {
            delayCheckMinS = 1;
        }

        // Forces a non-empty range because nextInt needs a positive bound: with min 60 and max 60,
        // max becomes 61, nextInt(1) returns 0 and the delay is exactly 60.
        if (delayCheckMaxS <= delayCheckMinS) {
            delayCheckMaxS = delayCheckMinS + 1;
        }

        // The result lies in [min, max - 1]; with the defaults 60 and 300 it is 60 + nextInt(240),
        // that is, 60 to 299 seconds.
        return delayCheckMinS + new Random().nextInt(delayCheckMaxS - delayCheckMinS);
    }

    public long getRandomDelayCheckMillis() {
        // Only the first call draws a value; later calls reuse the cached one even if the min or
        // max fields have changed since.
        if (mDelayRandomTime == -1) {
            mDelayRandomTime = getRandomDelayCheckS();
        }
        return mDelayRandomTime * 1000L;
    }

    /**
     * 地图助手初始化延迟检测时间，时间不小于3S
     * @return 延迟时间（不小于3S）
     */
    public long getInitRecord4MapAssistantDelayMillis(){
        // Raises anything under 3, including zero or negative values, to 3, so the result is at
        // least 3000 ms.
        if (assistantDelayInitRecordS < 3){
            assistantDelayInitRecordS = 3;
        }
        return assistantDelayInitRecordS * 1000L;
    }

    @Override
    public String toString() {
        return "BtsRecordInitSupplementConfig{" +
                "supplementEnable=" + supplementEnable +
                ", delayDurationS=" + delayDurationS +
                ", validTimeBeforeHour=" + validTimeBeforeHour +
                ", validTimeAfterHour=" + validTimeAfterHour +
                ", delayCheckS=" + delayCheckS +
                ", delayCheckMinS=" + delayCheckMinS +
                ", delayCheckMaxS=" + delayCheckMaxS +
                ", mDelayRandomTime=" + mDelayRandomTime +
                ", assistantDelayInitRecordS=" + assistantDelayInitRecordS +
                '}';
    }

    private static final class InstanceHolder {
        private static final BtsRecordInitSupplementConfig instance = getConfigFromApollo();
    }

    private static BtsRecordInitSupplementConfig getConfigFromApollo() {
        BtsRecordInitSupplementConfig config = ApolloConfig.getInstance()
                .getConfig("beatles_config_android_record_init_supplement", BtsRecordInitSupplementConfig.class);
        if (config == null) {
            config = new BtsRecordInitSupplementConfig();
        }

        if (SafeRecordManager.debug) {
            Logger.getInstance().info(TAG, StringUtils2.concat("[getConfigFromApollo] ", config.toString()));
        }
        return config;
    }

}
