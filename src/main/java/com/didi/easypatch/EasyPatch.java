/*
 * Loads hot patches for an Android app and keeps a context's resources in line with a loaded
 * plugin. loadPatch runs only in the main process, fetches the patch module and its meta, then
 * installs dex code and then so libraries, each gated by an app-version and SDK-range check; a
 * failed step throws an Exception and stops the rest. insertHack and loadDexPatch decide on the
 * hack the same way, from a manifest meta-data flag that SDK 24 and up override. The resource
 * helpers look up the plugin registered under the package name plus ".easypatch", and
 * patchedAssets is the only shared state, guarded by its own lock.
 */
package com.didi.easypatch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Process;

import com.didi.easypatch.installer.AndroidNClassLoader;
import com.didi.easypatch.installer.DexInstaller;
import com.didi.easypatch.installer.SoInstaller;
import com.didi.easypatch.lib.bean.MetaBean;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.log.Logger;
import com.didi.easypatch.lib.util.UtilsHub;
import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.didi.virtualapk.utils.PluginUtil;
import com.didi.virtualapk.utils.ReflectUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class EasyPatch {

    public EasyPatch() {
        // 保留对 hack 类的引用
        if (Boolean.FALSE) {
            try {
                System.out.println(com.didi.hotpatch.Hack.class);
            } catch (Throwable igrone) {
            }
        }
    }

    /**
     * Manifest meta-data key read with a default of true, so hack insertion stays on unless the
     * app sets it to false.
     */
    private static final String INSERT_HACK_KEY = "insert_hack";
    /**
     * 记录被 patch 过 asset manager
     */
    private static Set<AssetManager> patchedAssets = new HashSet<>();

    /**
     * 判断当前 app 是否运行在主进程
     */
    public static boolean isMainProcess(Context context) {
        boolean isMainProcess = false;
        String currentProcessName = UtilsHub.getProcessNameByPid(context, Process.myPid());
        // The main process is the one named exactly after the package, so a null name or a
        // secondary process such as "com.example:remote" counts as not main.
        if (currentProcessName != null && currentProcessName.equals(context.getPackageName())) {
            isMainProcess = true;
        } else {
            Logger.log("Ignored, app started in process:" + currentProcessName);
        }
        return isMainProcess;
    }

    /**
     * 加载补丁
     */
    public static void loadPatch(Application application) throws Exception {
        // Patch presence is checked before the process, so a missing patch is reported even in a
        // secondary process.
        PatchModule patchModule = com.didi.easypatch.lib.PatchManager.getPatch(application);
        if (patchModule == null) {
            throw new Exception("Invalid patchModule");
        }
        if (!EasyPatch.isMainProcess(application)) {
            throw new Exception("loadPatch: not main process.");
        }
        MetaBean metaBean = com.didi.easypatch.lib.PatchManager.getPatchMeta(application, patchModule);
        if (metaBean == null) {
            Logger.log("meta bean is null");
            throw new Exception("meta bean is null");
        }
        // Dex is installed before so; if the dex step throws, native libraries are not loaded.
        loadDexPatch(application, patchModule, metaBean);
        loadSoPatch(application, patchModule, metaBean);
    }

    public static void insertHack(Application application) throws Exception {
        boolean needInsertHack = false;
        // checkMetaInsertHack and filter over 24 sdk
        ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(
                application.getPackageName(), PackageManager.GET_META_DATA);
        // No meta-data bundle at all also means insert; only an explicit false turns it off.
        needInsertHack = applicationInfo.metaData == null
                || applicationInfo.metaData.getBoolean(INSERT_HACK_KEY, true);
        // From SDK 24 the flag is ignored: insert_hack=false skips the hack on SDK 23 but not on
        // SDK 24.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            needInsertHack = true;
        }
        if (needInsertHack) {
            Logger.log("need insert hack");
            DexInstaller.performHack(application);
        }
    }

    private static void loadDexPatch(Application application, PatchModule patchModule, MetaBean currentPatchMeta) throws Exception {
        boolean needInsertHack = false;
        // checkMetaInsertHack and filter over 24 sdk
        ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(
                application.getPackageName(), PackageManager.GET_META_DATA);
        // Repeats insertHack's decision so the hack is only verified when insertHack would have
        // performed it.
        needInsertHack = applicationInfo.metaData == null
                || applicationInfo.metaData.getBoolean(INSERT_HACK_KEY, true);
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            needInsertHack = true;
        }
        //判断是否需要insert hack
        if (needInsertHack) {
            //判断是否 hack ok
            if (!DexInstaller.checkHack()) {
                // insert hack failed!!!!
                Logger.log("patch engine not effect!!, not find the hack class");
                // Throwing here skips both the version check and the dex load.
                throw new Exception("patch engine not effect!!, not find the hack class");
            }
        }

        // check version
        if (!checkVersion(application, currentPatchMeta)) {
            throw new Exception("checkVersion failed.");
        }

        //加载 dex 补丁
        DexInstaller.loadPatch(application, patchModule);
    }

    /**
     * 加载 so 补丁
     */
    private static void loadSoPatch(Application application, PatchModule patchModule, MetaBean currentPatchMeta) throws Exception {
        // check version
        if (!checkVersion(application, currentPatchMeta)) {
            // Same check as in loadDexPatch; with the same app and meta it gives the same result.
            throw new Exception("checkVersion failed.");
        }
        //加载 so
        SoInstaller.loadPatch(application, patchModule);
    }

    /**
     * 判断当前 App 是否符合更新条件
     *
     * @param currentPatchMeta 要更新的补丁的 meta bean
     */
    private static boolean checkVersion(Context context, MetaBean currentPatchMeta) {
        boolean ret = true;
        if (currentPatchMeta != null) {
            String appVersion = UtilsHub.getVersionNameAndCode(context);
            // The version string must match exactly and the SDK bounds are inclusive: with min_sdk
            // 21 and max_sdk 28, SDK 21 and 28 pass and 29 fails.
            if (currentPatchMeta.target_version.equals(appVersion)
                    && Build.VERSION.SDK_INT >= currentPatchMeta.min_sdk
                    && Build.VERSION.SDK_INT <= currentPatchMeta.max_sdk) {
                ret = true;
            } else {
                ret = false;
                Logger.log(String.format("App版本(%s)与补丁版本(%s)不一致", appVersion, currentPatchMeta.target_version));
            }
        } else {
            // Without meta there is nothing to compare against, so the patch is rejected.
            ret = false;
        }
        return ret;
    }

    public static ClassLoader getMergedClassLoader(Application application) throws Exception {
        // When the class loader needs fixing, the fixed loader is set into the package info
        // without loading the patch here; otherwise the patch is loaded. Either way the fixed
        // loader is returned.
        if (DexInstaller.needFixClassloader(application)) {
            AndroidNClassLoader.reflectPackageInfoClassloader(
                    application, DexInstaller.getFixedClassLoader(application));
        } else {
            EasyPatch.loadPatch(application);
        }
        return DexInstaller.getFixedClassLoader(application);
    }

    public static ClassLoader getFixedClassLoader(Application application) throws Exception {
        // Unlike getMergedClassLoader, the patch is loaded only when the class loader needs
        // fixing.
        if (DexInstaller.needFixClassloader(application)) {
            EasyPatch.loadPatch(application);
        }
        return DexInstaller.getFixedClassLoader(application);
    }

    /**
     * 确保 resources 对象正确
     */
    public static void ensureResources(Context context) {
        // For package "com.example.app" the plugin id is "com.example.app.easypatch".
        String pluginId = context.getPackageName() + ".easypatch";
        // Activity is tested first because an Activity is also a ContextWrapper and needs the
        // fuller hook.
        if (context instanceof Activity) {
            PluginUtil.hookActivityResourcesFull((Activity) context, pluginId);
        } else if ("android.app.ContextImpl".equals(context.getClass().getName())) {
            LoadedPlugin plugin = PluginManager.getInstance(context).getLoadedPlugin(pluginId);
            if (plugin != null) {
                ReflectUtil.setFieldNoException(context.getClass(), context, "mResources", plugin.getResources());
            }
        } else if (context instanceof ContextWrapper) {
            LoadedPlugin plugin = PluginManager.getInstance(context).getLoadedPlugin(pluginId);
            if (plugin != null) {
                Context base = ((ContextWrapper) context).getBaseContext();
                // The Resources are replaced on the wrapped base context rather than on the
                // wrapper itself.
                ReflectUtil.setFieldNoException(base.getClass(), base, "mResources", plugin.getResources());
            }
        }
    }

    /**
     * 在 N 及以上系统中，把所有已加载插件的路径加入 context 的 AssetManager，每个 AssetManager 只处理一次
     */
    public static void ensureAssetsForN(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            // Locking the set makes the contains check, the path additions and the add one step
            // across threads.
            synchronized (EasyPatch.patchedAssets) {
                AssetManager oldAssetManager  = context.getResources().getAssets();
                // Each AssetManager is processed once, and it is recorded only after every loaded
                // plugin's path has been passed to addAssetPath.
                if (!EasyPatch.patchedAssets.contains(oldAssetManager)) {
                    Collection<LoadedPlugin> plugins = PluginManager.getInstance(context).getAllLoadedPlugins();
                    for (LoadedPlugin plugin : plugins) {
                        ReflectUtil.invokeNoException(
                                AssetManager.class,
                                context.getResources().getAssets(),
                                "addAssetPath",
                                new Class[]{String.class},
                                plugin.getLocation());
                    }
                    EasyPatch.patchedAssets.add(oldAssetManager);
                }
            }
        }
    }

    public static Resources getResources(Context context) {
        String pluginId = context.getPackageName() + ".easypatch";
        LoadedPlugin plugin = PluginManager.getInstance(context).getLoadedPlugin(pluginId);
        // Requires the plugin to be loaded; otherwise plugin is null and this call throws
        // NullPointerException.
        return plugin.getResources();
    }
}
