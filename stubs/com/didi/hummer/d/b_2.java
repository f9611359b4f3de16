/*
 * Stand-in for one register that the Hummer annotation processor generates (com.didi.hummer.d.b_2, an obfuscated
 * name): it would export the base components of the app to a page's JS context; with no JS engine here it only names them.
 */
package com.didi.hummer.d;

import com.didi.hummer.context.HummerContext;

public class b_2 {
    public static void a(HummerContext context) {
        context.getJsContext().export("b_2");
    }
}
