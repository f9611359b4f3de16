// Stand-in for Apache Weex's org.apache.weex.ui.component.WXVContainer: a component holding child components.
package org.apache.weex.ui.component;

import android.view.ViewGroup;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;

import java.util.ArrayList;
import java.util.List;

public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    private final List<WXComponent> children = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public void addChild(WXComponent child) {
        children.add(child);
        // Attaches the view at once, where Weex's addChild only lists the child.
        getHostView().addView(child.getHostView());
    }

    public int getChildCount() {
        return children.size();
    }
}
