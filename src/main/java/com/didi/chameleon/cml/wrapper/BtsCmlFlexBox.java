/*
 * Adapts a Chameleon activity to the FlexBox interface. Identity, navigation and URL queries go to
 * the activity, and messages written through getWriter are routed back to JavaScript. Lifecycle
 * and page events arrive at the public callback field. It passes each one first to the callbacks
 * given to the constructor, then to a built-in adapter that reports page states to the
 * BtsH5Communicate set by setCommunicate. Until a communicate is set, those reports are skipped,
 * but the adapter's first-resume flag still advances.
 */
package com.didi.chameleon.cml.wrapper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.carmate.common.h5.communicate.BtsH5Communicate;
import com.didi.carmate.flexbox.FlexBox;
import com.didi.carmate.flexbox.FlexBoxCallback;
import com.didi.carmate.flexbox.FlexBoxCallbackAdapter;
import com.didi.carmate.flexbox.message.FlexBoxMessage;
import com.didi.chameleon.cml.container.BtsAbsChameleonAty;
import com.didi.chameleon.cml.module.BtsCmlOldProModule;
import com.didi.chameleon.sdk.CmlEngine;
import com.didi.chameleon.sdk.module.CmlCallback;

import java.util.ArrayList;
import java.util.List;

public class BtsCmlFlexBox implements FlexBox {
    private final BtsAbsChameleonAty activity;
    /**
     * Null until setCommunicate is called. The built-in adapter reads this field on every event
     * instead of capturing it, so setting it later still takes effect.
     */
    private BtsH5Communicate communicate;

    /**
     * Kept only for callers of getOrderId and setOrderId; nothing in this class reads it.
     */
    private String orderId;
    /**
     * Dispatcher for every FlexBox event on this box. It is built once in the constructor and not
     * reassigned in this class.
     */
    public FlexBoxCallback callback;

    public BtsCmlFlexBox(BtsAbsChameleonAty activity, List<? extends FlexBoxCallback> callbacks) {
        super();
        this.activity = activity;
        // Caller callbacks are copied first and the internal adapter is appended last, so on every
        // event the caller's handlers run before page-state reporting. A null callbacks list
        // leaves only the adapter.
        final List<FlexBoxCallback> callbackList = new ArrayList<>(2);
        if (callbacks != null) {
            for (FlexBoxCallback cb : callbacks) {
                callbackList.add(cb);
            }
        }
        callbackList.add(new FlexBoxCallbackAdapter() {
            // Makes the first resume of an activity host report no state. It is cleared after
            // every resume, even when no communicate is set.
            private boolean mIsFirst = true;

            @Override
            public void onResume(FlexBox h5App, boolean clickHome) {
                super.onResume(h5App, clickHome);

                if (communicate != null) {
                    // Worked case on an activity host: the first resume without a home press
                    // reports nothing, only onPageResumed; a later resume reports 2; a resume
                    // flagged clickHome reports 4, first or not.
                    if (clickHome) {
                        communicate.notifyPageState(4);
                    } else if (!mIsFirst || !h5App.isActivity()) {
                        communicate.notifyPageState(2);
                    }
                    communicate.onPageResumed();
                }
                mIsFirst = false;
            }

            @Override
            public void onPause(FlexBox h5App, boolean home) {
                super.onPause(h5App, home);
                // No state is reported while the activity is finishing, so a pause on the way out
                // sends neither 3 nor 1.
                if (!activity.isFinishing() && communicate != null) {
                    if (home) {
                        communicate.notifyPageState(3);
                    } else {
                        communicate.notifyPageState(1);
                    }
                }
            }
        });

        callback = new InnerFlexBoxCallbacks(callbackList);
    }

    public void setCommunicate(BtsH5Communicate communicate) {
        this.communicate = communicate;
    }

    /**
     * Passes each FlexBoxCallback event to a fixed list in order. Void events reach every
     * callback, while the two boolean events stop at the first true.
     */
    private class InnerFlexBoxCallbacks implements FlexBoxCallback {

        private List<FlexBoxCallback> callbacks;

        InnerFlexBoxCallbacks(List<FlexBoxCallback> callbacks) {
            this.callbacks = callbacks;
            // A null list is replaced by an empty one, so the dispatch loops need no null check.
            if (this.callbacks == null) {
                this.callbacks = new ArrayList<>(1);
            }
        }

        @Override
        public void onCreate(FlexBox flexBox, Intent intent) {
            for (FlexBoxCallback callback : callbacks) {
                callback.onCreate(flexBox, intent);
            }
        }

        @Override
        public void onResume(FlexBox flexBox, boolean clickHome) {
            for (FlexBoxCallback callback : callbacks) {
                callback.onResume(flexBox, clickHome);
            }
        }

        @Override
        public void onPause(FlexBox flexBox, boolean clickHome) {
            for (FlexBoxCallback callback : callbacks) {
                callback.onPause(flexBox, clickHome);
            }
        }

        @Override
        public void onDestroy(FlexBox flexBox) {
            for (FlexBoxCallback callback : callbacks) {
                callback.onDestroy(flexBox);
            }
        }

        @Override
        public void onPageStarted(FlexBox flexBox, String url) {
            for (FlexBoxCallback callback : callbacks) {
                callback.onPageStarted(flexBox, url);
            }
        }

        @Override
        public void onPageFinished(FlexBox flexBox, String url) {
            for (FlexBoxCallback callback : callbacks) {
                callback.onPageFinished(flexBox, url);
            }
        }

        @Override
        public boolean onPageError(FlexBox flexBox, int errorCode, int statusCode, String description) {
            boolean ret = false;
            for (FlexBoxCallback callback : callbacks) {
                // once a callback has handled the error, the rest are skipped
                ret = ret || callback.onPageError(flexBox, errorCode, statusCode, description);
            }
            return ret;
        }

        @Override
        public boolean overrideUrlLoading(FlexBox flexBox, String url) {
            boolean ret = false;
            for (FlexBoxCallback callback : callbacks) {
                // once a callback has handled the url, the rest are skipped
                ret = ret || callback.overrideUrlLoading(flexBox, url);
            }
            return ret;
        }

        @Override
        public void onFinishCall(FlexBox flexBox, boolean noFinishAnim) {
            for (FlexBoxCallback callback : callbacks) {
                callback.onFinishCall(flexBox, noFinishAnim);
            }
        }

        @Override
        public void onTitleSetCall(FlexBox flexBox, String title) {
            for (FlexBoxCallback callback : callbacks) {
                callback.onTitleSetCall(flexBox, title);
            }
        }

        @Override
        public void onResult(FlexBox flexBox, int requestCode, int resultCode, Intent data) {
            for (FlexBoxCallback callback : callbacks) {
                callback.onResult(flexBox, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public boolean isActivity() {
        return true;
    }

    @Override
    public boolean isView() {
        return false;
    }

    @Override
    public boolean isInDialog() {
        return false;
    }

    @Override
    public boolean isValid() {
        return activity.isValid();
    }

    @Override
    public void finishSelf() {
        activity.finishSelf();
    }

    @Override
    public void overrideAnim(int openEnter, int openExit) {
        activity.overrideAnim(openEnter, openExit);
    }

    @Override
    public String getTargetURL() {
        return activity.getTargetUrl();
    }

    @Override
    public String getCurrentURL() {
        return activity.getCurrentUrl();
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public Writer getWriter() {
        // A new Writer is built on each call. It reads the activity's current instance at write
        // time rather than capturing it.
        return new Writer() {
            @Override
            public void writeBack(FlexBoxMessage msg) {
                // Messages without a key are dropped, because the key selects both the pending
                // callback and the JavaScript method.
                if (TextUtils.isEmpty(msg.getKey())) {
                    return;
                }
                // A callback registered under this instance id and key receives the body directly.
                // Otherwise the body is pushed to JavaScript on the beatlesCommunicate module,
                // with the key as the method and no callback.
                CmlCallback<Object> cmlCallback = BtsCmlOldProModule.getOldProCallback(activity.instance.getInstanceId(), msg.getKey());
                if (cmlCallback != null) {
                    cmlCallback.onCallback(msg.getBody());
                } else {
                    CmlEngine.getInstance().callToJs(activity.instance, "beatlesCommunicate", msg.getKey(), msg.getBody(), null);
                }
            }
        };
    }

    @Override
    public void setPageResult(int resultCode, Intent intent) {

    }
}
