/*
 * Stand-in for the Hummer engine's JS value (com.didi.hummer.core.engine.JSValue).
 */
package com.didi.hummer.core.engine;

public interface JSValue {
}
