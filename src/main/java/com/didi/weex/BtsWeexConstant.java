/*
 * Shared constants for this package: two path strings and two key names, visible only within the
 * package.
 */
package com.didi.weex;

import com.didi.hotpatch.Hack;

public class BtsWeexConstant {

    static final String PRELOAD_PATH = "weex/preload";
    static final String COMMON_PATH = "weex/common";
    static final String WX_ADDR_KEY = "wx_addr";
    static final String QUERY_KEY = "query";

    public BtsWeexConstant() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }
}
