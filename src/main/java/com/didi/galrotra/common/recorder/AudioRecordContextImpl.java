/*
 * Supplies the audio SDK with the settings for one recording. RecorderImpl.startRecord2 fills the
 * static scene, order-id and extra-JSON fields before it starts recording, and stopRecord2 clears
 * them through reset. The other values come from RecorderManager's cached config, the login token
 * or fixed constants. Both the client type and the upload URL depend on whether the scene is 1.
 */
package com.didi.galrotra.common.recorder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.audiorecorder.AudioRecordContext;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Registered under the service-provider alias "galrotra", the same alias RecorderImpl passes to
 * setBusinessAlias. It supplies recording and upload parameters through the AudioRecordContext
 * methods.
 */
@ServiceProvider(value = AudioRecordContext.class, alias = "galrotra")
public class AudioRecordContextImpl implements AudioRecordContext {
    private static final int MS_PER_MINUTE = 60 * 1000;

    private Logger logger;
    /**
     * The value -1 means unset. Any value other than 1, including -1, gives client type 2 and the
     * UPLOAD_URL_P address.
     */
    private static int environment = -1;
    @Nullable
    private static String orderIds = null;
    @Nullable
    private static String extraJson = null;

    public static void setEnvironment(int _environment) {
        AudioRecordContextImpl.environment = _environment;
    }

    public static void setExtraJson(@Nullable String _extraJson) {
        extraJson = _extraJson;
    }

    public static void setOrderIds(@NonNull String ids) {
        orderIds = ids;
    }

    /**
     * Restores the unset state so that later SDK queries do not return the finished recording's
     * ids or extra JSON.
     */
    public static void reset() {
        environment = -1;
        orderIds = null;
        extraJson = null;
    }

    @Override
    public String getAudioCacheDir() {
        return null;
    }

    @Override
    public int getAudioSegmentDuration() {
        // SEGMENT_LENGTH is in minutes. For example, 3 becomes 180000 ms. A result of zero or less
        // falls back to 300000 ms, which is five minutes.
        int value = RecorderManager.getInstance().getConfig().SEGMENT_LENGTH * MS_PER_MINUTE;
        return value <= 0 ? 5 * 60 * 1000 : value;
    }

    /*
     * carmate音视频区分乘客端和司机端环境。
     *  1代表司机端
     *  2代表乘客端
     */
    @Override
    public int getClientType() {
        return environment == 1 ? 1 : 2;
    }

    @Override
    public int getMaxUploadRetryCount() {
        return RecorderManager.getInstance().getConfig().MAX_RETRY;
    }

    @Override
    public long getAudioExpiredDuration() {
        return RecorderManager.getInstance().getConfig().MAX_CACHE_DAYS;
    }

    @NonNull
    @Override
    public String getSensitiveWordsUploadUrl() {
        return null;
    }

    @Nullable
    @Override
    public String getLanguage() {
        return null;
    }

    @NonNull
    @Override
    public String getUploadUrl() {
        // Scene 1 selects UPLOAD_URL_D. Every other scene, including the unset -1, selects
        // UPLOAD_URL_P.
        return environment == 1 ? RecorderManager.getInstance().getConfig().UPLOAD_URL_D : RecorderManager
                .getInstance().getConfig().UPLOAD_URL_P;
    }

    @Override
    public int getUtcOffsetInMinutes() {
        int offset;
        try {
            // 转成分钟
            offset = ParseUtils.toInt(String.valueOf(TimeZone.getDefault().getRawOffset() / (1000 *60)));
        } catch (Exception e) {
            // If the conversion throws, the fallback reads the Calendar's ZONE_OFFSET, which is
            // also in milliseconds and also excludes daylight saving, and divides it into minutes
            // the same way.
            offset = Calendar.getInstance().get(Calendar.ZONE_OFFSET) / (1000 * 60);
        }
        return offset;
    }

    @Override
    public String getOrderIds() {
        return orderIds;
    }

    @Override
    public String getUserToken() {
        return LoginFacade.getToken();
    }

    @Override
    public String getCaller() {
        return "voice_in_trip";
    }

    @Override
    public String getBusinessId() {
        return String.valueOf(259);
    }

    @Override
    public String getExtraJson() {
        return extraJson;
    }

    @Nullable
    @Override
    public Logger getLogger() {
        // The logger is created once per instance. Both overloads forward only the message text to
        // LogUtils2.debug.
        if (logger == null) {
            logger = new Logger() {
                @Override
                public void log(String message) {
                    LogUtils2.debug(message);
                }

                @Override
                public void log(String message, Throwable e) {
                    LogUtils2.debug(message);
                }
            };
        }
        return logger;
    }
}
