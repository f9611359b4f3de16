/*
 * Stand-in for the plugin framework's downloaded module (com.didi.virtualapk.download.Module, VirtualAPK).
 */
package com.didi.virtualapk.download;

import java.io.File;

public class Module {
    public String moduleCode;
    public String version;
    public long versionLong;
    public String appVersion;
    public File modulePath;
    public boolean downloaded;

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isAvailable() {
        return downloaded && modulePath != null && modulePath.exists();
    }

    @Override
    public String toString() {
        return "Module{" + moduleCode + " " + version + "}";
    }
}
