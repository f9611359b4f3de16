package com.didi.sdk.app.delegate;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * A piece of application startup. The application runs its delegates through its own lifecycle:
 * attachBaseContext while the base context is attached, onCreate from Application.onCreate, and
 * the configuration, memory and activity-destroyed callbacks as the application gets them. Every
 * callback does nothing here, so a delegate overrides only what it needs.
 * <p>
 * Business modules register theirs with @ServiceProvider(ApplicationDelegate.class); DelegateManager
 * runs those.
 */
public abstract class ApplicationDelegate {

    protected void attachBaseContext(Application app) {
    }

    public void onCreate(Application app) {
    }

    public void onConfigurationChanged(Configuration newConfig, Application app) {
    }

    public void onLowMemory(Application app) {
    }

    public void onTrimMemory(Application app, int level) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * True in the process named after the package. When the process name can't be read, the
     * process counts as the main one.
     */
    protected boolean isMainProcess(Context context) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        }
        if (processName == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        return processName == null || processName.equals(context.getPackageName());
    }
}
