/*
 * Keeps one sticky channel per string key in a static map, so every caller of get with the same
 * key shares the same object. get is synchronized and creates the channel the first time a key is
 * asked for.
 */
package com.didi.carmate.common.livedata;

import androidx.lifecycle.MutableLiveData;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面之间按 key 传递数据的总线。每个 key 一个 {@link Channel}（粘性：后来的观察者也会收到最后一个值）。
 */
public final class LiveEventBus {

    private static final Map<String, Channel<?>> CHANNELS = new HashMap<>();

    private LiveEventBus() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> Channel<T> get(String key) {
        Channel<T> channel = (Channel<T>) CHANNELS.get(key);
        if (channel == null) {
            channel = new Channel<>();
            CHANNELS.put(key, channel);
        }
        return channel;
    }

    /**
     * 一个 key 的数据。post / fire 在主线程立即生效，在其他线程时转到主线程。
     */
    public static class Channel<T> extends MutableLiveData<T> {

        public void post(T value) {
            // setValue works only on the main thread. postValue hands the value over to it, and
            // several posts made before it runs keep only the last one.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(value);
            } else {
                postValue(value);
            }
        }

        public void fire(T value) {
            post(value);
        }
    }
}
