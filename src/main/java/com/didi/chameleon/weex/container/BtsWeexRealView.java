/*
 * Weex view that lets several ActionCallback listeners observe its render events. render resolves
 * the URL, tells each listener through onLoadUrl, then renders. Render success, finish requests
 * and degrade requests are passed to the listeners in the order they were added. Null entries in
 * the list are skipped.
 */
package com.didi.chameleon.weex.container;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.carmate.framework.web.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BtsWeexRealView extends CmlWeexView {

    private List<ActionCallback> listeners = new ArrayList<>(1);

    public BtsWeexRealView(Context context) {
        super(context);
    }

    public BtsWeexRealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsWeexRealView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addListener(ActionCallback callback) {
        listeners.add(callback);
    }

    public void removeListener(ActionCallback callback) {
        listeners.remove(callback);
    }

    @Override
    public void render(String url, HashMap<String, Object> params) {
        // Listeners receive the resolved URL, not the one passed in, and are told before rendering
        // starts.
        url = UrlHelper.getInstance().resolveUrl(getContext(), url);

        for (ActionCallback callback : listeners) {
            if (callback != null) {
                callback.onLoadUrl(url);
            }
        }

        super.render(url, params);
    }

    @Override
    public void onDegradeToH5(String url, int what) {
        // With at least one listener, the listeners fully replace the default H5 degrade, and the
        // url and what arguments go unused. Only with an empty list does the base class handle it.
        if (!listeners.isEmpty()) {
            for (ActionCallback callback : listeners) {
                if (callback != null) {
                    callback.onDegree();
                }
            }

            return;
        }

        super.onDegradeToH5(url, what);
    }

    @Override
    public void finishSelf() {
        for (ActionCallback callback : listeners) {
            if (callback != null) {
                callback.onCallFinish();
            }
        }
    }

    @Override
    public void onRenderSuccess() {
        for (ActionCallback callback : listeners) {
            if (callback != null) {
                callback.onLoadFinish();
            }
        }

        // Listeners hear of success before the base class handles it.
        super.onRenderSuccess();
    }

    public interface ActionCallback {
        void onLoadUrl(String url);

        void onDegree();

        void onLoadFinish();

        void onCallFinish();
    }
}
