/*
 * Stand-in for the plugin framework's hook run on a finished download (com.didi.virtualapk.download.PreDexOptHandler).
 */
package com.didi.virtualapk.download;

public interface PreDexOptHandler {
    boolean handleModule(Module module) throws Exception;
}
