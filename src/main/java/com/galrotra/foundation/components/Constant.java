/*
 * Holds a process-wide debug flag that callers switch through setDebugable; the constructor's
 * Boolean.FALSE branch never runs.
 */
package com.galrotra.foundation.components;

import com.didi.hotpatch.Hack;

public class Constant {
    
    /**
     * Plain static field, not volatile; the adapter's placeholder row reads it to choose its size.
     */
    public static boolean DEBUG = false;
    
    public static void setDebugable(boolean debugable) {
        Constant.DEBUG = debugable;
    }
    
    public Constant() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    
}
