/*
 * Stand-in for one register that the Hummer annotation processor generates (com.didi.hummer.d.e_2, an obfuscated
 * name): it would export the platform bridges of the app to a page's JS context; with no JS engine here it only names them.
 */
package com.didi.hummer.d;

import com.didi.hummer.context.HummerContext;

public class e_2 {
    public static void a(HummerContext context) {
        context.getJsContext().export("e_2");
    }
}
