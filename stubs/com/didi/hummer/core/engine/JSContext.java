/*
 * Stand-in for the Hummer engine's JS context (com.didi.hummer.core.engine.JSContext): the classes exported to the
 * page's JS (there is no JS engine here to run them).
 */
package com.didi.hummer.core.engine;

import java.util.ArrayList;
import java.util.List;

public class JSContext implements JSValue {
    private final List<String> exported = new ArrayList<>();

    public void export(String name) {
        exported.add(name);
    }

    public List<String> getExported() {
        return exported;
    }
}
