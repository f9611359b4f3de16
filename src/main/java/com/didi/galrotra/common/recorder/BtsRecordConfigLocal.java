/*
 * Supplies the recorder settings: it loads them from dynamic config under one name and falls back
 * to a new instance when loading returns null. Each public field is bound to a remote key through
 * @ApolloKey, and its initializer is the value a fallback instance carries.
 */
package com.didi.galrotra.common.recorder;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.utils.config.ApolloKey;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.config.IBtsApollo;

/**
* <p>声明所有Apollo配置字段</p>
* 请通过下面的函数取得实例
* @see #getConfigFromApollo()
*/
public final class BtsRecordConfigLocal implements IBtsApollo {

    /**
     * 获取一个实例（保证返回值非空）
     */
    @NonNull
    public static BtsRecordConfigLocal getConfigFromApollo() {
        // loadConfig receives the config name and the class whose annotated fields it should fill.
        BtsRecordConfigLocal local = BtsDynamicConfig.getInstance()
                .loadConfig("beatles_config_client_live_record", BtsRecordConfigLocal.class);
        // A null result is replaced by a default instance, which keeps the @NonNull contract for
        // callers such as the activity reading MAX_COUNT and MAX_LENGTH.
        if (local == null) {
            local = new BtsRecordConfigLocal();
        }
        return local;
    }

    @ApolloKey(key = "p_upload_url")
    public String UPLOAD_URL_P = "https://record.example/gulfstream/csi/v1/service/voice/pSubmitVoiceEvidence";

    @ApolloKey(key = "d_upload_url")
    public String UPLOAD_URL_D = "https://record.example/gulfstream/csi/v1/service/voice/dSubmitVoiceEvidence";

    /** 一个订单允许的最大录音次数 */
    @ApolloKey(key = "order_max_num")
    public int MAX_COUNT = 3;
    /** 单条录音允许的最大录音时长，单位：分钟 */
    @ApolloKey(key = "order_max_length")
    public int MAX_LENGTH = 180;
    /** 最大重试次数 */
    @ApolloKey(key = "max_retry")
    public int MAX_RETRY = 10;
    /** 最大缓存时间，单位：天 */
    @ApolloKey(key = "max_save_day")
    public int MAX_CACHE_DAYS = 14;
    /** 自动分段录音的时长 */
    @ApolloKey(key = "auto_split_length")
    public int SEGMENT_LENGTH = 5;
}
