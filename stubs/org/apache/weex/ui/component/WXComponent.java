// Stand-in for Apache Weex's org.apache.weex.ui.component.WXComponent: a native view behind one page node.
// The host view is made on first use; setProperty answers whether the component took the property.
package org.apache.weex.ui.component;

import android.content.Context;
import android.view.View;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final WXVContainer parent;
    private final BasicComponentData basicComponentData;
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.parent = parent;
        this.basicComponentData = basicComponentData;
    }

    protected abstract T initComponentHostView(Context context);

    /**
     * Refuses every key here; Weex's own setProperty applies common style keys, such as opacity or
     * background color, and returns true for them.
     */
    protected boolean setProperty(String key, Object param) {
        return false;
    }

    public void updateProperty(String key, Object param) {
        setProperty(key, param);
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public WXVContainer getParent() {
        return parent;
    }

    public BasicComponentData getBasicComponentData() {
        return basicComponentData;
    }

    public Context getContext() {
        return instance == null ? null : instance.getContext();
    }

    public T getHostView() {
        if (hostView == null) {
            hostView = initComponentHostView(getContext());
        }
        return hostView;
    }
}
