package com.didi.carmate.common.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.didi.carmate.common.base.ui.BtsOpHost;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.theonebts.operation.common.OpManager;
import com.didi.theonebts.operation.common.PageIdRegistry;
import com.didi.theonebts.operation.impl.OpErrorCallback;
import com.didi.theonebts.operation.impl.OpSuccessCallback;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Joins one op host (an activity or a fragment) to OpManager: the host's op events (its page id and
 * fields) show the page's ops over its activity, op listeners run when an event fires, and a
 * PopFinishEvent is posted once ops of the page have been shown.
 */
public class OpHelper {

    private static final String TAG = "OpHelper";

    /**
     * Key of the op fields (the event's args, comma separated) in the request params.
     */
    public static final String PARAM_OP_FIELDS = "op_fields";

    private final BtsOpHost host;
    /**
     * When false the helper does not show ops over the activity on its own: the host loads them.
     */
    private final boolean attach;
    private final Map<String, String> params = new HashMap<>();
    private final List<OpListener> listeners = new ArrayList<>();
    private final Set<String> pendingEvents = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String businessId;
    private boolean visible = true;
    private boolean destroyed = false;

    public OpHelper(BtsOpHost host) {
        this(host, true);
    }

    public OpHelper(BtsOpHost host, boolean attach) {
        this.host = host;
        this.attach = attach;
        String pageId = PageIdRegistry.getPageId(host.getClass());
        businessId = pageId != null ? pageId : "";
    }

    public String getBusinessId() {
        return businessId;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * The event names the page (its op page id); args are the op fields asked for.
     */
    public void sendEvent(String event, String... args) {
        if (destroyed || TextUtils.isEmpty(event)) {
            return;
        }
        businessId = event;
        PageIdRegistry.registerPageId(host.getClass(), event);
        if (args != null && args.length > 0) {
            params.put(PARAM_OP_FIELDS, TextUtils.join(",", args));
        }
        Logger.get().info(TAG, StringUtils2.concat("sendEvent ", event));
        Activity activity = getActivity();
        if (attach && visible && activity != null) {
            OpManager.getInstance().showOp(host.getClass(), activity, new HashMap<>(params), false, false);
        }
        trigger();
    }

    /**
     * Fires the event on the main thread after the current work; a cancelEvent before then drops
     * it. Listeners run only when the page is on top.
     */
    public void postEvent(final String event, final Boolean isTop) {
        if (destroyed || TextUtils.isEmpty(event)) {
            return;
        }
        pendingEvents.add(event);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || !pendingEvents.remove(event)) {
                    return;
                }
                if (Boolean.TRUE.equals(isTop)) {
                    trigger();
                }
            }
        });
    }

    public void cancelEvent(String event) {
        pendingEvents.remove(event);
    }

    public void loadOps(List<BtsOpBean> ops) {
        loadOps(ops, null, null);
    }

    public void loadOps(List<BtsOpBean> ops, OpSuccessCallback successCallback, OpErrorCallback errorCallback) {
        Activity activity = getActivity();
        if (destroyed || activity == null) {
            if (errorCallback != null) {
                errorCallback.onError(new IllegalStateException("op host gone"));
            }
            return;
        }
        try {
            OpManager.getInstance().parseOpBeans(host.getClass(), ops, activity);
        } catch (RuntimeException e) {
            Logger.get().info(TAG, StringUtils2.concat("loadOps failed ", e.toString()));
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
            return;
        }
        if (successCallback != null) {
            successCallback.onSuccess();
        }
        EventBusHelper.getInstance().post(new OpEvents.PopFinishEvent(businessId));
    }

    /**
     * Marks the page's shown ops as gone; the next event parses them again.
     */
    public void clearOps() {
        OpManager.getInstance().markDestroyed(host.getClass());
    }

    public void addListener(OpListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OpListener listener) {
        listeners.remove(listener);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            clearOps();
        }
    }

    public void destroy() {
        destroyed = true;
        pendingEvents.clear();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        clearOps();
    }

    private void trigger() {
        if (listeners.isEmpty()) {
            return;
        }
        List<OpListener> copy = new ArrayList<>(listeners);
        Collections.sort(copy, new Comparator<OpListener>() {
            @Override
            public int compare(OpListener a, OpListener b) {
                return b.priority() - a.priority();
            }
        });
        for (OpListener listener : copy) {
            listener.onTrigger();
        }
    }

    private Activity getActivity() {
        if (host instanceof Activity) {
            return (Activity) host;
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        return null;
    }
}
