/*
 * Stand-in for the Hummer engine's options (com.didi.hummer.HummerConfig): the namespace a page runs in.
 */
package com.didi.hummer;

public class HummerConfig {
    private final String namespace;

    public HummerConfig(String namespace) {
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }
}
