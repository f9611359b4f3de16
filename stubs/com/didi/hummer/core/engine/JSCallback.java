/*
 * Stand-in for the Hummer (JS-native) engine's JS function handle (com.didi.hummer.core.engine.JSCallback): native
 * code calls back into the page's JS with arguments.
 */
package com.didi.hummer.core.engine;

public interface JSCallback {
    Object call(Object... args);
}
