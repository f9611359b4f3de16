/*
 * Weex scroller subclass with its own NAME constant; it adds no behaviour and passes its
 * constructor arguments unchanged to WXScroller.
 */
package com.didi.chameleon.weex.component;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXScroller;
import org.apache.weex.ui.component.WXVContainer;

public class BtsWeexScroller extends WXScroller {

    public static final String NAME = "beatles-scroller";

    public BtsWeexScroller(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
