/*
 * Contract the adapter uses on any row holder: set a listener, get the RecyclerView.ViewHolder,
 * and send item data to it.
 */
package com.galrotra.foundation.components.list;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

interface ItemHolder<Data, Listener> {

    Listener getListener();

    void setListener(Listener listener);

    RecyclerView.ViewHolder getVH();

    void setDataByVH(@Nullable Data data, View view);

}
