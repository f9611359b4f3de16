/*
 * Stand-in for the plugin framework's loaded plugin (com.didi.virtualapk.internal.LoadedPlugin, VirtualAPK): the
 * plugin apk's package info, resources and class loader, made by the overridable create* steps. Plugin loading is
 * off in this build (PluginManager loads none); the steps answer the host's own resources and class loader.
 */
package com.didi.virtualapk.internal;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.didi.virtualapk.PluginManager;

import java.io.File;

public class LoadedPlugin {
    protected final PluginManager mPluginManager;
    protected final Context mHostContext;
    protected final String mLocation;
    protected PackageInfo mPackageInfo;
    protected Resources mResources;
    protected ClassLoader mClassLoader;

    protected LoadedPlugin(PluginManager pluginManager, Context context, File apk) throws Exception {
        mPluginManager = pluginManager;
        mHostContext = context;
        mLocation = apk.getAbsolutePath();
        mPackageInfo = context.getPackageManager().getPackageArchiveInfo(mLocation, PackageManager.GET_META_DATA);
        if (mPackageInfo == null) {
            mPackageInfo = new PackageInfo();
            mPackageInfo.applicationInfo = new ApplicationInfo();
        }
        mResources = createResources(context, apk);
        mClassLoader = createClassLoader(context, apk, new File(context.getFilesDir(), "plugin-libs"), context.getClassLoader());
    }

    /**
     * Returns the host's own resources, where VirtualAPK reads the resources out of the plugin
     * apk.
     */
    protected Resources createResources(Context hostContext, File apk) throws Exception {
        return hostContext.getResources();
    }

    /**
     * Returns the parent (the host's loader) unchanged, so no plugin class becomes loadable;
     * VirtualAPK builds a DexClassLoader over the apk instead.
     */
    protected ClassLoader createClassLoader(Context context, File apk, File libsDir, ClassLoader parent) throws Exception {
        return parent;
    }

    protected void exportNativeLibs(Context context, File apk, PackageInfo packageInfo, File outputDir) throws Exception {
    }

    protected Application makeApplication(boolean isPlugin, Instrumentation instrumentation) {
        return mPluginManager.getHostApplication();
    }

    public PluginManager getPluginManager() {
        return mPluginManager;
    }

    public String getLocation() {
        return mLocation;
    }

    public Resources getResources() {
        return mResources;
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }
}
