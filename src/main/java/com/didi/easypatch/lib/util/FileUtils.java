/*
 * Static helpers for the file-system and archive work of the patch code. They cover recursive
 * delete and emptying of directories, whole-file and asset copies through one shared 4 KB stream
 * loop, zip extraction that keeps entries inside the target directory, jar packing of a directory
 * tree, MD5 hex digests, and whole-file reads and writes. No state is shared between calls. getMD5
 * closes the stream it is given, copyStream leaves closing to its callers, and getJarEntry reads
 * from a JarFile the caller keeps open. The merger classes chain these: copyFile into a temp
 * directory, getJarEntry out of the installed APK, then jar and deleteFile.
 */
package com.didi.easypatch.lib.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.easypatch.lib.log.Logger;
import com.didi.hotpatch.Hack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    public FileUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Deletes a file, or a directory tree depth first, since File.delete only removes empty
     * directories. For a plain file the result is true once delete has been called, whatever
     * delete returns. For a directory the result is that of deleting the directory itself after
     * its children. A missing path gives false.
     */
    public static boolean deleteFile(File file) {
        boolean deleteSuccess = false;
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
                deleteSuccess = true;
            } else if (file.exists()) {
                File[] files = file.listFiles();
                // listFiles gives null on an I/O error, in which case only the directory's own
                // delete is tried.
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {// 判断是否是文件夹
                            deleteFile(files[i]);// 递归删除目录中的子目录下
                        } else {
                            files[i].delete(); // 删除文件
                        }
                    }
                }
                // Only succeeds if every child was removed, because a directory must be empty to
                // be deleted.
                deleteSuccess = file.delete();
            }
        }
        return deleteSuccess;
    }

    /**
     * Empties a tree by deleting every file in it while leaving the directory and its
     * subdirectories in place; given a plain file it deletes that file. Failed deletes are ignored
     * and nothing is returned.
     */
    public static void cleanDir(File dir) {
        if (dir.isFile()) {
            dir.delete();
        } else {
            File[] files = dir.listFiles();
            // A missing path or unreadable directory lists as null, so there is nothing to clean.
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    cleanDir(file);
                } else {
                    file.delete();
                }
            }
        }
    }

    /**
     * Overwrites dest with the bytes of src. The input is opened before the try, so a missing src
     * throws with nothing to close. The nested finally closes the output even if closing the input
     * throws.
     */
    public static void copyFile(File src, File dest) throws Exception {
        FileInputStream fis = new FileInputStream(src);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            copyStream(fis, fos);
        } finally {
            try {
                fis.close();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        }
    }

    /**
     * Pumps the input into the output in 4096-byte chunks until read reports end of stream (-1),
     * then flushes; neither stream is closed here.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        int len = -1;
        byte[] bytes = new byte[4096];
        while ((len = is.read(bytes)) != -1) {
            os.write(bytes, 0, len);
        }
        os.flush();
    }

    // uncompress zip file
    public static boolean unzip(File zipFile, File outputDirectory, @Nullable UnZipFilter unZipFilter) {
        // Extracts each entry the filter accepts into outputDirectory. It returns false if the
        // archive is missing or not a regular file, the directory can't be created, or any I/O
        // step throws; entries already written before such a failure stay on disk.
        if (!zipFile.exists() || !zipFile.isFile()) {
            return false;
        }

        // create output directory if it doesn't exist
        if (!outputDirectory.exists() && !outputDirectory.mkdirs()) {
            Logger.log("Can't mkdirs for %s", outputDirectory.getAbsolutePath());
            return false;
        }

        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            // Canonical paths resolve ".." and symlinks, so the prefix test below compares real
            // locations. The trailing separator keeps a sibling such as /out2 from matching the
            // prefix of /out.
            String outputDirPath = outputDirectory.getCanonicalPath();
            String outputDirPrefix = outputDirPath.endsWith(File.separator)
                    ? outputDirPath : outputDirPath + File.separator;
            // One buffer is reused for every entry, since entries are written one at a time.
            byte[] buffer = new byte[1024];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();

                // A null filter accepts every entry; otherwise a false from filter skips the entry
                // by its name.
                if (unZipFilter != null && !unZipFilter.filter(ze.getName())) {
                    continue;
                }

                File entryFile = new File(outputDirectory, ze.getName());
                String entryPath = entryFile.getCanonicalPath();
                // An entry whose name resolves outside the target, e.g. ../x, is skipped rather
                // than written; an entry that resolves to the directory itself passes.
                if (!entryPath.startsWith(outputDirPrefix) && !entryPath.equals(outputDirPath)) {
                    Logger.log("Skip zip entry outside of %s: %s", outputDirectory.getAbsolutePath(), ze.getName());
                    continue;
                }
                if (ze.isDirectory()) { // is folder ?
                    if (!entryFile.exists()) {
                        entryFile.mkdirs();
                    }
                } else { // is file
                    InputStream in = zip.getInputStream(ze);
                    // Parents are created here because a file entry can come before, or without,
                    // an entry for its folder.
                    if (!entryFile.exists()) {
                        // create output directory if it doesn't exist
                        entryFile.getParentFile().mkdirs();
                    }
                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(entryFile));
                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            bos.write(buffer, 0, len);
                        }
                        bos.flush();
                    } finally {
                        // The nested finally closes the entry stream even if closing the file
                        // output throws.
                        try {
                            if (bos != null) {
                                bos.close();
                            }
                        } finally {
                            in.close();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The archive is closed on every path, including the false return from the catch.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    // java打成jar
    public static void jar(File fileTobeJared, File dest) throws Exception {
        // Packs fileTobeJared into dest at the fastest deflate level; a missing source does
        // nothing and leaves dest untouched.
        if (fileTobeJared.exists()) {
            if (!dest.exists()) {
                dest.createNewFile();
            }
            JarOutputStream jout = new JarOutputStream(new BufferedOutputStream(new FileOutputStream(dest)));
            try {
                jout.setLevel(Deflater.BEST_SPEED);
                // Starting with an empty name puts the top directory's children at the jar root,
                // e.g. classes.dex rather than temp/classes.dex.
                addToJar(jout, fileTobeJared, "");
            } finally {
                jout.close();
            }
        }
    }

    /**
     * Recursively writes file under entryName. A file becomes one entry carrying its modification
     * time, and a directory recurses with names joined by '/', which jar entries use whatever the
     * platform separator.
     */
    private static void addToJar(JarOutputStream out, File file, String entryName) throws Exception {
        if (!file.isDirectory()) { // 是文件
            // Add archive entry
            JarEntry entry = new JarEntry(entryName);
            entry.setTime(file.lastModified());
            out.putNextEntry(entry);

            // Write file to archive
            FileInputStream in = new FileInputStream(file);
            BufferedInputStream origin = new BufferedInputStream(in);
            try {
                int count;
                byte data[] = new byte[1024];
                while ((count = origin.read(data)) > 0) {
                    out.write(data, 0, count);
                }

                out.flush();
            } finally {
                origin.close();
                in.close();
            }
            // Complete the entry
            out.closeEntry();
        } else { // 是目录
            // 列出目录中的所有文件
            File[] files = file.listFiles();

            // An empty directory is stored as a name ending in '/' so it still appears in the jar;
            // the next putNextEntry closes that open entry.
            if (files.length == 0) {
                out.putNextEntry(new JarEntry(entryName + "/"));
            }

            for (int i = 0; i < files.length; i++) {
                String entryName2 = files[i].getName();
                // At the top level entryName is empty, so the child name is used alone; deeper
                // levels prefix the parent path, e.g. a/b.txt.
                if (entryName != null && !entryName.equals("")) {
                    entryName2 = entryName + "/" + files[i].getName();
                } else {
                    entryName2 = files[i].getName();
                }
                addToJar(out, files[i], entryName2);
            }
        }
    }

    /**
     * Returns the lowercase hex MD5 of the stream's remaining bytes, followed by the UTF-8 bytes
     * of extraContent when it is non-empty, so the same data with a different extra string hashes
     * differently. Any exception yields the empty string, and a non-null stream is closed in every
     * case.
     */
    public static String getMD5(InputStream is, String extraContent) {
        String md5Result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            if (!TextUtils.isEmpty(extraContent)) {
                digest.update(extraContent.getBytes("utf-8"));
            }
            StringBuffer buf = new StringBuffer();
            byte[] b = digest.digest();
            for (int i = 0; i < b.length; i++) {
                // Java bytes are signed, so negatives are shifted up by 256: (byte) 0xF3 is -13,
                // which becomes 243 and prints as f3.
                int a = b[i];
                if (a < 0) {
                    a += 256;
                }
                // Values below 16 get a leading zero so each byte is exactly two hex digits (10
                // prints as 0a), giving 32 characters for the 16-byte digest.
                if (a < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(a));
            }
            md5Result = buf.toString();
        } catch (Exception e) {
            // ignore
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return md5Result;
    }

    /**
     * Reads the whole file into memory and decodes it with the platform default charset; the file
     * stream is closed even if a read throws.
     */
    public static String readFile(File file) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream fis = new FileInputStream(file);
        try {
            byte[] buf = new byte[1024];
            int bytes = 0;
            while ((bytes = fis.read(buf)) > 0) {
                bos.write(buf, 0, bytes);
            }
        } finally {
            fis.close();
        }
        bos.flush();
        byte[] contentBytes = bos.toByteArray();
        bos.close();
        return new String(contentBytes);
    }

    /**
     * Replaces the file's content with data; a null file does nothing. A file that can't be opened
     * is only logged through printStackTrace, while errors from writing, flushing or closing
     * propagate.
     */
    public static void writeFile(byte[] data, File file) throws IOException {
        if (file != null) {
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                bos.write(data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            }
        }
    }

    /**
     * Returns the full uncompressed content of one entry of an open JarFile, or null if reading
     * fails; the entry stream is closed here, but jarFile stays open for the caller to close.
     */
    public static byte[] getJarEntry(JarEntry jarEntry, JarFile jarFile) {
        try {
            InputStream ins = jarFile.getInputStream(jarEntry);
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int bytes = 0;
                byte[] buf = new byte[1024];
                while ((bytes = ins.read(buf)) > 0) {
                    bos.write(buf, 0, bytes);
                }
                bos.flush();
                byte[] contentBytes = bos.toByteArray();
                bos.close();
                return contentBytes;
            } finally {
                ins.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies an asset to the same relative path under outputDir and returns the copy's absolute
     * path. An existing file is reused as is, without comparing content. On an I/O error the
     * partial file is deleted and the exception rethrown, so a later call copies again instead of
     * reusing a truncated file.
     */
    public static String copyAsset(Context context, String assetsFilePath, File outputDir) throws IOException {
        File file = new File(outputDir, assetsFilePath);
        try {
            if (!file.exists()) {
                // Creates parent folders for nested asset paths such as a/b.so.
                file.getParentFile().mkdirs();
                InputStream myInput = context.getAssets().open(assetsFilePath);
                OutputStream myOutput = null;
                try {
                    myOutput = new FileOutputStream(file);
                    copyStream(myInput, myOutput);
                } finally {
                    try {
                        myInput.close();
                    } finally {
                        if (myOutput != null) {
                            myOutput.close();
                        }
                    }
                }
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return file.getAbsolutePath();
    }

    /**
     * Lets unzip callers choose entries by their name inside the archive; returning true extracts
     * the entry.
     */
    public interface UnZipFilter {
        boolean filter(String entryName);
    }
}
