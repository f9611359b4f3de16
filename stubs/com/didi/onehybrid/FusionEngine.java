/*
 * Stand-in for the hybrid (web container) SDK's engine (com.didi.onehybrid.FusionEngine): the
 * registry of native modules that pages may call, by the name the page uses.
 */
package com.didi.onehybrid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FusionEngine {

    private static final Map<String, Class<?>> EXPORTS = new ConcurrentHashMap<>();

    private static volatile BusinessAgent businessAgent = new BusinessAgent(null);

    private FusionEngine() {
    }

    /** Sets the app's agent; a null one leaves the default (which answers "nothing special"). */
    public static void setBusinessAgent(BusinessAgent agent) {
        if (agent != null) {
            businessAgent = agent;
        }
    }

    /** Never null: the default agent until the app sets its own. */
    public static BusinessAgent getBusinessAgent() {
        return businessAgent;
    }

    /** Registers a module class under the name pages call it by; a later one of the same name wins. */
    public static void export(String name, Class<?> moduleClass) {
        if (name != null && moduleClass != null) {
            EXPORTS.put(name, moduleClass);
        }
    }
}
