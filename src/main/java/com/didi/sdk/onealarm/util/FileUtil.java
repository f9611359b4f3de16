package com.didi.sdk.onealarm.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the alarm's audio upload.
 */
public class FileUtil {

    /**
     * Packs the file into "<name>.zip" beside it and returns the zip, or null when it could not be
     * written (a half-written zip is removed).
     */
    public static File zipFile(File source) {
        if (source == null || !source.isFile()) {
            return null;
        }
        File zip = new File(source.getParentFile(), source.getName() + ".zip");
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
             InputStream in = new BufferedInputStream(new FileInputStream(source))) {
            out.putNextEntry(new ZipEntry(source.getName()));
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.closeEntry();
            return zip;
        } catch (IOException e) {
            Logger.log("zip failed: " + e);
            zip.delete();
            return null;
        }
    }
}
