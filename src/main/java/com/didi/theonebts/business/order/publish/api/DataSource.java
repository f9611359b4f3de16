/*
 * Read-only source for a selectable list: item texts by index, count, items, hint and optional
 * subtitle texts, options and the currently selected value of type K.
 */
package com.didi.theonebts.business.order.publish.api;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.List;

public interface DataSource<T, K> {
    String getItemText(int index);
    int getCount();
    List<T> getItems();

    String getHint(Context context);

    @Nullable
    String getSubtitle(Context context);

    List<T> getOptions();
    K getSelected();
}
