/*
 * Returns the one shared instance of the given GPushHandler class, kept by SingletonHolder.
 */
package com.didi.sdk.push.getui;

import com.didi.sdk.push.getui.handle.GPushHandler;
import com.didi.sdk.util.SingletonHolder;

public class GPushHandleFactory {

    public static GPushHandler getInstance(Class<? extends GPushHandler> handlerClass) {
        return SingletonHolder.getInstance(handlerClass);
    }
}
