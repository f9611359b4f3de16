package com.didi.galrotra.framework.api.push;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.didi.galrotra.framework.api.push.manager.PushSubscriber;

/**
 * Wraps the push SDK so callers deal only in PushSubscriber and PushMessage.
 */
public interface PushHelper {

    /**
     * 注册推送监听
     *
     * @param subscriber Subscriber
     */
    void registerPush(PushSubscriber subscriber);

    /**
     * 反注册推送监听
     *
     * @param subscriber Subscriber
     * @return 是否反注册成功
     */
    boolean unregisterPush(PushSubscriber subscriber);

    /**
     * Same as registerPush.
     */
    default void registerPush2(PushSubscriber subscriber) {
        registerPush(subscriber);
    }

    /**
     * Same as unregisterPush.
     */
    default boolean unregisterPush2(PushSubscriber subscriber) {
        return unregisterPush(subscriber);
    }

    /**
     * 从Bundle中读取小米推送消息内容
     *
     * @param bundle Bundle
     * @return 小米消息
     */
    @Nullable
    String getPushMessageContent(Bundle bundle);

    /**
     * 推送是否已连接
     *
     * @return 是否已连接
     */
    boolean isConnected();

    /**
     * 用于启动推送服务
     *
     * @param context Context
     */
    void startPushService(Context context);

    /**
     * 用于关闭推送服务
     *
     * @param context Context
     */
    void stopPushService(Context context);

    /**
     * 发送推送消息
     *
     * @param index   int
     * @param key     byte[]
     * @param context Context
     */
    void sendPushMessage(int index, byte[] key, Context context);
}
