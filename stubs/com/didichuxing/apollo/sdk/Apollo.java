/*
 * Stand-in for the Apollo remote-toggle SDK. Nothing is fetched: a toggle is open only when the
 * system property "apollo.<name>" is "true" (else it takes the default given by the caller, or
 * closed), and an experiment answers its callers' defaults, or for a text parameter the system property
 * "apollo.<name>.<param>" where it is given.
 */
package com.didichuxing.apollo.sdk;

public class Apollo {
    /** Toggles come from settings read on each call and never change, so listeners are not called. */
    public static void addToggleStateChangeListener(
            com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener listener) {
    }

    public static void removeToggleStateChangeListener(
            com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener listener) {
    }

    public static IToggle getToggle(String name) {
        return getToggle(name, false);
    }

    public static IToggle getToggle(String name, boolean defaultAllow) {
        String setting = System.getProperty("apollo." + name);
        final boolean allow = setting != null ? Boolean.parseBoolean(setting) : defaultAllow;
        final String known = setting != null ? name : "";
        return new IToggle() {
            @Override
            public String getName() {
                return known;
            }

            @Override
            public boolean allow() {
                return allow;
            }

            @Override
            public IExperiment getExperiment() {
                return new IExperiment() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public <T> T getParam(String key, T defaultValue) {
                        String param = System.getProperty("apollo." + name + "." + key);
                        return param != null && defaultValue instanceof String ? (T) param : defaultValue;
                    }
                };
            }
        };
    }
}
