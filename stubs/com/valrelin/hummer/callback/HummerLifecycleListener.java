/*
 * Stand-in for the Hummer container's page events (com.valrelin.hummer.callback.HummerLifecycleListener).
 */
package com.valrelin.hummer.callback;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;

public interface HummerLifecycleListener {
    void onParamError(Exception e);

    void onPageRenderSucceed(HummerContext ctx, JSValue engine);

    void onPageRenderFailed(Exception e);

    void onEvaluateAfter(HummerContext ctx, JSValue engine);
}
