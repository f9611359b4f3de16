/*
 * Declares platform utilities behind one interface: map z-index lookup, sound and text-to-speech
 * playback, device identifiers, security reporting and request signing, WX result listening, and
 * emergency-contact queries with change listeners. Two default methods build on abstract ones. The
 * three-argument playTts joins text and suffix before calling the two-argument form, and
 * reportRiskEvent reorders its arguments into reportAlways.
 */
package com.didi.galrotra.framework.api.platform;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Map;

public interface PlatformService {

    int getZIndex(int level);

    void playMustSound2(int resId);

    @WorkerThread
    void initTts(@NonNull Context ctx);

    void playTts(@NonNull Context context, @Nullable String ttsMsg);

    /**
     * Plays the text followed by the suffix.
     */
    default void playTts(@NonNull Context context, @Nullable String ttsMsg, @Nullable String suffix) {
        // The join handles nulls. Message "Go" with suffix "!" plays "Go!". A null message plays
        // the suffix alone, a null suffix plays the message alone, and if both are null, null is
        // passed on.
        playTts(context, ttsMsg == null ? suffix : (suffix == null ? ttsMsg : ttsMsg + suffix));
    }

    void playDomainVoice(@NonNull Context ctx, @Nullable String text, @Nullable String role);

    void stopTts(Context ctx);

    Object getDeviceId();

    Object getUuid();

    void reportAlways(String key, int code, String msg, String extra);

    void reportAuto(String key, int code, String msg, String extra);

    /** Reports a risk event (such as a published route) to risk control: the same as reportAlways. */
    default void reportRiskEvent(String eventId, int code, String key, String extra) {
        // The arguments are reordered: key fills reportAlways' key slot and eventId fills its msg
        // slot. Code and extra pass through unchanged.
        reportAlways(key, code, eventId, extra);
    }

    String sign(Map<String, String> params);

    void registerWxResultListener(String listenerKey, final WxResultCallback callback);

    boolean hasEmergencyContacts(Context context);

    void unregisterEmergencyListener(Context context, ContactChangeCallback callback);

    void registerEmergencyListener(Context context, ContactChangeCallback callback);

    interface WxResultCallback {
        void onWxResult(BaseResp resp);
    }

    interface ContactChangeCallback {
        void onContactsChanged();
    }



}
