package com.didi.carmate.common.safe.danger;

import android.os.Handler;
import android.os.Looper;

import com.didi.carmate.common.safe.center.model.BtsDangerInfo;
import com.didi.carmate.common.safe.helper.DangerTitleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个订单的危险事件计时标题：有监听者且危险事件带计时文案时，每秒回调一次 onTitle。
 */
class DangerStore {

    private static final long TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DangerTitleHelper.Callback> callbacks = new ArrayList<>();
    private BtsDangerInfo dangerInfo;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            CharSequence title = DangerTitleHelper.getDangerTitle(dangerInfo);
            if (title == null) {
                return;
            }
            for (DangerTitleHelper.Callback callback : new ArrayList<>(callbacks)) {
                callback.onTitle(title, dangerInfo);
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    /**
     * Adds the listener; the ticking goes on with the danger already known.
     */
    public void register(DangerTitleHelper.Callback callback) {
        register(callback, dangerInfo);
    }

    /**
     * Adds the listener and takes the danger of the latest data (null: no danger, the ticking
     * stops). A danger other than the one known is told to every listener.
     */
    public void register(DangerTitleHelper.Callback callback, BtsDangerInfo info) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        boolean changed = !DangerTitleHelper.isSameDanger(dangerInfo, info);
        dangerInfo = info;
        if (changed) {
            for (DangerTitleHelper.Callback cb : new ArrayList<>(callbacks)) {
                cb.onDangerInfoUpdate(info);
            }
        }
        handler.removeCallbacks(tick);
        if (!callbacks.isEmpty() && dangerInfo != null) {
            handler.post(tick);
        }
    }

    public void unregister(DangerTitleHelper.Callback callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty()) {
            handler.removeCallbacks(tick);
        }
    }
}
