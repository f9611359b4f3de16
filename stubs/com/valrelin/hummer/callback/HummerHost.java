/*
 * Stand-in for the Hummer container's host (com.valrelin.hummer.callback.HummerHost): the screen that holds a
 * Hummer page registers its bridges and gives the page's options.
 */
package com.valrelin.hummer.callback;

import com.didi.hummer.HummerConfig;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.devtools.DevToolsConfig;

public interface HummerHost {
    void initHummerRegister(HummerContext context);

    DevToolsConfig getDevToolsConfig();

    HummerConfig getHummderConfig();

    String getNamespace();
}
