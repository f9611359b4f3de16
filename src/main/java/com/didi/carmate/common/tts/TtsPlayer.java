/*
 * Speaks text through the platform service's TTS, gated by call state, the current-bts flag, the
 * push-alive setting and the sidebar sound switch. playTts and playTtsWithSuffix share the same
 * gate, and the latter also needs the ringer on. The resource-id and play helpers both end in
 * playTts. A play needs no active call and either the current-bts flag or push-alive together with
 * isAutoRegist, and then either sounds enabled or isAutoRegist.
 */
package com.didi.carmate.common.tts;

import android.content.Context;

import com.didi.galrotra.common.keeper.BtsOrderSvKeeper;
import com.didi.galrotra.common.navi.CallStateService;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.utils.BtsStatusStore;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;

/**
 * Tts播报器
 */
public class TtsPlayer {
    
    private static final String TAG = "BtsTtsPlayer";

    /**
     * Resolves resId to its string, then applies exactly the rules of playTts.
     */
    public static void playTtsByResId(Context context, int resId, boolean isAutoRegist) {
        String text = ResourceStrings.getString2(resId);
        playTts(context, text, isAutoRegist);
    }

    public static void playTts(Context context, String text, boolean isAutoRegist) {
        // Example: with no call, getCurrentBts false, push-alive on and isAutoRegist true, this
        // gate passes and the sound check below is skipped. The same state with isAutoRegist false
        // logs "forbid play tts" instead.
        if (!CallStateService.isInCall() && (BtsStatusStore.getInstance().getCurrentBts()
                || (BtsOrderSvKeeper.isPushAliveEnabled() && isAutoRegist))) {
            // Failing only this inner check plays nothing and, unlike the outer gate, logs
            // nothing.
            if (canPlayTts(context) || isAutoRegist) {
                LogUtils2.info(ReusableStringBuilder.getInstance().append("playTts->").append(text).toString());
                FrameworkServiceCache.loadImpl(PlatformService.class).playTts(context, text);
            }
        } else {
            LogUtils2.info(TAG, ReusableStringBuilder.getInstance().append("forbid play tts->")
                    .append(isAutoRegist).append(", isCalling->").append(CallStateService.isInCall()).toString());
        }
    }

    public static void playTtsWithSuffix(Context context, String text, String suffix,
                                         boolean isAutoRegist) {
        // Same rules as playTts, but also blocked unless the ringer is on.
        if (DeviceUtils.isRingerOn(context) && !CallStateService.isInCall()
                && (BtsStatusStore.getInstance().getCurrentBts()
                || (BtsOrderSvKeeper.isPushAliveEnabled() && isAutoRegist))) {
            if (canPlayTts(context) || isAutoRegist) {
                LogUtils2.info(ReusableStringBuilder.getInstance().append("playTts->").append(text).toString());
                FrameworkServiceCache.loadImpl(PlatformService.class).playTts(context, text, suffix);
            }
        } else {
            LogUtils2.info(TAG, ReusableStringBuilder.getInstance().append("forbid play tts->").append(isAutoRegist)
                    .append(", isCalling->").append(CallStateService.isInCall()).toString());
        }
    }

    /**
     * Plays a push message's tts text. The platform service takes only the text, so the speech
     * (voice) and priority are not used; a forced play skips the sound setting, as isAutoRegist does.
     */
    public static void play(Context context, String text, Object speech, int priority, boolean isForcePlay) {
        playTts(context, text, isForcePlay);
    }

    /**
     * 中断播报TTS
     */
    public static void stopTts(Context context) {
        // Not gated by any of the rules above; it asks the platform service to stop regardless of
        // call or sound state.
        FrameworkServiceCache.loadImpl(PlatformService.class).stopTts(context);
    }

    /**
     * Tts请求播放是否可用
     */
    private static boolean canPlayTts(Context context) {
        // A false result here can still be overridden by isAutoRegist in the callers.
        return FrameworkServiceCache.loadImpl(SidebarApi.class).isSoundsEnabled(context);
    }


}
