/*
 * Fans push messages out to pages on the main thread. Messages come from dispatch callers and from
 * the PushDispatcher listener added in the constructor. dispatch moves itself to the main thread
 * and stores driver order status messages in PushHelper. It then calls every PushReceiver, and
 * after them the PushMsgListeners registered for the message's exact class, each group in
 * registration order. Listener lists are guarded by this object's lock and receivers by a
 * copy-on-write list, so registering during dispatch does not disturb a running loop.
 */
package com.didi.carmate.common.push;

import android.os.Looper;

import com.didi.carmate.microsys.Logger;
import com.didi.carmate.common.push.model.BtsDrvOrderStatusChangedMsg;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.sdk.util.UiThreadHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面订阅推送消息：页面按消息类型注册 PushMsgListener，或用 PushReceiver 收全部消息。
 * 消息在主线程按注册顺序分发；监听只收与注册类型完全相同的消息（子类消息不会发给父类的监听）。
 * 外推通道（PushDispatcher）收到的消息也从这里分发给页面。
 */
public final class PushManager {

    private static final String TAG = "BtsPushManager";

    private static final PushManager INSTANCE = new PushManager();

    /**
     * Keyed by exact message class, with each listener added once per class. unregister only
     * removes entries from a list; the list itself stays in the map.
     */
    private final Map<Class<?>, List<PushMsgListener>> mListeners = new HashMap<>();
    private final List<PushReceiver> mReceivers = new CopyOnWriteArrayList<>();

    private PushManager() {
        // Runs once, when the singleton is built at class initialization. The out-push extra
        // action runs before the message is dispatched.
        PushDispatcher.addPushListener(new PushDispatcher.PushListener<BtsPushMsg>() {
            @Override
            public void onPushEvent(BtsPushMsg model, Object... tags) {
                model.executeExtraAction4OutPush();
                dispatch(model);
            }
        });
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static PushManager get() {
        return INSTANCE;
    }

    /**
     * A null listener or class is ignored, and a listener already in the class's list is not added
     * again.
     */
    public synchronized void register(PushMsgListener listener, Class<? extends BtsPushMsg> msgClass) {
        if (listener == null || msgClass == null) {
            return;
        }
        List<PushMsgListener> list = mListeners.get(msgClass);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(msgClass, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(PushMsgListener listener, Class<? extends BtsPushMsg> msgClass) {
        List<PushMsgListener> list = mListeners.get(msgClass);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void addListener(PushMsgListener listener, Class<? extends BtsPushMsg> msgClass) {
        register(listener, msgClass);
    }

    public void removeListener(PushMsgListener listener, Class<? extends BtsPushMsg> msgClass) {
        unregister(listener, msgClass);
    }

    public void registerListener(PushMsgListener listener, Class<? extends BtsPushMsg> msgClass) {
        register(listener, msgClass);
    }

    public void unregisterListener(PushMsgListener listener, Class<? extends BtsPushMsg> msgClass) {
        unregister(listener, msgClass);
    }

    public void register(PushReceiver receiver) {
        if (receiver != null && !mReceivers.contains(receiver)) {
            mReceivers.add(receiver);
        }
    }

    public void unregister(PushReceiver receiver) {
        mReceivers.remove(receiver);
    }

    /**
     * 把消息发给订阅者，不在主线程时转到主线程。
     */
    public void dispatch(final BtsPushMsg msg) {
        if (msg == null) {
            return;
        }
        // Off the main thread, the message is posted and this method runs again on the main
        // thread, so everything below runs only there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(msg);
                }
            });
            return;
        }
        Logger.log().info(TAG, "dispatch " + msg.getClass().getSimpleName());
        if (msg instanceof BtsDrvOrderStatusChangedMsg) {
            // The message is saved before any subscriber runs, so a page handling it can already
            // read it from PushHelper.
            PushHelper.saveStatusMsg((BtsDrvOrderStatusChangedMsg) msg);
        }
        for (PushReceiver receiver : mReceivers) {
            receiver.onPushReceived(msg);
        }
        List<PushMsgListener> listeners;
        synchronized (this) {
            // The list is copied under the lock so listeners can register or unregister while the
            // loop below runs.
            List<PushMsgListener> list = mListeners.get(msg.getClass());
            listeners = list == null ? new ArrayList<PushMsgListener>() : new ArrayList<>(list);
        }
        for (PushMsgListener listener : listeners) {
            listener.onMsgReceived(msg);
        }
    }

    public interface PushMsgListener<T extends BtsPushMsg> {
        void onMsgReceived(T msg);
    }

    public interface PushReceiver {
        void onPushReceived(BtsPushMsg msg);
    }
}
