/*
 * Fragment base that stays on the event bus from onCreate to onDestroy, while its OpHelper lives
 * only as long as the view. The helper is built from the host field with the second OpHelper
 * argument set to false. onResume shows the ops and onPause hides them, keeping the resumed flag
 * in step. Pop-finish events are logged with the helper's business id, or with an empty one when
 * no helper exists.
 */
package com.didi.carmate.common.base.ui;

import android.os.Bundle;
import android.view.View;

import com.didi.carmate.common.dispatcher.DispatchCallback;
import com.didi.carmate.common.operation.OpHelper;
import com.didi.carmate.common.operation.OpEvents;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class IBtsBlordAbsFragmentCallback extends LifecycleFragment implements DispatchCallback {

    protected OpHelper opHelper;

    /**
     * True only between onResume and onPause. Subclasses can read it.
     */
    protected boolean resumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When host is still null at this point, no helper is built for this view. Resume and
        // pause then leave op visibility unchanged until the view is created again.
        if (opHelper == null && host != null) {
            opHelper = new OpHelper(host, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (opHelper != null) {
            opHelper.setVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (opHelper != null) {
            opHelper.setVisible(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying and clearing the helper here means the next onViewCreated builds a fresh one.
        // The event bus registration stays in place until onDestroy.
        if (opHelper != null) {
            opHelper.destroy();
            opHelper = null;
        }
    }

    public void logOpPopFinish() {
        String businessId = "";
        // Logs an empty business id when the event arrives while no view, and so no helper,
        // exists.
        if (opHelper != null) {
            businessId = opHelper.getBusinessId();
        }
        Logger.get().info("IBtsBlordAbsFragmentCallback", StringUtils2.concat("businessId: ", businessId, " onOpPopFinish"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void opPopFinish(OpEvents.PopFinishEvent event) {
        logOpPopFinish();
    }
}
