/*
 * Passenger-count version of PickerContract built on PsgNumPickerModel. Its view callback gets
 * per-type changes with a map that may be null, and changes to the whole selection with a non-null
 * map, both with the pregnancy flag.
 */
package com.didi.theonebts.business.order.publish.api.picker;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

public interface PsgNumPickerContract extends PickerContract<PsgNumPickerModel> {

    /**
     * 乘客种类限制
     */
    int MAX_ITEMS = 4;

    interface PsgNumPickerView extends PickerCallback {

        void onTypeNumChanged(int type, @Nullable SparseIntArray selectedNumbers, boolean pregnant);
        void onNumbersChanged(@NonNull SparseIntArray selectedNumbers, boolean pregnant);

        void refreshDisplay();

    }
}
