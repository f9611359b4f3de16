/*
 * Adapts a BtsWeexView to the DynamicView interface so a Weex page can be embedded as a child view
 * tied to an androidx Lifecycle. It observes the lifecycle from construction and forwards create,
 * resume, pause and destroy to both the real view and a BtsCmlViewFlexBox. render runs the create
 * step itself, so rendering works even before ON_CREATE arrives. Load-finish and finish-call
 * events from the page are posted on the event bus with the flexBox, and degrades go to the
 * registered DegreeListener.
 */
package com.didi.chameleon.weex.container;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.carmate.common.h5.communicate.CommunicateEvents;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.widget.dynamic.DynamicView;
import com.didi.carmate.flexbox.FlexBox;
import com.didi.carmate.microsys.Logger;
import com.didi.chameleon.cml.module.BtsCmlOldProModule;
import com.didi.chameleon.cml.wrapper.BtsCmlViewFlexBox;

/**
 * Weex动态View实现类。
 */
public class BtsWeexViewDynamic implements LifecycleObserver, DynamicView {
    private final Lifecycle lifecycle;
    private final BtsWeexView weexView;
    /**
     * Makes the explicit call from render and the ON_CREATE event together run the create step
     * only once.
     */
    private boolean isCreate;
    private DynamicView.DegreeListener listener;
    /**
     * Null until the first onCreate; until then getFlexBox returns null and bus events carry null.
     */
    private BtsCmlViewFlexBox flexBox;

    public BtsWeexViewDynamic(Context context, Lifecycle lifecycle) {
        weexView = new BtsWeexView(context);

        this.lifecycle = lifecycle;

        weexView.getRealView().addListener(new BtsWeexRealView.ActionCallback() {
            @Override
            public void onLoadUrl(String url) {
            }

            @Override
            public void onDegree() {
                degreeToH5();
            }

            @Override
            public void onLoadFinish() {
                EventBusHelper.getInstance().post(new CommunicateEvents.LoadFinishEvent(flexBox, true));
            }

            @Override
            public void onCallFinish() {
                EventBusHelper.getInstance().post(new CommunicateEvents.FinishCallEvent(flexBox));
            }
        });

        // Adding the observer brings it up to the lifecycle's current state, so ON_CREATE, and
        // ON_RESUME if the owner is already resumed, may be handled during this call.
        lifecycle.addObserver(this);
    }

    @Override
    public View getChildView() {
        return weexView;
    }

    @Override
    public FlexBox getFlexBox() {
        return flexBox;
    }

    @Override
    public void render(String url) {
        onCreate();
        weexView.getRealView().render(url, null);
    }

    @Override
    public void release() {
        // Removing the observer first means a later ON_DESTROY does not reach this object. The
        // flexBox is destroyed and the old-pro info is removed here instead.
        lifecycle.removeObserver(this);
        onDestroy();
    }

    @Override
    public void setInitListener(DynamicView.InitListener listener) {
        // The listener is not stored; it is invoked immediately.
        listener.onInit();
    }

    @Override
    public void setOnDegreeListener(DegreeListener listener) {
        this.listener = listener;
    }

    private void degreeToH5() {
        Logger.getLogger().info("degreeToH5");
        if (listener != null) {
            listener.onDegree();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        if (isCreate) {
            return;
        }

        isCreate = true;
        weexView.getRealView().onCreate();

        if (flexBox == null) {
            // The flexBox is built from the real view's instance and registered with the old-pro
            // module under that same instance, which onDestroy later removes.
            flexBox = new BtsCmlViewFlexBox(weexView.getRealView().getInstance());
            BtsCmlOldProModule.addOldProInfo(weexView.getRealView().getInstance(), flexBox, null, null);
        }

        flexBox.onCreate();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        if (flexBox != null) {
            flexBox.onResume();
        }
        weexView.getRealView().onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        if (flexBox != null) {
            flexBox.onPause();
        }
        weexView.getRealView().onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        // The removal by instance runs even if onCreate never did. The flexBox and the real view
        // are then destroyed in that order, the reverse of their creation.
        BtsCmlOldProModule.removeOldProInfo(weexView.getRealView().getInstance());

        if (flexBox != null) {
            flexBox.onDestroy();
        }
        weexView.getRealView().onDestroy();
    }
}
