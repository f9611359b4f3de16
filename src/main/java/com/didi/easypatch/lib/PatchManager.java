/*
 * Static helpers that locate a patch's files, read its meta, and keep the current patch and
 * related settings on disk. Files live under filesDir/.easypatch/<appVersion>/<version>, and the
 * directory getters create missing folders as a side effect. The chosen PatchModule is
 * Java-serialized to a single "profile" file in .easypatch, and key/value settings go to the
 * "patch_sp" shared preferences. setPatch writes the profile only for a strictly newer versionLong
 * and raises a has-new flag that checkHasNewPatchAndKillProcess reads and clears.
 */
package com.didi.easypatch.lib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.didi.easypatch.lib.bean.MetaBean;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.util.FileUtils;
import com.didi.hotpatch.Hack;
import com.didi.virtualapk.download.DownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PatchManager {
	private static final String TAG = "PatchManager";

	public static final String PATCH_SP = "patch_sp";

	/**
	 * Fragments with a leading slash are joined to other paths by string concatenation.
	 */
	public static final String PATCH_ODEX_DIR = "/odex";
	public static final String PATCH_HOME = "/.easypatch";
	public static final String PATCH_SO = "patch_lib";
	public static final String PATCH_CURRENT = "patch_current";

	public static final String PATCH_DALVIK = "patch_dalvik";

	public static final String PATCH_APPKEY = "patch_appkey";
	public static final String PATCH_NEWAPPKEY = "patch_newappkey";
	public static final String IS_BR = "is_br";
	public static final String PATCH_DEVICEID = "patch_deviceid";
	public static final String PATCH_HAS_NEW_PATCH = "patch_has_new_patch";
	public static final String FINGERPRINT = "fingerprint";

	public static final int PATCH_MERGE_DEX = 0x0;
	public static final int PATCH_MERGE_BS = 0x1;
	/**
	 * Private so the class is used only through its static methods.
	 */
	private PatchManager() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Passed to new File(parent, child), which resolves it under the patch directory despite the
	 * leading slash.
	 */
	public static final String RESOURCES_FILE = "/res.zip";


	/**
	 * Get the application home directory of the specified version.
	 */
	public static File getPatchDir(Context context, PatchModule module) {
		if (module != null) {
			// For appVersion "6.1.0" and version "3" this gives <filesDir>/.easypatch/6.1.0/3; the
			// mkdirs result is ignored, so callers check exists and canRead themselves.
			File dir = new File(context.getFilesDir() + PATCH_HOME + "/" + module.appVersion + "/" + module.version);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return dir;
		}
		return null;
	}

	public static File getPatchSoDir(Context context, PatchModule module) {
		File parent = PatchManager.getPatchDir(context, module);
		File dir = new File(parent, PATCH_SO);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static MetaBean getPatchMeta(Context context, PatchModule module) {
		MetaBean metaBean = null;
		if (module != null) {
			MetaBean metaBeanl = new MetaBean();
			// When the module carries its own meta, its fields are copied and no file is read.
			if (module.hasMeta) {
				metaBeanl.version = module.version;
				metaBeanl.target_version = module.appVersion;
				metaBeanl.min_sdk = module.min_sdk;
				metaBeanl.max_sdk = module.max_sdk;
				metaBean = metaBeanl;
			} else {
				File parent = PatchManager.getPatchDir(context, module);
				File metaFile = new File(parent, "meta");
				if (metaFile.exists() && metaFile.isFile()) {
					try {
						String result = FileUtils.readFile(metaFile);
						// An empty meta file yields null, unlike a malformed one.
						if (TextUtils.isEmpty(result)) {
							return metaBean;
						}
						JSONObject json = new JSONObject(result);
						metaBeanl.version = json.optString("version", "");
						metaBeanl.target_version = json.optString("target_version", "");
						metaBeanl.min_sdk = json.optInt("min_sdk", -1);
						// Missing bounds default to -1 and Integer.MAX_VALUE, so they do not limit
						// any SDK level.
						metaBeanl.max_sdk = json.optInt("max_sdk", Integer.MAX_VALUE);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Log.e(TAG, "读取meta文件时出错", e);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The bean is returned even after a parse error, holding whatever fields were
					// set before the exception.
					metaBean = metaBeanl;
				}
			}
		}
		return metaBean;
	}

	/**
	 * 获取Patch的dex文件位置
	 */
	public static ArrayList<File> getPatchDexPath(Context context, PatchModule module) {
		ArrayList<File> dex = null;
		if (module != null) {
			File patchDir = PatchManager.getPatchDir(context, module);
			if (patchDir.exists() && patchDir.canRead()) {
				dex = listPatchDexFiles(patchDir);
			}
		}
		return dex;
	}

	private static ArrayList<File> listPatchDexFiles(File dir) {
		File[] files;
		ArrayList<File> result = new ArrayList<>();
		// API 21 and above pick .jar files, older levels pick .dex files; the order follows
		// listFiles, which does not guarantee one.
		if (Build.VERSION.SDK_INT >= 21) {
			files = dir.listFiles(new FilenameFilter() {
				{
					if (Boolean.FALSE) {
						try {
							System.out.println(Hack.class);
						} catch (Throwable e) {
						}
					}
				}

				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(".jar");
				}
			});
		} else {
			files = dir.listFiles(new FilenameFilter() {
				{
					if (Boolean.FALSE) {
						try {
							System.out.println(Hack.class);
						} catch (Throwable e) {
						}
					}
				}

				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(".dex");
				}
			});

		}
		// listFiles returns null on an I/O error, which becomes an empty list.
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				result.add(files[i]);
			}
		}
		return result;
	}

	public static File getPatchResourcesFile(Context context, PatchModule module) {
		File patchResourcesFile = null;
		if (module != null) {
			File patchDir = getPatchDir(context, module);
			if (patchDir.exists() && patchDir.canRead()) {
				// Only the directory is checked; the res.zip file itself may not exist.
				patchResourcesFile = new File(patchDir, RESOURCES_FILE);
			}
		}
		return patchResourcesFile;
	}

	public static File getPatchOdexDir(Context context, PatchModule module) {
		File file = null;
		if (module != null) {
			File patchDir = PatchManager.getPatchDir(context, module);
			if (patchDir.exists() && patchDir.canRead()) {
				file = new File(patchDir, PATCH_ODEX_DIR);
				if (!file.exists()) {
					file.mkdirs();
				}
			}
		}
		return file;
	}

	public static void deletePatch(Context context, PatchModule module) {
		// The module must be non-null; the download record is removed first, then the whole
		// version directory.
		DownloadManager.getInstance(context).deleteModule(module.moduleCode , module.version);
		FileUtils.deleteFile(getPatchDir(context, module));
	}

	public static boolean isJiaGu(Application application) {
		// True when the running Application class differs from the class name declared in the
		// manifest.
		return !application.getClass().getName().equals(application.getApplicationInfo().className);
	}

	public static void setDeviceId(Context context, String deviceId) {
		// MODE_MULTI_PROCESS makes other processes reload the file, and commit writes
		// synchronously.
		context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS).edit().putString(PatchManager.PATCH_DEVICEID, deviceId).commit();
	}

	public static String getDeviceId(Context context) {
		return context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS).getString(PatchManager.PATCH_DEVICEID, "");
	}

	public static void setAppKey(Context context, String appKey) {
		// Null or empty keys are ignored, so a stored key is never cleared this way.
		if (!TextUtils.isEmpty(appKey)) {
			context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS).edit().putString(PatchManager.PATCH_APPKEY, appKey).commit();
		}
	}

	public static String getAppKey(Context context) {
		return context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS).getString(PatchManager.PATCH_APPKEY, "");
	}

	public static void setNewAppKey(Context context, String newAppKey) {
		if (!TextUtils.isEmpty(newAppKey)) {
			context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS).edit().putString(PatchManager.PATCH_NEWAPPKEY, newAppKey).commit();
		}
	}

	public static String getNewAppKey(Context context) {
		return context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS).getString(PatchManager.PATCH_NEWAPPKEY, "");
	}

	public static void setHasNewPatch(Context context) {
		context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS).edit().putBoolean(PATCH_HAS_NEW_PATCH, true).commit();
	}

	public static void setPatch(Context context, PatchModule module) {
		boolean verify = true;
		if (module != null) {
			Log.d(TAG, "module: " + module);
			PatchModule current = getPatch(context);
			// Only strictly newer versions are accepted: with a current versionLong of 5, a module
			// of 5 is rejected and 6 is kept.
			if (current != null && module.versionLong <= current.versionLong) {
				verify = false;
			}
			if (verify) {
				// The flag is raised before the profile is written, so it stays set even if
				// writing fails.
				setHasNewPatch(context);
				try {
					// This directory is not created here; if it is missing, FileOutputStream
					// throws and the exception is only printed.
					File gbPath = new File(context.getFilesDir() + PATCH_HOME);
					File profile = new File(gbPath, "profile");

					FileOutputStream fout = new FileOutputStream(profile);
					ObjectOutputStream objectOutputStream = new ObjectOutputStream(fout);
					// PatchModule must be Serializable or writeObject throws
					// NotSerializableException.
					objectOutputStream.writeObject(module);

					objectOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.w(TAG, "Ignored the module: " + module + "! Because it is older than the current one: " + current);
			}

		}
	}

	public static PatchModule getPatch(Context context) {
		File gbPath = new File(context.getFilesDir() + PATCH_HOME);
		File profile = new File(gbPath, "profile");

		if (profile.exists()) {
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(profile);
				ObjectInputStream objectInputStream = new ObjectInputStream(fin);
				// Any failure, including a corrupt file or a PatchModule class incompatible with
				// the stored data, falls through and returns null.
				return (PatchModule) objectInputStream.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	public static void rollBackPatch(Context context) {
		final PatchModule currentPatch = getPatch(context);
		if (currentPatch != null) {
			File gbPath = new File(context.getFilesDir() + PATCH_HOME);
			File profile = new File(gbPath, "profile");
			// Only the profile is deleted and the patch files stay; getPatch then returns null, so
			// the next setPatch accepts any version.
			FileUtils.deleteFile(profile);
		}
	}

	/**
	 * Reads the flag and clears it, so it returns true once per raised flag and false until
	 * setPatch raises it again.
	 */
	public static boolean checkHasNewPatchAndKillProcess(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS);
		boolean hasnew = sp.getBoolean(PatchManager.PATCH_HAS_NEW_PATCH, false);
		if (hasnew) {
			sp.edit().putBoolean(PatchManager.PATCH_HAS_NEW_PATCH, false).commit();
		}
		return hasnew;
	}

	public static String getHost(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			android.content.pm.ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A true is_br meta-data value selects the first host; missing meta-data or a failed
			// lookup selects the default one.
			Boolean isInd = appInfo.metaData != null && appInfo.metaData.getBoolean(PatchManager.IS_BR, false);
			if (isInd) {
				return "https://patch-intl.example";
			} else {
				return "https://patch-config.example";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "https://patch-config.example";

	}

	public static String getFingerPrint(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS);
		// Returns null when no fingerprint has been stored.
		return sp.getString(PatchManager.FINGERPRINT, null);
	}

	public static void setFingerPrint(Context context, String fingerprint) {
		SharedPreferences sp = context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS);
		sp.edit().putString(PatchManager.FINGERPRINT, fingerprint).commit();
	}

}
