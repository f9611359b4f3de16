/*
 * Callback for a selection control: index picks, with or without text, a reset, and value changes
 * given as a SparseIntArray plus a finish flag.
 */
package com.didi.theonebts.business.order.publish.api;

import android.util.SparseIntArray;

public interface SelectionListener {
    void onSelect(int index);

    void onSelectWithText(int index, String text);

    void onReset();

    void onValuesChanged(SparseIntArray preValueMap, boolean isFinish);
}
