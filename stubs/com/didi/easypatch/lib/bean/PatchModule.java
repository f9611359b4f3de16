/*
 * Stand-in for the hot-patch SDK's patch description (com.didi.easypatch.lib.bean.PatchModule): which patch of
 * which app version, its file, and its SDK range (from the patch's meta data). No patch is ever downloaded here.
 */
package com.didi.easypatch.lib.bean;

import android.os.Bundle;

import com.didi.virtualapk.download.Module;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

public class PatchModule implements Serializable {
    private static final long serialVersionUID = 1L;

    public String moduleCode;
    public String version;
    public long versionLong;
    public String appVersion;
    public File modulePath;
    public boolean hasMeta;
    public int min_sdk;
    public int max_sdk;

    public PatchModule() {
    }

    /** A patch made from a downloaded module and its meta data (min_sdk, max_sdk). */
    public PatchModule(Module module, Bundle meta) {
        if (module != null) {
            moduleCode = module.moduleCode;
            version = module.version;
            versionLong = module.versionLong;
            appVersion = module.appVersion;
            modulePath = module.modulePath;
        }
        if (meta != null) {
            loadMeta(meta);
        }
    }

    public void loadMeta(Bundle meta) {
        min_sdk = meta.getInt("min_sdk", 0);
        max_sdk = meta.getInt("max_sdk", Integer.MAX_VALUE);
        hasMeta = true;
    }

    public boolean isAvailable() {
        return modulePath != null && modulePath.exists();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PatchModule)) {
            return false;
        }
        PatchModule p = (PatchModule) o;
        return versionLong == p.versionLong && Objects.equals(moduleCode, p.moduleCode) && Objects.equals(version, p.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(moduleCode, version, versionLong);
    }

    @Override
    public String toString() {
        return "PatchModule{" + moduleCode + " " + version + " for " + appVersion + "}";
    }
}
