/*
 * Loads an APK either as an ordinary VirtualApk plugin or as a patch that reuses the host's class
 * loader, Application and resources check, chosen by an integer in the APK's application
 * meta-data. Each overridden factory method reads the flag first, so the flag is available no
 * matter which of them runs first. Only the FLAG_PLUGIN value takes the superclass path; every
 * other value takes the patch path.
 */
package com.didi.easypatch.internal;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.didi.easypatch.EasyPatch;
import com.didi.hotpatch.Hack;
import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;

public class EasyPatchLoadedPlugin extends LoadedPlugin {
	public static final String TAG = "EasyPatch.Plugin";
	/**
	 * Default used when the meta-data bundle is absent or lacks the VA_FLAG key.
	 */
	final public static int FLAG_PLUGIN = 0;
	final public static int FLAG_EASYPATCH = 1;
	final public static String META_FLAG = "VA_FLAG";
	
	private int patchFlag;
	/**
	 * Guards readPatchFlag so the meta-data is read once; mPackageInfo must already be set when
	 * the first read happens.
	 */
	private boolean flagLoaded;
	
	public EasyPatchLoadedPlugin(PluginManager pluginManager, Context context, File apk) throws Exception {
		super(pluginManager, context, apk);
		readPatchFlag();
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}
	
	private void readPatchFlag() {
		if (!flagLoaded) {
			flagLoaded = true;
			Bundle meta = mPackageInfo.applicationInfo.metaData;
			if (meta != null) {
				// Any non-zero value, for example 1 or 2, makes every override take the patch
				// branch.
				patchFlag = meta.getInt(META_FLAG, FLAG_PLUGIN);
			}else {
				patchFlag = FLAG_PLUGIN;
			}
		}
	}
	
	@Override
	protected Resources createResources(Context hostContext, File apk) throws Exception {
		readPatchFlag();
		Resources resources;
        if (patchFlag == FLAG_PLUGIN) {
        	resources = super.createResources(hostContext, apk);
        }else {
    		resources = super.createResources(hostContext, apk);
    		// For a host package "a.b" the stub is looked up in "a.b.easypatch"; getIdentifier
    		// returns 0 when it is missing, so getString then throws.
    		String packageName = hostContext.getPackageName() + ".easypatch";
			int id = resources.getIdentifier("easy_patch_stub", "string", packageName);

			try {
				String str = resources.getString(id);
				Log.d(TAG, "check resources success, stub = " + str + ", stubId = 0x" + Integer.toHexString(id));
			} catch (Resources.NotFoundException e1) {
				// A missing stub aborts loading of the whole APK instead of continuing with
				// resources that lack the patch.
				throw new RuntimeException("check resources failed, load patch failed!", e1);
			}
        }
		return resources;
	}

	@Override
	protected ClassLoader createClassLoader(Context context, File apk, File libsDir, ClassLoader parent) throws Exception {
		readPatchFlag();
        if (patchFlag == FLAG_PLUGIN) {
        	return super.createClassLoader(context, apk, libsDir, parent);
        }else {
        	// The libsDir and parent arguments are ignored here; patch classes come from the
        	// loader merged into the host application.
        	return EasyPatch.getMergedClassLoader(getPluginManager().getHostApplication());
        }
	}

	@Override
	protected void exportNativeLibs(Context context, File apk, PackageInfo packageInfo, File outputDir) throws Exception {
		readPatchFlag();
        if (patchFlag == FLAG_PLUGIN) {
        	super.exportNativeLibs(context, apk, packageInfo, outputDir);
        }else {
        	// Patch APKs get no native libraries copied to outputDir.
        	return;
        }
	}

	@Override
	protected Application makeApplication(boolean isPlugin, Instrumentation instrumentation) {
		readPatchFlag();
        if (patchFlag == FLAG_PLUGIN) {
        	return super.makeApplication(isPlugin, instrumentation);
        }else {
        	// No new Application is created; the patch shares the host's instance.
        	return getPluginManager().getHostApplication();
        }
	}
}
