/*
 * Adapts an embedded Chameleon view instance to the FlexBox interface. Identity, validity and URL
 * queries go to the view instance, and written messages are routed back to JavaScript the same way
 * as in the activity wrapper. It receives no FlexBox callbacks, so the host must call onCreate,
 * onResume, onPause and onDestroy itself. onCreate registers a home-key listener and onDestroy
 * removes it, so the two must be paired. Between them, the listener's flag lets pause and resume
 * report home-key transitions to the BtsH5Communicate given by setCommunicate.
 */
package com.didi.chameleon.cml.wrapper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.carmate.common.h5.communicate.BtsH5Communicate;
import com.didi.carmate.flexbox.FlexBox;
import com.didi.carmate.flexbox.message.FlexBoxMessage;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.framework.api.homekey.HomeKeyManager;
import com.didi.chameleon.cml.module.BtsCmlOldProModule;
import com.didi.chameleon.sdk.CmlEngine;
import com.didi.chameleon.sdk.ICmlViewInstance;
import com.didi.chameleon.sdk.module.CmlCallback;

public class BtsCmlViewFlexBox implements FlexBox {
    private final ICmlViewInstance viewInstance;
    private BtsH5Communicate communicate;
    /**
     * Makes the first resume report no state; later resumes without a home press report 2.
     */
    private boolean mIsFirst = true;
    private String orderId;

    public BtsCmlViewFlexBox(ICmlViewInstance viewInstance) {
        super();
        this.viewInstance = viewInstance;
    }

    public void setCommunicate(BtsH5Communicate communicate) {
        this.communicate = communicate;
    }

    @Override
    public Context getContext() {
        return viewInstance.getContext();
    }

    @Override
    public boolean isActivity() {
        return viewInstance.isActivity();
    }

    @Override
    public boolean isView() {
        return viewInstance.isView();
    }

    @Override
    public boolean isInDialog() {
        return viewInstance.isInDialog();
    }

    @Override
    public boolean isValid() {
        return viewInstance.isValid();
    }

    @Override
    public void finishSelf() {
        viewInstance.finishSelf();
    }

    @Override
    public String getTargetURL() {
        return viewInstance.getTargetURL();
    }

    @Override
    public String getCurrentURL() {
        return viewInstance.getCurrentURL();
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public Writer getWriter() {
        return new Writer() {
            @Override
            public void writeBack(FlexBoxMessage msg) {
                if (TextUtils.isEmpty(msg.getKey())) {
                    return;
                }
                // A callback registered for this instance id and key takes precedence; otherwise
                // the body goes to JavaScript under beatlesCommunicate.
                CmlCallback<Object> cmlCallback = BtsCmlOldProModule.getOldProCallback(viewInstance.getInstanceId(), msg.getKey());
                if (cmlCallback != null) {
                    cmlCallback.onCallback(msg.getBody());
                } else {
                    CmlEngine.getInstance().callToJs(viewInstance, "beatlesCommunicate", msg.getKey(), msg.getBody(), null);
                }
            }
        };
    }

    @Override
    public void overrideAnim(int openEnter, int openExit) {

    }

    @Override
    public void setPageResult(int resultCode, Intent intent) {

    }

    /**
     * Set by the home-key listener; the pause that follows reads it and the next onResume consumes
     * it, so one home press marks that pause and its return.
     */
    private boolean clickedHome = false;
    private HomeKeyManager.HomeKeyListener homeKeyEventListener = new HomeKeyManager.HomeKeyListener() {
        @Override
        public void onHomeKeyPressed() {
            clickedHome = true;
        }
    };

    public void onCreate() {
        // The service may be absent. In that case home presses are never seen, and every pause and
        // resume is reported as a normal one.
        HomeKeyManager manager = ServiceLocator.get(HomeKeyManager.class);
        if (manager != null) {
            manager.registerListener(homeKeyEventListener);
        }
    }

    public void onResume() {
        // Reading and clearing together means one home press counts for one resume only. Example:
        // home press, then the pause reports 3 and the resume 4; the next pause and resume report
        // 1 and then 2.
        boolean clickHome = clickedHome;
        clickedHome = false;
        if (communicate != null) {
            if (clickHome) {
                communicate.notifyPageState(4);
            } else if (!mIsFirst) {
                communicate.notifyPageState(2);
            }
            communicate.onPageResumed();
        }
        mIsFirst = false;
    }

    public void onPause() {
        // Pause only reads the flag: a home press seen here reports 3 and the following resume 4.
        boolean clickHome = clickedHome;
        // Nothing is reported once the view instance is no longer valid.
        if (isValid() && communicate != null) {
            if (clickHome) {
                communicate.notifyPageState(3);
            } else {
                communicate.notifyPageState(1);
            }
        }
    }

    public void onDestroy() {
        HomeKeyManager manager = ServiceLocator.get(HomeKeyManager.class);
        if (manager != null) {
            manager.unregisterListener(homeKeyEventListener);
        }
    }
}
