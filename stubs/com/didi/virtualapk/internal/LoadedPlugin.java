/*
 * Stand-in for the plugin framework's loaded plugin (com.didi.virtualapk.internal.LoadedPlugin, VirtualAPK). No
 * plugin is loaded in this build, so none of these exists at run time.
 */
package com.didi.virtualapk.internal;

import android.content.res.Resources;

public class LoadedPlugin {
    private final String location;
    private final Resources resources;

    protected LoadedPlugin(String location, Resources resources) {
        this.location = location;
        this.resources = resources;
    }

    public String getLocation() {
        return location;
    }

    public Resources getResources() {
        return resources;
    }
}
