/*
 * Stand-in for the Hummer engine's page context (com.didi.hummer.context.HummerContext): the Android context of the
 * page, its namespace and its JS context.
 */
package com.didi.hummer.context;

import android.content.Context;
import android.content.ContextWrapper;

import com.didi.hummer.core.engine.JSContext;

public class HummerContext extends ContextWrapper {
    private final String namespace;
    private final JSContext jsContext = new JSContext();

    public HummerContext(Context base, String namespace) {
        super(base);
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }

    public JSContext getJsContext() {
        return jsContext;
    }
}
