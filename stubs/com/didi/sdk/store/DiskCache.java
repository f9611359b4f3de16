/*
 * Stand-in for the maker's SDK disk cache: one file per key under the app's files folder.
 */
package com.didi.sdk.store;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCache {

    /** One cached value. */
    public static class DEntry {
        public byte[] data;
    }

    private final File dir;

    public DiskCache(Context context, String name) {
        dir = new File(context.getFilesDir(), "store/" + name);
    }

    /**
     * Null when nothing is stored under the key or it can't be read.
     */
    public synchronized DEntry get(String key) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
        DEntry entry = new DEntry();
        entry.data = data;
        return entry;
    }

    public synchronized void put(String key, byte[] data) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, key));
            out.write(data != null ? data : new byte[0]);
        } catch (IOException ignored) {
            // a value that can't be written is simply not cached
        } finally {
            close(out);
        }
    }

    public synchronized void remove(String key) {
        File file = new File(dir, key);
        if (file.isFile()) {
            file.delete();
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
