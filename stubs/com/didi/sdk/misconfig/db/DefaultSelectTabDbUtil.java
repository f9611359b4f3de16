/*
 * Stand-in for the maker's SDK default-menu table: holds at most one menu in memory for the
 * process, no database.
 */
package com.didi.sdk.misconfig.db;

import android.content.Context;

import com.didi.sdk.misconfig.model.DefaultSelectMenu;

public class DefaultSelectTabDbUtil {

    private static DefaultSelectMenu row;

    public static synchronized DefaultSelectMenu queryValid(Context context) {
        return row;
    }

    /**
     * The selection arguments are not supported and must be null.
     */
    public static synchronized DefaultSelectMenu query(Context context, String[] columns, String selection,
                                                       String[] selectionArgs) {
        return row;
    }

    public static synchronized void delete(Context context, String selection, String[] selectionArgs) {
        row = null;
    }

    public static synchronized void insert(Context context, DefaultSelectMenu menu) {
        row = menu;
    }
}
