/*
 * Startup and install logic for patch modules, built on the plugin manager. init runs once. It
 * registers this object as the download pre-dex handler, then in the main process reads the
 * recorded patch and finds a matching downloaded module. From there it either hands control to a
 * delegate in a fixed class loader, skipping the hook and base init, or loads the module as a
 * plugin and hooks the process, deferring base init to a posted runnable. Missing, unusable or
 * failing modules cause the "easypatch" module to be reinstalled on the download thread pool,
 * limited by a retry counter in SharedPreferences. Every install goes through installEasyPatch,
 * which starts PatchMergeService and polls the stored patch until it matches.
 */
package com.didi.easypatch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageParser;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.didi.easypatch.installer.AndroidNClassLoader;
import com.didi.easypatch.internal.EasyPatchLoadedPlugin;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.log.Logger;
import com.didi.easypatch.lib.service.PatchMergeService;
import com.didi.easypatch.lib.util.UtilsHub;
import com.didi.hotpatch.Hack;
import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.download.DownloadManager;
import com.didi.virtualapk.download.Module;
import com.didi.virtualapk.download.PreDexOptHandler;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.didi.virtualapk.utils.DownloadUtil;
import com.didi.virtualapk.utils.PackageParserCompat;
import com.didi.virtualapk.utils.RunUtil;

import java.io.File;
import java.lang.reflect.Method;

@Keep
public class PatchManager extends PluginManager implements PreDexOptHandler {

    public static final String TAG = "EasyPatch.Manager";
    /**
     * EASYPATCH_MODULE is the module code looked up for reinstall and the prefix of the sdcard
     * code. The two preference keys hold the retried module's file name and its failure count.
     */
    private static final String
            EASYPATCH_MODULE = "easypatch",
            SP_RETRYED_KEY = "sp_retryed_module",
            SP_RETRYED_COUNT = "sp_retryed_count";
    private static final boolean
            ENABLE_LOCAL_EASYPATCH = false;
    /**
     * A reinstall is skipped once the stored count exceeds this value. With counts 0 through 10
     * allowed, a module gets 11 attempts before it is skipped.
     */
    private static final int
            RETRYED_MAX_COUNT = 10;

    /**
     * A downloaded module with this exact version string triggers a rollback in handleModule
     * instead of an install.
     */
    public static final String VERSION_ROLLBACK = "10000000";
    /**
     * Set to true by createMetaBundle when VA_MIN_SDK is missing or 0. Nothing here sets it back
     * to false.
     */
    public static boolean sUseOldOatMode = false;

    /**
     * Static, so merges are serialized across threads and across any instances of this class.
     */
    private static final Object INSTALLING_LOCK = new Object();

    /**
     * mInstalling stops a second local sdcard install from starting. mInited makes init run once.
     * mIsFromAndroidNClassLoader records which loader defined this class.
     */
    private boolean
            mInstalling,
            mInited,
            mIsFromAndroidNClassLoader;

    private PatchManager(Context context) {
        super(context);
        // Computed once from this class's own loader. It decides whether insertHack runs and
        // whether the delegate path can be taken.
        mIsFromAndroidNClassLoader = AndroidNClassLoader.instanceOfAndroidNClassLoader(getClass().getClassLoader());
        Log.d(TAG, "mIsFromAndroidNClassLoader = " + mIsFromAndroidNClassLoader);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Every plugin the base manager loads is wrapped as an EasyPatchLoadedPlugin.
     */
    @Override
    protected LoadedPlugin create(File apk) throws Exception {
        return new EasyPatchLoadedPlugin(this, getHostContext(), apk);
    }

    @Override
    public void init() {
        // Only the flag is set under the lock. The first caller continues outside it and later
        // callers return at once.
        synchronized (this) {
            if (mInited) {
                return;
            }
            mInited = true;
        }
        Context context = getHostContext();
        // Registered before launching, so modules that finish downloading are routed to
        // handleModule.
        DownloadManager.getInstance(context).setPreDexOptHandler(this);
        // true only when the delegate took over. In that case this instance neither hooks the
        // process nor runs the base init.
        if (launchEasyPatch(context)) {
            Log.d(TAG, "SKIPPED hookCurrentProcess!");
            Log.d(TAG, "SKIPPED init!");
        } else {
            // Calls the base method directly because the override below only logs, so the real
            // hook runs only from this line.
            super.hookCurrentProcess();
            Log.d(TAG, "hookCurrentProcess!");

            // new Handler() binds to the calling thread's Looper, so init must be called on a
            // looper thread. The base init then runs after the current message finishes.
            new Handler().post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void run() {
                    PatchManager.super.init();
                    Log.d(TAG, "init!");
                }
            });
        }
    }

    /**
     * true only when this class came from another loader but the given loader is an
     * AndroidNClassLoader, meaning a replacement loader is now in place.
     */
    private boolean wasChangedClassLoader(ClassLoader regester) {
        return !mIsFromAndroidNClassLoader && AndroidNClassLoader.instanceOfAndroidNClassLoader(regester);
    }

    /**
     * Returns true only when the delegate was scheduled. Every other path returns false, and
     * reinstallNeeded decides, in the finally block, whether the easypatch module is reinstalled.
     */
    private boolean launchEasyPatch(Context context) {
        boolean reinstallNeeded = false;
        try {
            // Returning here leaves reinstallNeeded false, so the finally block does nothing in
            // other processes.
            if (!EasyPatch.isMainProcess(context)) {
                return false;
            }
            if (!mIsFromAndroidNClassLoader) {
                append(TAG, "insertHack");
                EasyPatch.insertHack(getHostApplication());
            }
            // 启动前检查
            PatchModule patch = com.didi.easypatch.lib.PatchManager.getPatch(context);
            append(TAG, "read patch: " + patch);
            if (patch != null) {
                Module module = DownloadManager.getInstance(context).getModule(patch.moduleCode);
                append(TAG, "read module: " + module);
                if (module != null) {
                    // On a version mismatch, takes the first module with this code whose version
                    // equals the patch's and which is downloaded and enabled. Example: patch
                    // version 5, current module 4, modules [4, 5] gives module 5 and sets
                    // reinstallNeeded.
                    if (module.versionLong != patch.versionLong) {
                        Module target = null;
                        for (Module p : DownloadManager.getInstance(context).getModules(patch.moduleCode)) {
                            if (p.versionLong == patch.versionLong && p.isDownloaded() && DownloadUtil.isModuleEnabled(p, context)) {
                                target = p;
                                break;
                            }
                        }
                        // With no match, module becomes null and flow falls through to the
                        // reinstall at the end of the try block.
                        module = target;
                        if (module != null) {
                            append(TAG, "read matched module: " + module);
                            reinstallNeeded = true;
                        }
                    }
                    if (module != null) {
                        // An unavailable module is logged and also falls through to reinstall.
                        if (module.isAvailable()) {
                            // 已交给 EasyPatchDelegate 处理，跳过初始化
                            if (skipLoadingPlugin()) {
                                append(TAG, "skipLoadingPlugin");
                                // The finally block still runs here and at the return below. A
                                // module picked by the version search is therefore both used and
                                // reinstalled.
                                return true;
                            }
                            loadPlugin(module);
                            append(TAG, "load plugin ok");
                            return false;
                        }
                        append(TAG, "module available: false");
                    }
                }
            }
            // 没有可用的补丁模块，重新安装
            reinstallNeeded = true;
        } catch (Exception e) {
            append(TAG, "load plugin error: " + Log.getStackTraceString(e));
            e.printStackTrace();
            reinstallNeeded = true;
        } finally {
            if (reinstallNeeded) {
                // Reinstall always targets the module coded "easypatch", not the patch's own
                // moduleCode. It does nothing if that module is absent.
                Module module = DownloadManager.getInstance(context).getModule(EASYPATCH_MODULE);
                append(TAG, "reinstall module: " + module);
                if (module != null) {
                    reinstallEasyPatch(module);
                }
            }
        }
        return false;
    }

    /**
     * Loads the delegate class with initialization from the fixed loader and invokes its static
     * schedule(Context) with the application. Reflection errors propagate to launchEasyPatch,
     * which then reinstalls.
     */
    private boolean skipLoadingPlugin() throws Exception {
        if (!mIsFromAndroidNClassLoader) {
            ClassLoader loader = EasyPatch.getFixedClassLoader(getHostApplication());
            if (wasChangedClassLoader(loader)) {
                Log.d(TAG, "EasyPatchDelegate executing...");
                Class<?> delegate = Class.forName("com.didi.easypatch.internal.EasyPatchDelegate", true, loader);
                Method delegate_Schedule = delegate.getDeclaredMethod("schedule", Context.class);
                delegate_Schedule.invoke(null, getHostApplication());
                Log.d(TAG, "EasyPatchDelegate executed!");
                return true;
            }
        }
        return false;
    }

    /**
     * Any call through the overridable method only logs. The process hook itself runs only through
     * the direct super call in init.
     */
    @Override
    protected void hookCurrentProcess() {
        Log.d(TAG, "delayed hookCurrentProcess!!!");
    }

    @Override
    public void loadPlugin(File apk) throws Exception {
        super.loadPlugin(apk);
    }

    private void reinstallEasyPatch(final Module module) {
        // Parsing and merging run on the download pool, off the caller's thread, because
        // installEasyPatch can block for minutes.
        DownloadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                Application context = getHostApplication();
                // Stays -1 if reading the count throws, so the catch block stores 0.
                int retryed = -1;
                try {
                    retryed = getRetryedCount(module);
                    if (retryed > RETRYED_MAX_COUNT) {
                        append(TAG, "Skipped reinstall easypatch!: " + module + ", retryed: " + retryed);
                    } else {
                        PackageParser.Package ret = PackageParserCompat.parsePackage(context, module.modulePath, 4);
                        // Only packages whose meta VA_FLAG is 1 are reinstalled. Others are left
                        // as they are, with the counter unchanged.
                        if ((ret.mAppMetaData != null ? ret.mAppMetaData.getInt("VA_FLAG", 0) : 0) == 1) {
                            Log.d(TAG, "Reinstalling: " + module);
                            PatchModule pm = new PatchModule(module, createMetaBundle(ret.mAppMetaData));
                            installEasyPatch(context, pm);
                            // After a merge succeeds, the module is marked as odexed and its
                            // failure count is reset.
                            DownloadUtil.setModuleODexed(module, context);
                            setRetryedCount(module, 0);
                            append(TAG, "Reinstalled success!: " + module);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure, including the timeout thrown by installEasyPatch, stores the
                    // count plus one for this module's file name.
                    setRetryedCount(module, retryed + 1);
                    append(TAG, "Reinstalled fail!: " + module + ", retryed: " + retryed + " " + Log.getStackTraceString(e));
                }
            }
        });
    }

    private int getRetryedCount(Module module) {
        SharedPreferences sp = getHostApplication().getSharedPreferences("easypatch", Context.MODE_PRIVATE);
        // The count belongs only to the stored file name. A module with a different file name
        // reads 0, and setRetryedCount then overwrites the record.
        if (TextUtils.equals(sp.getString(SP_RETRYED_KEY, ""), module.modulePath.getName())) {
            return sp.getInt(SP_RETRYED_COUNT, 0);
        }
        return 0;
    }

    private void setRetryedCount(Module module, int count) {
        SharedPreferences sp = getHostApplication().getSharedPreferences("easypatch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_RETRYED_KEY, module.modulePath.getName());
        editor.putInt(SP_RETRYED_COUNT, count);
        // commit writes synchronously. Its only caller runs on the pool thread.
        editor.commit();
    }

    /**
     * Returns true when it took the apk, either by starting an install or because one is already
     * running. Returns false if the file is outside external storage, has a VA_FLAG other than 1,
     * or equals the current patch.
     */
    private boolean tryInstallLocalPlugin(File apk) throws Exception {
        Context context = getHostContext();
        if (apk.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            PackageParser.Package ret = PackageParserCompat.parsePackage(context, apk, 4);
            if ((ret.mAppMetaData != null ? ret.mAppMetaData.getInt("VA_FLAG", 0) : 0) == 1) {
                String app = UtilsHub.getVersionNameAndCode(context);
                PatchModule curt = com.didi.easypatch.lib.PatchManager.getPatch(context);
                boolean same = false;
                // The file counts as the same as the current patch only if the app version, path
                // and length match and lastModified equals versionLong. The last test works
                // because versionLong is set from lastModified below.
                if (curt != null) {
                    same = app.equals(curt.appVersion)
                            && apk.equals(curt.modulePath)
                            && apk.length() == curt.modulePath.length()
                            && apk.lastModified() == curt.versionLong;
                }
                if (!same) {
                    // The flag is cleared on the UI thread in the worker's finally block, so any
                    // later attempt before then is rejected.
                    if (mInstalling) {
                        Log.w(TAG, "Already installing!");
                        return true;
                    }
                    mInstalling = true;
                    // Built empty, then filled field by field. The "easypatch-sdcard" code keeps
                    // it apart from downloaded modules.
                    final PatchModule pm = new PatchModule(null, null);
                    pm.moduleCode = EASYPATCH_MODULE + "-sdcard";
                    pm.appVersion = app;
                    pm.modulePath = apk;
                    pm.versionLong = apk.lastModified();
                    pm.version = pm.versionLong + "";
                    pm.loadMeta(createMetaBundle(ret.mAppMetaData));
                    DownloadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void run() {
                            Context context = getHostContext();
                            try {
                                showMsg("Installing local EasyPatch! " + pm.modulePath.getAbsolutePath());
                                installEasyPatch(context, pm);
                                showMsg("Success! " + pm.modulePath.getAbsolutePath());
                            } catch (Throwable e) {
                                e.printStackTrace();
                                showMsg("Fail! " + pm.modulePath.getAbsolutePath());
                            } finally {
                                RunUtil.runOnUiThread(new Runnable() {
                                    {
                                        if (Boolean.FALSE) {
                                            try {
                                                System.out.println(Hack.class);
                                            } catch (Throwable e) {}
                                        }
                                    }

                                    @Override
                                    public void run() {
                                        mInstalling = false;
                                    }
                                });
                            }
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Can be called from pool threads because only the log runs here and the toast is posted to
     * the UI thread.
     */
    private void showMsg(final String msg) {
        Log.i(TAG, msg);
        RunUtil.runOnUiThread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                Toast.makeText(getHostApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean handleModule(Module module) throws Exception {
        boolean hasEasyPatch = false;
        Log.d(TAG, "Installing Downloaded EasyPatch!: " + module);
        Context context = getHostContext();
        PackageParser.Package ret = PackageParserCompat.parsePackage(context, module.modulePath, 4);
        int flag = ret.mAppMetaData != null ? ret.mAppMetaData.getInt("VA_FLAG", 0) : 0;
        switch (flag) {
            case 0:
                break;
            case 1:
                hasEasyPatch = true;
                try {
                    append(TAG, "NewDownloadManager downloadEnd: " + module);
                    if (VERSION_ROLLBACK.equals(module.version)) {
                        Logger.log("NewDownloadManager patch回滚了");
                        com.didi.easypatch.lib.PatchManager.rollBackPatch(context);
                        DownloadManager manager = DownloadManager.getInstance(context);
                        // After the stored patch is rolled back, every module registered under
                        // this code is deleted.
                        for (Module old : manager.getModules(module.moduleCode)) {
                            manager.deleteModule(old);
                        }
                    } else {
                        PatchModule pm = new PatchModule(module, createMetaBundle(ret.mAppMetaData));
                        installEasyPatch(context, pm);
                        append(TAG, "Installed SUCCESS! " + module);
                    }
                } catch (Exception e) {
                    append(TAG, "Installed FAILED! " + module + " " + Log.getStackTraceString(e));
                    throw e;
                }
                break;
            default:
                hasEasyPatch = true;
                break;
        }
        return hasEasyPatch;
    }

    /**
     * Copies VA_MIN_SDK and VA_MAX_SDK into min_sdk and max_sdk only when present. meta must be
     * non-null, which callers ensure because a VA_FLAG of 1 could only be read from non-null meta.
     */
    private Bundle createMetaBundle(Bundle meta) {
        Bundle bundle = new Bundle();
        if (meta.containsKey("VA_MIN_SDK")) {
            bundle.putInt("min_sdk", meta.getInt("VA_MIN_SDK"));
        }
        if (meta.containsKey("VA_MAX_SDK")) {
            bundle.putInt("max_sdk", meta.getInt("VA_MAX_SDK"));
        }
        // getInt returns 0 for an absent key, so a missing VA_MIN_SDK also switches on old oat
        // mode.
        if (meta.getInt("VA_MIN_SDK") == 0) {
            sUseOldOatMode = true;
            Log.d("EasyPatch.Oat", "set sUseOldOatMode = true");
        }
        return bundle;
    }

    /**
     * Blocks the caller while holding the static lock, sleeping between polls, so it must not run
     * on the UI thread. Completion is detected when getPatch returns a PatchModule equal to pm.
     */
    private void installEasyPatch(Context context, PatchModule pm) throws Exception {
        // Ten minutes is 600000 ms. With 500 ms sleeps, that allows about 1200 polls.
        long timeout = 10 * 60 * 1000;
        synchronized (INSTALLING_LOCK) {
            Intent intent = new Intent(context, PatchMergeService.class);
            intent.setAction("merge_patch");
            intent.putExtra("key_module", pm);
            context.startService(intent);
            boolean set = false;
            long start = SystemClock.uptimeMillis();
            while ((SystemClock.uptimeMillis() - start) < timeout) {
                SystemClock.sleep(500);
                PatchModule merged = com.didi.easypatch.lib.PatchManager.getPatch(context);
                Log.d(TAG, "Notified! NewModule: " + pm + ", PatchModule: " + merged);
                if (merged != null && merged.equals(pm)) {
                    set = true;
                    break;
                }
            }
            // Timeout is reported by exception, which reinstall counts as a failed retry and
            // handleModule rethrows.
            if (!set) {
                throw new RuntimeException("Installing EasyPatch " + pm + " was TIMEOUT!");
            }
        }
    }
}
