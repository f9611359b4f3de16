/*
 * Reads a whole file as UTF-8 text and writes a stream or string into a file, overwriting or
 * appending. Both directions give up quietly on an empty path or any I/O error: reading returns
 * null, writing returns nothing, and the stack trace is printed.
 */
package com.sdk.address.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil {

    /**
     * Returns null for an empty or null path, a missing or unreadable file, or a decoding error.
     */
    public static String readFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Copies in 1 KB chunks and keeps the whole file in memory; a 2500-byte file takes
            // reads of 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            fileInputStream.close();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();

            // Decodes as UTF-8 whatever the platform charset is.
            return byteArrayOutputStream.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * With append false an existing file is overwritten. The caller's stream is closed here,
     * whether or not the copy succeeds.
     */
    public static void saveFile(String filePath, InputStream inputStream, boolean append) {
        if (TextUtils.isEmpty(filePath) || inputStream == null) {
            return;
        }

        // With append false, FileOutputStream truncates the file when it opens, so a read error
        // mid-copy leaves a partial file behind.
        try (InputStream source = inputStream;
             FileOutputStream fileOutputStream = new FileOutputStream(filePath, append)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            inputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty string writes nothing, so an existing file is not truncated even with append
     * false; getBytes uses the platform default charset, which is UTF-8 on Android, matching
     * readFile.
     */
    public static void saveFile(String filePath, String string, boolean append) {
        if (TextUtils.isEmpty(string)) {
            return;
        }

        saveFile(filePath, new ByteArrayInputStream(string.getBytes()), append);
    }
}
