/*
 * Gives a fragment an OpHelper that lives as long as its view. The helper is built in
 * onViewCreated using shouldAttachOp, and destroyed and cleared in onDestroyView. Event bus
 * registration covers the same span. The forwarding methods for events, ops, listeners, visibility
 * and parameters do nothing while no view exists. onPause hides the ops, and in this class only
 * setOpVisible can show them again.
 */
package com.didi.carmate.common.base.ui;

import android.os.Bundle;
import android.view.View;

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
 * Providing Operation Service
 */

public abstract class BtsBaseOpFragment extends BaseFragment implements BtsOpHost {

    private OpHelper opHelper;

    /**
     * Subclasses return false to change the second argument given to the OpHelper constructor.
     */
    protected boolean shouldAttachOp() {
        return true;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView clears the field, so a later onViewCreated on the same instance builds a
        // new helper.
        if (opHelper == null) {
            opHelper = new OpHelper(this, shouldAttachOp());
        }
        // Avoids registering twice when a view is created again on the same instance.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (opHelper != null) {
            opHelper.setVisible(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters before destroying the helper, so no pop-finish event arrives while the
        // helper is being torn down.
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
        if (opHelper != null) {
            opHelper.destroy();
            // From here until the next onViewCreated, every forwarding method, including
            // putOpParam and setOpVisible, does nothing.
            opHelper = null;
        }
    }

    public void sendOpEventWithArgs(String event, String... args) {
        if (opHelper != null) {
            opHelper.sendEvent(event, args);
        }
    }

    @SuppressWarnings("unused")
    public void postOpEventIfTop(String event) {
        if (opHelper != null) {
            // Sends whether this fragment is on top, as reported by isOnTop, as the Boolean
            // argument of the post.
            if (isOnTop()) {
                opHelper.postEvent(event, Boolean.TRUE);
            } else {
                opHelper.postEvent(event, Boolean.FALSE);
            }
        }
    }

    @SuppressWarnings("unused")
    public void postOpEvent(String event, Boolean isTop) {
        if (opHelper != null) {
            opHelper.postEvent(event, isTop);
        }
    }

    @Override
    public String getBusinessId() {
        return opHelper != null ? opHelper.getBusinessId() : "";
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

    public void setOpVisible(boolean isShow) {
        if (opHelper != null) {
            opHelper.setVisible(isShow);
        }
    }

    public void putOpParam(String key, String value) {
        if (opHelper != null) {
            opHelper.putParam(key, value);
        }
    }

    public void logOpPopFinish() {
        Logger.get().info("BtsBaseOpFragment", StringUtils2.concat("businessId: ", getBusinessId(), " onOpPopFinish"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void opPopFinish(OpEvents.PopFinishEvent event) {
        logOpPopFinish();
    }
}
