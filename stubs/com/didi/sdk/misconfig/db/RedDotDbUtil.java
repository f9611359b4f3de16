/*
 * Stand-in for the maker's SDK red-dot table: kept in memory for the process, no database. Valid
 * dots are those not clicked yet, keyed by their menu id followed by "SUFFIX".
 */
package com.didi.sdk.misconfig.db;

import android.content.Context;

import com.didi.sdk.misconfig.model.RedDot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedDotDbUtil {

    private static final List<RedDot> ROWS = new ArrayList<>();

    public static synchronized void deleteInvalidData(Context context) {
        for (int i = ROWS.size() - 1; i >= 0; i--) {
            if (ROWS.get(i).isIsClicked()) {
                ROWS.remove(i);
            }
        }
    }

    public static synchronized HashMap<String, RedDot> queryValid(Context context) {
        HashMap<String, RedDot> valid = new HashMap<>();
        for (RedDot dot : ROWS) {
            if (!dot.isIsClicked()) {
                valid.put(dot.getMenuId() + "SUFFIX", dot);
            }
        }
        return valid;
    }

    /**
     * openStatus 1 marks the dot with this id as clicked.
     */
    public static synchronized void update(Context context, String redDotId, int openStatus) {
        for (RedDot dot : ROWS) {
            if (String.valueOf(dot.getId()).equals(redDotId)) {
                dot.setIsClicked(openStatus == 1);
            }
        }
    }

    /**
     * Every row by id; the selection arguments are not supported and must be null.
     */
    public static synchronized Map<Long, RedDot> mapWithRedDotId(Context context, String[] columns,
                                                                 String selection, String[] selectionArgs) {
        Map<Long, RedDot> map = new HashMap<>();
        for (RedDot dot : ROWS) {
            map.put(dot.getId(), dot);
        }
        return map;
    }

    /**
     * With a null selection every row goes.
     */
    public static synchronized void delete(Context context, String selection, String[] selectionArgs) {
        ROWS.clear();
    }

    public static synchronized void bulkInsert(Context context, List<RedDot> dots) {
        ROWS.addAll(dots);
    }
}
