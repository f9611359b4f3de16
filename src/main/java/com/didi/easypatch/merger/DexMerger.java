/*
 * Prepares the classesN.dex files of a downloaded patch for loading, handing the whole job to
 * OldDexMerger when PatchManager.sUseOldOatMode is set. On runtimes that can't merge, each
 * classesN.dex is renamed to patch.dex or patchN.dex. Otherwise the patch dexes are packed into
 * patch.jar, and on API 24 and above the root-level dexes of the installed APK go in with them,
 * renumbered after them. The step runs only below API 24 or when isJiaGu reports false. Any
 * exception is reported through Report and turns into false.
 */
package com.didi.easypatch.merger;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.didi.easypatch.PatchManager;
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

public class DexMerger {

    private static final String patchClassesMapFileName = "patchClassesMap.txt";

    public DexMerger() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns true when there is nothing to do or the dexes were renamed or packed. It returns
     * false on a failed rename, on API 24 and above when isJiaGu is true, or on any exception.
     */
    public static boolean merge(Application application, PatchModule patchModule) {
        // 正常情况下，merge成功返回true，失败返回false
        boolean base2 = PatchManager.sUseOldOatMode;
        Log.d("patchdev", "dexmerger UseOldOatMode = " + base2);
        if (base2) {
            return OldDexMerger.merge(application, patchModule);
        }


        try {
            // Below API 24 the condition short-circuits and isJiaGu is not called.
            if (Build.VERSION.SDK_INT < 24 ||
                    com.didi.easypatch.lib.PatchManager.isJiaGu(application) == false) {
                File patchDir = com.didi.easypatch.lib.PatchManager.getPatchDir(application, patchModule);
                // Matches classes.dex and classesN.dex with only digits in between, e.g.
                // classes2.dex, but not classes2.odex or classesA.dex.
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
                // No patch dexes means nothing to merge, which counts as success.
                if (dexFiles == null || dexFiles.length == 0) {
                    return true;
                }

                if (!isDexMergeSupported()) {
                    for (File dexFile : dexFiles) {
                        File patchDexFile = new File(patchDir, getPatchDexName(dexFile));
                        if (patchDexFile.exists()) {
                            FileUtils.deleteFile(patchDexFile);
                        }
                        // Stops at the first failed rename, leaving files renamed before it in
                        // their new names.
                        if (!dexFile.renameTo(patchDexFile)) {
                            Logger.log(dexFile.getName() + " renameTo " + patchDexFile.getName() + " failed.");
                            return false;
                        }
                    }
                } else {
                    mergeDexFiles(application, patchDir, dexFiles);
                }
            } else {
                Logger.log("PatchMergeService android version is above 7,0 and app is jiagu");
                return false;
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
     * Index 0 or 1 (classes.dex, classes1.dex) maps to patch.dex; classes3.dex maps to patch3.dex.
     */
    private static String getPatchDexName(File dexFile) {
        int index = getDexIndex(dexFile.getName());
        String patchDexName = "patch.dex";
        if (index > 1) {
            patchDexName = "patch" + index + ".dex";
        }
        return patchDexName;
    }

    /**
     * Parses the digits between the last 's' and the last '.'. In classes.dex the two are adjacent
     * and give 0; classes12.dex gives 12.
     */
    private static int getDexIndex(String dexFileName) {
        int index = 0;
        int start = dexFileName.lastIndexOf('s');
        int end = dexFileName.lastIndexOf('.');
        if ((end - start) > 1) {
            index = Integer.valueOf(dexFileName.substring(start + 1, end));
        }
        return index;
    }

    private static void mergeDexFiles(Context context, File patchDir, File[] dexFiles) throws Exception {
        // temp is wiped first so dexes from an earlier run can't end up in the jar.
        File mergeTempDir = new File(patchDir, "temp");
        FileUtils.deleteFile(mergeTempDir);
        mergeTempDir.mkdirs();
        File mergedJarFile = new File(patchDir, "patch.jar");

        for (File dexFile : dexFiles) {
            FileUtils.copyFile(dexFile, new File(mergeTempDir, dexFile.getName()));
        }

        if (Build.VERSION.SDK_INT >= 24) {
            // APK dexes take numbers after the patch's count so names don't collide: with two
            // patch dexes, the APK's classes.dex becomes classes3.dex and its classes2.dex becomes
            // classes4.dex.
            int newDexFileIndex = dexFiles.length;
            String baseApkPath = context.getPackageCodePath();
            JarFile baseApkJar = new JarFile(new File(baseApkPath));
            try {
                JarEntry jarEntry;
                Enumeration<JarEntry> entryEnumeration = baseApkJar.entries();
                while (entryEnumeration.hasMoreElements()) {
                    jarEntry = entryEnumeration.nextElement();
                    String jarEntryName = jarEntry.getName();
                    // Only root-level dex entries count, since names containing '/' lie in
                    // subfolders of the APK.
                    if (jarEntryName.endsWith(".dex") && !jarEntryName.contains("/")) {
                        int index = getDexIndex(jarEntryName);
                        if ((index) == 0) {
                            index = newDexFileIndex + 1;
                        } else {
                            index += newDexFileIndex;
                        }
                        File dexFile = new File(mergeTempDir, "classes" + index + ".dex");
                        byte[] data = FileUtils.getJarEntry(jarEntry, baseApkJar);
                        FileOutputStream outputStream = new FileOutputStream(dexFile);
                        outputStream.write(data, 0, data.length);
                        outputStream.close();
                    }
                }
            } finally {
                baseApkJar.close();
            }
        }

        // The jar is written only after all copies finish; the temp directory and the patch's
        // classesN.dex files are then removed, so those dexes survive only inside patch.jar.
        FileUtils.jar(mergeTempDir, mergedJarFile);

        FileUtils.deleteFile(mergeTempDir);
        for (File dexFile : dexFiles) {
            FileUtils.deleteFile(dexFile);
        }
    }

    /**
     * True on API 21 and above, and on API 19–20 only when java.vm.version starts with "2", as ART
     * reports; false below API 19.
     */
    private static boolean isDexMergeSupported() {
        String vmVersion = System.getProperty("java.vm.version");
        return !(Build.VERSION.SDK_INT < 21 && (Build.VERSION.SDK_INT < 19 || (vmVersion == null || !vmVersion.startsWith("2"))));
    }
}
