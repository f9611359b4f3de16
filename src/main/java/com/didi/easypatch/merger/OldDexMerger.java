/*
 * Runs the patch dex step that DexMerger.merge calls when PatchManager.sUseOldOatMode is set. On
 * API 21 and above each classesN.dex in the patch directory is renamed to patch.jar or patchN.jar.
 * On API 24 and above, the root-level dexes of the installed APK are also packed into
 * originalDex.jar. Where isDexMergeSupported is false, the dexes are instead renamed to patch.dex
 * or patchN.dex. Any exception is reported through Report and gives false.
 */
package com.didi.easypatch.merger;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.didi.easypatch.lib.PatchManager;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.log.Logger;
import com.didi.easypatch.lib.report.Report;
import com.didi.easypatch.lib.util.FileUtils;
import com.didi.hotpatch.Hack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

public class OldDexMerger {

    private static final String patchClassesMapFileName = "patchClassesMap.txt";

    public OldDexMerger() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * A null listing returns true without work. An empty one still runs the API 24 extraction, and
     * otherwise true means every rename succeeded.
     */
    public static boolean merge(Application application, PatchModule patchModule) {
        try {
            File patchDir = PatchManager.getPatchDir(application, patchModule);
            final Pattern dexPattern = Pattern.compile("classes(\\d*)\\.dex");
            File[] dexFiles = patchDir.listFiles(new FilenameFilter() {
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
                    return dexPattern.matcher(name).matches();
                }
            });
            if (dexFiles != null) {
                // The two rename blocks never both run: isDexMergeSupported is true from API 21,
                // so the .dex renaming below only happens below API 19 or on API 19–20 without an
                // ART VM version.
                if (Build.VERSION.SDK_INT >= 21) {
                    for (File dexFile : dexFiles) {
                        File patchJarFile = new File(patchDir, getPatchJarName(dexFile));
                        if (patchJarFile.exists()) {
                            FileUtils.deleteFile(patchJarFile);
                        }
                        // Stops at the first failed rename; files renamed before it keep their new
                        // names.
                        if (!dexFile.renameTo(patchJarFile)) {
                            Logger.log(dexFile.getName() + " renameTo " + patchJarFile.getName() + " failed.");
                            return false;
                        }
                    }
                    if (Build.VERSION.SDK_INT >= 24) {
                        // 7.0及以上，提取原始dex为originalDex.jar
                        extractOriginalDex(application, patchDir);
                    }
                }

                if (!isDexMergeSupported()) {
                    for (File dexFile : dexFiles) {
                        File patchDexFile = new File(patchDir, getPatchDexName(dexFile));
                        if (patchDexFile.exists()) {
                            FileUtils.deleteFile(patchDexFile);
                        }
                        if (!dexFile.renameTo(patchDexFile)) {
                            Logger.log(dexFile.getName() + " renameTo " + patchDexFile.getName() + " failed.");
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Report.ReportModule reportModule = new Report.ReportModule();
            reportModule.isLoadSuccess = false;
            reportModule.errorMsg = "DexMerger: " + Log.getStackTraceString(e);
            Report.report(application, patchModule, reportModule);
            return false;
        }
        return true;
    }

    /**
     * Uses the same numbering as getPatchDexName: index 0 or 1 gives patch.jar, and classes2.dex
     * gives patch2.jar.
     */
    private static String getPatchJarName(File dexFile) {
        int index = getDexIndex(dexFile);
        String patchJarName = "patch.jar";
        if (index > 1) {
            patchJarName = "patch" + index + ".jar";
        }
        return patchJarName;
    }

    private static String getPatchDexName(File dexFile) {
        int index = getDexIndex(dexFile);
        String patchDexName = "patch.dex";
        if (index > 1) {
            patchDexName = "patch" + index + ".dex";
        }
        return patchDexName;
    }

    /**
     * Reads the digits between the last 's' and the last '.' of the file name; with none, as in
     * classes.dex, the index is 0.
     */
    private static int getDexIndex(File dexFile) {
        String dexFileName = dexFile.getName();
        int index = 0;
        int start = dexFileName.lastIndexOf('s');
        int end = dexFileName.lastIndexOf('.');
        if ((end - start) > 1) {
            index = Integer.valueOf(dexFileName.substring(start + 1, end));
        }
        return index;
    }

    /**
     * Copies each root-level .dex of the installed APK, under its own name, into a fresh
     * originalDex directory. It packs them into originalDex.jar at the jar root, then removes the
     * directory. The APK jar is closed even if a copy fails, and an existing originalDex.jar is
     * overwritten.
     */
    private static void extractOriginalDex(Context context, File patchDir) throws Exception {
        File originalDexDir = new File(patchDir, "originalDex");
        // Cleared first so leftovers from an earlier run are not packed.
        FileUtils.deleteFile(originalDexDir);
        originalDexDir.mkdirs();
        File originalJarFile = new File(patchDir, "originalDex.jar");
        String baseApkPath = context.getPackageCodePath();
        JarFile baseApkJar = new JarFile(new File(baseApkPath));
        try {
            JarEntry jarEntry;
            Enumeration<JarEntry> entryEnumeration = baseApkJar.entries();
            while (entryEnumeration.hasMoreElements()) {
                jarEntry = entryEnumeration.nextElement();
                String jarEntryName = jarEntry.getName();
                if (jarEntryName.endsWith(".dex") && !jarEntryName.contains("/")) {
                    File dexFile = new File(originalDexDir, jarEntryName);
                    byte[] data = FileUtils.getJarEntry(jarEntry, baseApkJar);
                    FileOutputStream outputStream = new FileOutputStream(dexFile);
                    outputStream.write(data, 0, data.length);
                    outputStream.close();
                }
            }
        } finally {
            baseApkJar.close();
        }
        FileUtils.jar(originalDexDir, originalJarFile);
        FileUtils.deleteFile(originalDexDir);
    }

    /**
     * Same rule as in DexMerger: API 21 and above, or API 19–20 when java.vm.version starts with
     * "2".
     */
    private static boolean isDexMergeSupported() {
        String vmVersion = System.getProperty("java.vm.version");
        return !(Build.VERSION.SDK_INT < 21 && (Build.VERSION.SDK_INT < 19 || (vmVersion == null || !vmVersion.startsWith("2"))));
    }

}
