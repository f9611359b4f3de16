package com.didi.carmate.common.dreambox.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import com.didi.carmate.common.dreambox.event.DreamBoxEventListener;
import com.didi.carmate.microsys.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The holder of a DreamBox template (a page part that the server describes): it renders the template
 * of the given id with the given data. This build has no DreamBox template engine and downloads no
 * template, so a load ends as a render failure: the caller's listener hears it and the page keeps
 * its native views.
 */
public class BtsDreamBoxView extends FrameLayout {

    private static final String TAG = "BtsDreamBoxView";

    /** Told when the template could not be rendered. */
    public interface RenderFailListener {
        void onRenderFail();
    }

    public BtsDreamBoxView(Context context) {
        super(context);
    }

    public BtsDreamBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsDreamBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The listeners of the template's events (by event name), for a template engine to call. */
    private final Map<String, DreamBoxEventListener> eventListeners = new HashMap<>();

    /** Same as load; the template would follow the owner's lifecycle. */
    public void render(String templateId, Object data, RenderFailListener listener, Lifecycle lifecycle) {
        load(templateId, data, listener);
    }

    /** Listens to an event (such as a button's click) that the template sends. */
    public void addEventListener(String event, DreamBoxEventListener listener) {
        eventListeners.put(event, listener);
    }

    public void loadTemplate(String templateId, Object data, RenderFailListener listener) {
        load(templateId, data, listener);
    }

    /** The scene code and params a template engine would report with; this build has no engine. */
    public void setExtraParams(String scene, Map<String, Object> params) {
    }

    /** Renders the template with the data (a gson model that the template binds); fails without an engine. */
    public void load(String templateId, Object data, final RenderFailListener listener) {
        Logger.get().info(TAG, "no template engine for " + templateId);
        removeAllViews();
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRenderFail();
                }
            });
        }
    }
}
