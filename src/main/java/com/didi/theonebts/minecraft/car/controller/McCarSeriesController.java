/*
 * Loads one car series' detail for a McCarSeriesListView and follows the host lifecycle. setView
 * stores the view and starts the load; on success the data is kept and bound to the view, and on
 * failure the error view gets a retry that repeats the load. onCreate2 registers with the default
 * EventBus, and onDestroy3 unregisters and drops the activity, which the load callbacks check
 * before touching the view.
 */
package com.didi.theonebts.minecraft.car.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.View;

import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.model.McCarSeriesData;
import com.didi.theonebts.minecraft.car.store.McCarSeriesStore;
import com.didi.theonebts.minecraft.car.ui.view.McCarSeriesListView;
import com.didi.theonebts.minecraft.feed.callback.FeedFactory;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class McCarSeriesController implements LifecycleCallback {

    protected Activity activity;
    private McCarSeriesStore store;
    private McCarSeriesListView view;
    private McCarSeriesData data;
    private String seriesId;

    public McCarSeriesController(Activity activity, String seriesId) {
        this(activity, null, seriesId);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public McCarSeriesController(Activity activity, @Nullable Bundle savedInstanceState, String seriesId) {
        this.activity = activity;
        this.store = new McCarSeriesStore(activity);
        this.seriesId = seriesId;
    }

    @Override
    public void onCreate2() {
        EventBus.getDefault().register(this);
    }

    public void setView(McCarSeriesListView view) {
        this.view = view;
        // The load starts on every call, so setting a view again reloads the detail.
        loadData();
    }

    private void loadData() {
        view.showLoading(true);
        store.loadDetail(seriesId, new McCarSeriesStore.DetailListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onDetailLoaded(McCarSeriesData data) {
                // Results that arrive after onDestroy3 nulled the activity, or while the activity
                // is finishing, leave the view untouched.
                if (view != null && activity != null && !activity.isFinishing()) {
                    view.showLoading(false);
                    McCarSeriesController.this.data = data;
                    view.bindData(data);
                }
            }

            @Override
            public void onDetailFailed(int errNo, String errMsg) {
                if (view != null && activity != null && !activity.isFinishing()) {
                    // The retry listener calls loadData again, which shows loading and sends a new
                    // request for the same series id.
                    view.getLoadingView().setRetryListener(new View.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });
                    view.showError(true);
                }
            }
        });
    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause3() {

    }

    public void handleIntent(Intent intent) {

    }

    @Override
    public void onDestroy3() {
        // Pairs with the registration in onCreate2; after this, hide_dp_bt events no longer reach
        // this object.
        EventBus.getDefault().unregister(this);
        activity = null;
    }

    // 隐藏底部按钮
    @Subscriber(tag = "hide_dp_bt")
    @Keep
    public void hideDpBtEvent(FeedFactory feedFactory) {
        // Before setView there is no view, and the event is ignored.
        if (view != null) {
            view.hideDianping();
        }
    }
}
