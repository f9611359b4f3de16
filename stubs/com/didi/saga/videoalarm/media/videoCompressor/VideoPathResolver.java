/*
 * Stand-in for the video alarm SDK's path resolver (com.didi.saga.videoalarm.media.videoCompressor.VideoPathResolver):
 * the file path of a picked content or file uri.
 */
package com.didi.saga.videoalarm.media.videoCompressor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class VideoPathResolver {
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        return uri.getPath();
    }
}
