/*
 * Contract for publish-area views that fill some of their descendants from shared text data and
 * clear them again. PubAreaHelper uses acceptsView to decide which descendants get bindView, and
 * calls resetView on leaf children.
 */
package com.didi.theonebts.business.order.publish.view.pubarea;

import android.support.v4.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;

import com.didi.theonebts.business.order.publish.model.BtsPubAreaItem;

/**
 * 发布区域View容器
 */

public interface PubAreaContainer {
    String TAG = "pubArea";

    boolean acceptsView(View v);

    void bindView(PubAreaData data, View v);

    void resetView(View v);

    /**
     * Data for one refresh: item rows, plus texts looked up by view id or by tag key.
     */
    class PubAreaData {
        public BtsPubAreaItem[][] items;
        public SparseArray<String> textsById;
        public ArrayMap<String, String> textsByKey;
    }
}
