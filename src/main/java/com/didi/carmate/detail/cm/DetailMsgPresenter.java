/*
 * Rotates order notices through a DetailMsgView: setData copies the list and shows the first
 * entry, and with two or more entries a main-thread runnable advances index and reposts itself
 * every five seconds.
 */
package com.didi.carmate.detail.cm;

import android.os.Handler;
import android.os.Looper;

import com.didi.carmate.common.model.order.OrderNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息轮播: 多条消息时每 5 秒换下一条, 一条时只展示不轮播.
 */
public class DetailMsgPresenter {

    private static final long LOOP_INTERVAL = 5000L;

    private final DetailMsgView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OrderNotice> msgs = new ArrayList<>();
    private int role;
    private int index;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 messages, index runs 1, 2, 0, 1 and so on.
            index = (index + 1) % msgs.size();
            view.bindMsg(msgs.get(index));
            handler.postDelayed(this, LOOP_INTERVAL);
        }
    };

    public DetailMsgPresenter(DetailMsgView view) {
        this.view = view;
    }

    public void setData(List<? extends OrderNotice> list, int role) {
        // Removes any pending rotation first, so a repeated setData does not start a second loop.
        clear();
        this.role = role;
        if (list == null || list.isEmpty()) {
            return;
        }
        msgs.addAll(list);
        view.bindMsg(msgs.get(0));
        if (msgs.size() > 1) {
            handler.postDelayed(loop, LOOP_INTERVAL);
        }
    }

    public void clear() {
        handler.removeCallbacks(loop);
        msgs.clear();
        index = 0;
    }

    public int getRole() {
        return role;
    }
}
