/*
 * Stand-in for the maker's SDK start-up red-dot table: kept in memory for the process, no
 * database. Valid dots are those not clicked yet, keyed by their menu id followed by "SUFFIX".
 */
package com.didi.sdk.misconfig.db;

import android.content.Context;

import com.didi.sdk.misconfig.model.StartUpRedDot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartUpRedDotDbUtil {

    /** The one selection callers pass: rows by their clicked flag, "0" or "1". */
    private static final String SELECT_CLICKED = "is_clicked =?";

    private static final List<StartUpRedDot> ROWS = new ArrayList<>();

    public static synchronized void deleteInvalidData(Context context) {
        for (int i = ROWS.size() - 1; i >= 0; i--) {
            if (ROWS.get(i).isIsClicked() && ROWS.get(i).getKeep() != 1) {
                ROWS.remove(i);
            }
        }
    }

    public static synchronized HashMap<String, StartUpRedDot> queryValid(Context context) {
        HashMap<String, StartUpRedDot> valid = new HashMap<>();
        for (StartUpRedDot dot : ROWS) {
            if (!dot.isIsClicked() || dot.getKeep() == 1) {
                valid.put(dot.getMenuId() + "SUFFIX", dot);
            }
        }
        return valid;
    }

    /**
     * openStatus 1 marks the dot with this id as clicked.
     */
    public static synchronized void update(Context context, String redDotId, int openStatus) {
        for (StartUpRedDot dot : ROWS) {
            if (String.valueOf(dot.getId()).equals(redDotId)) {
                dot.setIsClicked(openStatus == 1);
            }
        }
    }

    public static synchronized Map<Long, StartUpRedDot> mapWithRedDotId(Context context, String[] columns,
                                                                        String selection, String[] selectionArgs) {
        Map<Long, StartUpRedDot> map = new HashMap<>();
        for (StartUpRedDot dot : ROWS) {
            map.put(dot.getId(), dot);
        }
        return map;
    }

    /**
     * A null selection deletes every row; "is_clicked =?" those whose clicked flag is the
     * argument.
     */
    public static synchronized void delete(Context context, String selection, String[] selectionArgs) {
        if (selection == null) {
            ROWS.clear();
            return;
        }
        if (SELECT_CLICKED.equals(selection) && selectionArgs != null && selectionArgs.length == 1) {
            boolean clicked = "1".equals(selectionArgs[0]);
            for (int i = ROWS.size() - 1; i >= 0; i--) {
                if (ROWS.get(i).isIsClicked() == clicked) {
                    ROWS.remove(i);
                }
            }
            return;
        }
        throw new IllegalArgumentException("unsupported selection: " + selection);
    }

    public static synchronized void bulkInsert(Context context, List<StartUpRedDot> dots) {
        ROWS.addAll(dots);
    }
}
