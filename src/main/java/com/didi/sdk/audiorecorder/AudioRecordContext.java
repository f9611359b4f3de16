/*
 * Declares the configuration an audio recorder reads from its host: upload endpoints, caller,
 * business and order identity, user token, retry limit, time zone offset, language, extra JSON,
 * segment and expiry durations, cache directory and an optional logger. The service provider
 * annotation marks it as an interface the host implements.
 */
package com.didi.sdk.audiorecorder;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface AudioRecordContext {


    /**
     * Optional sink for recorder messages; getLogger may return null, so callers check before
     * logging.
     */
    interface Logger {
        void log(String message);

        void log(String message, Throwable t);
    }

    @NonNull
    String getUploadUrl();

    @NonNull
    String getSensitiveWordsUploadUrl();

    int getClientType();

    @NonNull
    String getCaller();

    String getOrderIds();

    @NonNull
    String getBusinessId();

    String getUserToken();

    int getMaxUploadRetryCount();

    int getUtcOffsetInMinutes();

    @Nullable
    String getLanguage();

    @Nullable
    String getExtraJson();

    /**
     * The value must lie between 10000 and 900000 milliseconds, the bounds in
     * AudioSegmentDuration.
     */
    @IntRange(from = AudioSegmentDuration.MIN, to = AudioSegmentDuration.MAX)
    int getAudioSegmentDuration();

    long getAudioExpiredDuration();


    @Nullable
    String getAudioCacheDir();

    @Nullable
    Logger getLogger();

    /**
     * MAX evaluates to 900000, three times _5_MINUTES.
     */
    interface AudioSegmentDuration {
        /**
         * 最小生成音频片段时长，单位 毫秒
         */
        int MIN = 10000;
        /**
         * 5 分钟音频片段时长，单位 毫秒
         */
        int _5_MINUTES = 300000;
        /**
         * 最大生成音频片段时长，单位 毫秒
         */
        int MAX = 15 * 60 * 1000;
    }
    /**
     * Codes returned by getClientType.
     */
    interface ClientType {
        /**
         * 乘客端
         */
        int PASSENGER = 2;

        /**
         * 司机端
         */
        int DRIVDER = 1;
    }
}
