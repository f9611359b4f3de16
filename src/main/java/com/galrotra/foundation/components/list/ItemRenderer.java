package com.galrotra.foundation.components.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implemented to render a particular item for the RecyclerView.
 */
interface ItemRenderer<Data> {

    /**
     * Both holder bases call this only with non-null data, despite the annotation.
     */
    void bindView(@Nullable Data data, View view);

    View getHolderView(@NonNull ViewGroup parent);
}
