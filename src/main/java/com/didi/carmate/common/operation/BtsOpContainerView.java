/*
 * Operation container that hosts a BtsDynamicFrameLayout filling the whole view and forwards its
 * page events to a ContainerCallback. loadUrl binds the layout to a url and starts it. reload
 * restarts it and subscribes to EventBus, and release unsubscribes and stops it. Handlers run on
 * the main thread and act only on events whose id matches this layout, so several containers can
 * share one bus.
 */
package com.didi.carmate.common.operation;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.carmate.common.h5.communicate.CommunicateEvents;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.widget.dynamic.BtsDynamicFrameLayout;
import com.didi.carmate.microsys.Logger;
import com.didi.theonebts.operation.impl.BtsOpCmlContainer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BtsOpContainerView extends BtsOpCmlContainer {
    private BtsDynamicFrameLayout dynamicLayout;
    /**
     * Handle from bindLifecycle, null until loadUrl runs.
     */
    private BtsDynamicFrameLayout.LifecycleHandle dynamicCallback;
    private ContainerCallback containerCallback;

    public BtsOpContainerView(Context context) {
        super(context);
        dynamicLayout  = new BtsDynamicFrameLayout(context);

        addView(dynamicLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void loadUrl(String url) {
        // Each call rebinds and replaces the previous handle; reload and release act on the latest
        // one.
        dynamicCallback = dynamicLayout.bindLifecycle(url);
        dynamicCallback.start();
    }

    @Override
    public void reload() {
        // Before loadUrl there is no handle, so reload only registers for events.
        if(dynamicCallback != null) {
            dynamicCallback.start();
        }

        // Registration happens here, not in loadUrl, so the @Subscribe handlers receive nothing
        // until reload is called.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    public void release() {
        EventBusHelper.getInstance().unregister(this);

        if(dynamicCallback != null) {
            dynamicCallback.stop();
        }
    }

    @Override
    public void setContainerCallback(ContainerCallback callback) {
        this.containerCallback = callback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onLoadFinish(CommunicateEvents.LoadFinishEvent e) {
        // Events carrying another layout's id are ignored.
        if(!dynamicLayout.matchesId(e.id)) return ;

        Logger.getService().info("onLoadFinish");
        // With no callback set, the event is only logged.
        if(containerCallback != null) {
            containerCallback.onLoadFinish(e.result);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onFinishCall(CommunicateEvents.FinishCallEvent e) {
        if(!dynamicLayout.matchesId(e.id)) return ;

        Logger.getService().info("onFinishCall");
        if(containerCallback != null) {
            containerCallback.onFinish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onHideCloseBtn(CommunicateEvents.HideCloseBtnEvent e) {
        if(!dynamicLayout.matchesId(e.id)) return ;

        Logger.getService().info("onHideCloseBtn");
        if(containerCallback != null) {
            containerCallback.onHideCloseButton();
        }
    }
}
