/*
 * Carries one public string field, pid, which callers read and write directly.
 */
package com.didi.kdlogin.net.pojo;

import com.didi.hotpatch.Hack;

public class KDInfo {
    public String pid;

    public KDInfo() {
        // Boolean.FALSE unboxes to false, so this branch never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
