package com.didi.carmate.common.push20;

import android.content.Context;

import com.didi.carmate.common.push20.handle.ComponentAction;

import java.util.Map;

/**
 * A page or a part of one that takes push 2.0 actions. Its type ("page" or a part's) and
 * attributes (order id, route id ... see AttrsBuilder) decide which actions reach it; its
 * ComponentAction handles them.
 */
public interface BtsPushComponent {

    String getPageId();

    Context getContext();

    boolean isResume();

    Map<String, Object> getAttrs();

    String getComponentType();

    ComponentAction getComponentAction();
}
