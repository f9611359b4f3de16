/*
 * Serializable callback the caller implements to report push connection state and to push a byte
 * payload.
 */
package com.didi.sdk.psgroutechooser.callbacks;

import android.content.Context;

import java.io.Serializable;

/**
 * 长连接推送能力，由调用方提供
 */
public interface IPushAbilityProvider extends Serializable {

    boolean isPushConnected();

    void doPush(Context context, byte[] bytes);
}
