// Stand-in for Apache Weex's org.apache.weex.ui.component.WXScroller: a vertically scrolling container.
package org.apache.weex.ui.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;

public class WXScroller extends WXVContainer<ViewGroup> {
    public WXScroller(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ViewGroup initComponentHostView(Context context) {
        // Always vertical here; Weex also builds horizontal scrollers from scroll-direction.
        return new ScrollView(context);
    }
}
