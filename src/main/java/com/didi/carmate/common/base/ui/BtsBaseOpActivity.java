/*
 * Gives an activity an OpHelper that lives from onCreate until onDestroy, and forwards every
 * operations call to it: sending and posting events, loading and clearing ops, and adding or
 * removing listeners. Every forwarding method does nothing while the helper is null, which is the
 * case before onCreate. For the same span, the activity is registered on the event bus, and
 * pop-finish events arrive on the main thread and are logged with the business id. Subclasses
 * override getOpPageId, getPageId and getAttrs to describe the page; all three return null here.
 */
package com.didi.carmate.common.base.ui;

import android.os.Bundle;

import com.didi.carmate.common.operation.OpHelper;
import com.didi.carmate.common.operation.OpEvents;
import com.didi.carmate.common.operation.OpListener;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.theonebts.operation.impl.OpErrorCallback;
import com.didi.theonebts.operation.impl.OpSuccessCallback;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * BtsBaseActivity for op
 */

public abstract class BtsBaseOpActivity extends BtsBaseActivity implements BtsOpHost {

    private OpHelper opHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.getInstance().register(this);
        // The helper is created only once. onDestroy does not clear the field.
        if (opHelper == null) {
            opHelper = new OpHelper(this);
        }
    }

    public void sendOpEventWithArgs(String event, String... args) {
        if (opHelper != null) {
            opHelper.sendEvent(event, args);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is destroyed after super.onDestroy, but the field keeps pointing to it. Calls
        // made after onDestroy therefore still reach the destroyed helper.
        if (opHelper != null) {
            opHelper.destroy();
        }
        EventBusHelper.getInstance().unregister(this);
    }

    @SuppressWarnings("unused")
    public void cancelOpEvent(String event) {
        if (opHelper != null) {
            opHelper.cancelEvent(event);
        }
    }

    public void postOpEventIfTop(String event) {
        if (opHelper == null) {
            return;
        }
        // Sends whether this activity is on top as the Boolean argument of the post.
        if (isOnTop()) {
            opHelper.postEvent(event, Boolean.TRUE);
        } else {
            opHelper.postEvent(event, Boolean.FALSE);
        }
    }

    public void postOpEvent(String event, Boolean isTop) {
        if (opHelper != null) {
            opHelper.postEvent(event, isTop);
        }
    }

    @Override
    public String getBusinessId() {
        // Returns an empty string, not null, before onCreate has created the helper.
        return opHelper != null ? opHelper.getBusinessId() : "";
    }

    /**
     * The op event the page sends when it opens (null where the page names none).
     */
    public String getOpPageId() {
        return null;
    }

    /** 另一版本的名字: 页面打开时发的运营事件, 页面覆写. */
    public String getOpPageName() {
        // Delegates to getOpPageId, so a subclass that overrides only getOpPageId changes both
        // methods.
        return getOpPageId();
    }

    /** 页面 id (push 2.0 按它投递动作), 页面覆写; 没有时为 null. */
    public String getPageId() {
        return null;
    }

    /** 页面属性 (订单号、路线号等, 见 AttrsBuilder), push 2.0 按它投递动作; 页面覆写. */
    public java.util.Map<String, Object> getAttrs() {
        return null;
    }

    /** 另一版本的名字: 展示运营浮层 (同 loadOps). */
    public void showOpPanel(List<BtsOpBean> ops) {
        loadOps(ops);
    }


    @Override
    @SuppressWarnings("unused")
    public void loadOps(List<BtsOpBean> ops) {
        if (opHelper != null) {
            opHelper.loadOps(ops);
        }
    }

    @Override
    @SuppressWarnings("unused")
    public void loadOps(List<BtsOpBean> ops, OpSuccessCallback successCallback, OpErrorCallback errorCallback) {
        if (opHelper != null) {
            opHelper.loadOps(ops, successCallback, errorCallback);
        }
    }

    @SuppressWarnings("unused")
    public void clearOps() {
        if (opHelper != null) {
            opHelper.clearOps();
        }
    }


    public void addOpListener(OpListener listener) {
        if (opHelper != null) {
            opHelper.addListener(listener);
        }
    }

    public void removeOpListener(OpListener listener) {
        if (opHelper != null) {
            opHelper.removeListener(listener);
        }
    }

    public void logOpPopFinish() {
        Logger.get().info("BtsBaseOpActivity", StringUtils2.concat("businessId: ", getBusinessId(), " onOpPopFinish"));
    }

    /**
     * EventBus finds this handler through the annotation. Keep stops code shrinking from removing
     * it, because nothing calls it directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void opPopFinish(OpEvents.PopFinishEvent event) {
        logOpPopFinish();
    }
}
