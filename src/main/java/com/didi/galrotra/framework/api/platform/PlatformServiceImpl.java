/*
 * Implements PlatformService by forwarding its calls to platform SDK singletons and static
 * helpers: z-index, sound engine, text-to-speech player, security utilities, the wireless-security
 * reporter, the WX entry callback and the emergency-contact manager. Its only state is a static
 * map from each ContactChangeCallback to the SDK listener wrapping it. That map lets
 * unregisterEmergencyListener find and detach the wrapper that registerEmergencyListener attached
 * for the same callback object.
 */
package com.didi.galrotra.framework.api.platform;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.didi.sdk.emergencycontacter.EmergencyContacterManager;
import com.didi.sdk.emergencycontacter.IEmergencyContactChangeListener;
import com.didi.sdk.login.utils.SoundEngine;
import com.didi.sdk.map.ZIndexUtil;
import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.tts.OneTtsPlayer;
import com.didi.sdk.tts.TtsManager;
import com.didi.sdk.wsg.WirelessSecurityManager;
import com.didi.sdk.wxapi.WXEntryCallBack;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一些跟平台相关的接口
 */

@ServiceProvider(PlatformService.class)
public class PlatformServiceImpl implements PlatformService {

    /**
     * Keyed by the caller's callback using HashMap equality, with the wrapper handed to the
     * contact manager as the value. Being static, it is shared by every instance of this class and
     * is not tied to any one context. The capacity of 5 only sizes the initial table.
     */
    private static Map<PlatformService.ContactChangeCallback, IEmergencyContactChangeListener> listenerMap
            = new HashMap<>(5);

    @Override
    public int getZIndex(int level) {
        return ZIndexUtil.getZIndex(level);
    }

    @WorkerThread
    @Override
    public void playMustSound2(int resId) {
        SoundEngine.getInstance().playMustSound(resId);
    }

    @Override
    public void initTts(@NonNull Context ctx) {
        // Called only for its side effect of creating the player for this context. The returned
        // instance is discarded.
        OneTtsPlayer.getInstance(ctx);
    }

    @Override
    public void playTts(@NonNull Context context, @Nullable String ttsMsg) {
        OneTtsPlayer.playTts(context, ttsMsg);
    }

    @Override
    public void playDomainVoice(@NonNull Context ctx, @Nullable String text, @Nullable String role) {
        // A fresh TtsManager runs a resource check before each domain-voice request, and only then
        // are the text and role played.
        new TtsManager().checkResource(ctx, false, false);
        OneTtsPlayer.playDomainVoice(ctx, text, role);
    }

    @Override
    public void stopTts(Context context) {
        OneTtsPlayer.stopTts(context);
    }

    @Override
    public Object getDeviceId() {
        return SecurityUtil.getDeviceId();
    }

    @Override
    public Object getUuid() {
        return SecurityUtil.getUUID();
    }

    @Override
    public void reportAlways(String key, int code, String msg, String extra) {
        WirelessSecurityManager.reportAlways(key, code, msg, extra);
    }

    @Override
    public void reportAuto(String key, int code, String msg, String extra) {
        WirelessSecurityManager.reportAuto(key, code, msg, extra);
    }

    @Override
    public String sign(Map<String, String> map) {
        return WirelessSecurityManager.sign(map);
    }

    @Override
    public void registerWxResultListener(String listenerKey, final WxResultCallback callback) {
        WXEntryCallBack.getInstance().setWXEntryResultListener(listenerKey,
                new WXEntryCallBack.IWXCompleteListener() {
                    @Override
                    public void onComplete(BaseResp resp) {
                        callback.onWxResult(resp);
                    }
                }
        );
    }

    @Override
    public boolean hasEmergencyContacts(Context context) {
        return EmergencyContacterManager.getInstance(context).hasContacters();
    }

    @Override
    public void unregisterEmergencyListener(Context context, ContactChangeCallback callback) {
        // The wrapper is looked up before the mapping is dropped. Once the entry is removed, this
        // callback can no longer be matched to its SDK listener.
        IEmergencyContactChangeListener listener = listenerMap.get(callback);
        listenerMap.remove(callback);
        EmergencyContacterManager.getInstance(context).removeEmcChangeListener(listener);
    }

    @Override
    public void registerEmergencyListener(Context context, final ContactChangeCallback callback) {
        // The wrapper ignores the contact list and only signals that contacts changed. A null
        // callback is tolerated and simply receives nothing.
        IEmergencyContactChangeListener listener = new IEmergencyContactChangeListener() {
            @Override
            public void onEmcChange(List<EmergencyContacter> list) {
                if (callback != null) {
                    callback.onContactsChanged();
                }
            }
        };
        // The new wrapper is attached before the map swap. If the same callback was registered
        // before, put returns the previous wrapper, which is then detached. Registering one
        // callback twice therefore leaves one active listener, not two.
        EmergencyContacterManager.getInstance(context).regEmcChangeListener(listener);
        IEmergencyContactChangeListener old = listenerMap.put(callback, listener);
        if (old != null) {
            EmergencyContacterManager.getInstance(context).removeEmcChangeListener(old);
        }
    }
}
