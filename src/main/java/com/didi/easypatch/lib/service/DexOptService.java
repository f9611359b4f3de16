/*
 * Compiles a patch module's dex files when it receives the dexopt intent, then records the patch
 * and the build fingerprint through PatchManager; a failed compile or missing patch metadata
 * deletes the patch instead. Compilation takes one of two routes. One builds a DexClassLoader over
 * the joined dex paths. The other, used in the old-oat mode on API 24+ when the app is not JiaGu,
 * takes a dex2oat command line from ImageSpace for a file found under files/easypatch_hack,
 * replaces its per-file options, and runs it once per dex. Exceptions are reported through Report
 * with the stack trace.
 */
package com.didi.easypatch.lib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.didi.easypatch.lib.PatchManager;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.elf.ImageSpace;
import com.didi.easypatch.lib.log.Logger;
import com.didi.easypatch.lib.report.Report;
import com.didi.easypatch.lib.util.FileUtils;
import com.didi.hotpatch.Hack;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DexOptService extends IntentService {
	public static final String ACTION_DEXOPT = "action_dexopt";
	public static final String KEY_MODULE = "key_module";
	public static final String KEY_FROMOLD = "key_fromold";

	public DexOptService() {
		super("DexOptService");
		// 引用Hack类，供热修复插桩使用，不会实际执行
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.log("DexOptService onHandleIntent: " + intent);
		if (intent == null || !ACTION_DEXOPT.equals(intent.getAction())) {
			return;
		}
		PatchModule module = (PatchModule) intent
				.getSerializableExtra(KEY_MODULE);

		if (module == null) {
			Logger.log("DexOptService module is null");
			return;
		}

		try {
			ArrayList<File> sDexPaths = PatchManager.getPatchDexPath(this,
					module);
			File sOdexPath = PatchManager.getPatchOdexDir(this, module);
			boolean b = dexopt(getApplication(), sDexPaths, sOdexPath); // 对补丁dex做dexopt
			if (!b) {
				Logger.log("DexOptService dexopt patch failed");
				// dexopt失败，删除补丁。
				PatchManager.deletePatch(this, module);
				return;
			}

			// Metadata is checked only after compiling, so a patch that compiles but has no meta
			// is still removed rather than activated.
			if (PatchManager.getPatchMeta(this, module) == null) {
				Logger.log("DexOptService metabean is null"); // meta信息丢失，删除补丁
				PatchManager.deletePatch(this, module);
				return;
			}

			PatchManager.setPatch(this, module);
			PatchManager.setFingerPrint(this, Build.FINGERPRINT);

			Logger.log("DexOptService dexopt patch success");
			Logger.log("DexOptService patch success, restart will effect!");
		} catch (Exception e) {
			e.printStackTrace();
			Report.ReportModule reportModule = new Report.ReportModule();
			reportModule.isLoadSuccess = false;
			reportModule.errorMsg = "DexOptService: " + Log.getStackTraceString(e);
			Report.report(this, module, reportModule);
		}
	}

	/**
	 * dex2oat
	 */
	public boolean dexopt(Context context, ArrayList<File> src, File outPath) {
		// Starts true so an empty or null dex list counts as success and the caller goes on to the
		// metadata check.
		boolean result = true;
		if (src == null || src.isEmpty()) {
			return result;
		}

		// The output directory is wiped first so outputs from an earlier patch cannot be mixed
		// with this one.
		FileUtils.deleteFile(outPath);
		outPath.mkdirs();

		// Joins the paths with ":", e.g. [a.dex, b.dex] gives "a.dex:b.dex", the path-list form
		// DexClassLoader accepts.
		String format = "";
		int size = src.size();
		for (int i = 0; i < size; i++) {
			format += src.get(i);
			if (i < size - 1) {
				format += ":";
			}
		}

		long start = System.currentTimeMillis();

		boolean useOldOatMode = com.didi.easypatch.PatchManager.sUseOldOatMode;
		Log.d("easypatch", "opt UseOldOatMode = " + useOldOatMode);
		if (useOldOatMode) {
			Log.d("easypatch", "opt use old oat mode");
			if (Build.VERSION.SDK_INT >= 24 && !PatchManager.isJiaGu(getApplication())) {

				File file = new File(context.getFilesDir(), "easypatch_hack");
				// From API 26 vdex files are skipped when picking the file whose dex2oat command
				// line is reused.
				File hackFile = Build.VERSION.SDK_INT >= 26 ? findHackFileWithoutVdex(file) : findHackFile(file);
				String cmdLine = ImageSpace.getDex2OatCmdLine(hackFile);
				Logger.log("DexOptService cmdLine:" + cmdLine);
				// Without a command line nothing can be compiled, so false is returned and the
				// caller deletes the patch.
				if (TextUtils.isEmpty(cmdLine)) {
					return false;
				}
				String cmd = "dex2oat " + cmdLine;
				int size1 = src.size();
				FileUtils.deleteFile(outPath);
				outPath.mkdirs();
				for (int i = 0; i < size1; i++) {
					boolean compile = runDex2oat(cmd, src.get(i), outPath, " --inline-depth-limit=0");

					// On API 26+ a failed compile is retried once with a different inlining option
					// instead of the depth limit.
					if (Build.VERSION.SDK_INT >= 26 && !compile) {
						compile = runDex2oat(cmd, src.get(i), outPath, " --inline-max-code-units=0");
					}

					// The loop keeps compiling the remaining dex files, but a single failure makes
					// the overall result false.
					result &= compile;
				}
				return result;
			} else {
				// Creating the loader with an optimized directory makes the runtime write the
				// optimized output into outPath; the loader itself is not kept.
				DexClassLoader dexClassLoader = new DexClassLoader(format, outPath.getAbsolutePath(), null,
						DexOptService.class.getClassLoader());
			}
		} else {
			DexClassLoader dexClassLoader = new DexClassLoader(format, outPath.getAbsolutePath(), null,
					DexOptService.class.getClassLoader());
		}

		// Reached only on the class-loader routes, because the dex2oat route returns earlier.
		long duration = (System.currentTimeMillis() - start);
		Logger.log("DexOptService dexopt duration:" + duration);
		return result;
	}

	/**
	 * 执行Dex2oat命令行
	 */
	private boolean runDex2oat(String cmd, File src, File outPath, String options) {
		// Strips the options copied from the reference command that name its own input and output,
		// plus the inline limit, so the ones appended below are the only ones present.
		cmd = removeOptionPattern(cmd, "--dex-file=[/\\w\\.]+");
		cmd = removeOptionPattern(cmd, "--oat-file=[/\\w\\.]+");
		cmd = removeOptionPattern(cmd, "--oat-location=[/\\w\\.]+");
		cmd = removeOptionPattern(cmd, "--oat-fd=[/\\w\\.]+");
		cmd = removeOptionPattern(cmd, "--inline-depth-limit=[/\\w\\.]+");
		cmd = removeOptionPattern(cmd, "--output-vdex-fd=[/\\w\\.]+");
		cmd += options;
		cmd = cmd + " --dex-file=" + src.getAbsolutePath();

		String oatPath = getOatFilePath(src, outPath, false);

		cmd = cmd + " --oat-file=" + oatPath;
		cmd = cmd + " --oat-location=" + oatPath;
		boolean result = false;
		try {
			// exec splits the string on whitespace; only exit code 0 counts as success, and any
			// exception leaves the result false.
			Process process = Runtime.getRuntime().exec(cmd);
			int exit = process.waitFor();
			process.destroy();
			result = exit == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取Oat文件路劲
	 *
	 * @return String
	 */
	private String getOatFilePath(File src, File outPath, boolean debugSymbols) {
		// Output keeps a .dex name: "patch.jar" becomes "patch.dex" and "patch" becomes
		// "patch.dex"; with debugSymbols false no "_symbols" suffix is added.
		String srcName = src.getName();
		if (!srcName.endsWith(".dex")) {
			int dotpos = srcName.lastIndexOf(".");
			if (dotpos < 0) {
				srcName += debugSymbols ? "_symbols" : "";
				srcName += ".dex";
			} else {
				StringBuilder sb = new StringBuilder(dotpos + 4);
				sb.append(srcName, 0, dotpos);
				sb.append(debugSymbols ? "_symbols" : "");
				sb.append(".dex");
				srcName = sb.toString();
			}
		}
		File outDex = new File(outPath, srcName);
		return outDex.getAbsolutePath();
	}

	/**
	 * Each regex match is replaced with an empty string, so the option is removed but the spaces
	 * around it remain.
	 */
	private String removeOptionPattern(String cmd, String pattern) {
		Pattern regex = Pattern.compile(pattern);

		Matcher matcherString = regex.matcher(cmd);

		StringBuffer sb = new StringBuffer();
		while (matcherString.find()) {

			matcherString.appendReplacement(sb, "");

		}

		matcherString.appendTail(sb);

		cmd = sb.toString();
		return cmd;
	}

	/**
	 * Depth-first: the first subdirectory met is searched and its result returned, even null, so
	 * later entries at this level are not examined.
	 */
	private File findHackFile(File target) {
		File[] files = target.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				return findHackFile(files[i]);
			} else {
				String name = files[i].getName();
				if (name.contains("hack") && !name.contains("apk")) {
					return files[i];
				}
			}
		}

		return null;
	}

	/**
	 * Same search as findHackFile, but it also rejects names containing "vdex".
	 */
	private File findHackFileWithoutVdex(File target) {
		File[] files = target.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				return findHackFileWithoutVdex(files[i]);
			} else {
				String name = files[i].getName();
				if (name.contains("hack") && !name.contains("apk") && !name.contains("vdex")) {
					return files[i];
				}
			}
		}

		return null;
	}
}
