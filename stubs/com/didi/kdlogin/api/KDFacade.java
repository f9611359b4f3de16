/*
 * Stand-in for the KD (designated-driver) login SDK's facade. It fetches no KD account: an update
 * request is answered at once with a failure to the listeners, and no KD pid is known.
 */
package com.didi.kdlogin.api;

import android.content.Context;

import com.didi.kdlogin.listener.KdInfoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KDFacade {
    private static final KDFacade INSTANCE = new KDFacade();

    private final List<KdInfoListener.KDListener> listeners = new CopyOnWriteArrayList<>();
    private boolean test;
    private String baseKDUrl;
    private String testKDUrl;

    public static KDFacade getIns() {
        return INSTANCE;
    }

    public void addKDListener(KdInfoListener.KDListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public void setBaseKDUrl(String url) {
        baseKDUrl = url;
    }

    public void setTestKDUrl(String url) {
        testKDUrl = url;
    }

    public void upDateKDInfo(Context context, String clientId, String model, String phone, String token,
                             KdInfoListener.KDListener listener) {
        String msg = "KD account service not available";
        if (listener != null) {
            listener.onFail(-1, msg);
        }
        for (KdInfoListener.KDListener l : listeners) {
            l.onFail(-1, msg);
        }
    }

    public String getPid(Context context) {
        return null;
    }
}
