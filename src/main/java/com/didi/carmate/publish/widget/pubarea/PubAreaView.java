/*
 * setup builds one row view per entry of PubAreaData.types. It picks the view class from the view
 * type of the area the adapter returns for that type, and sends taps to adapter.onAction. refresh
 * asks the adapter again for each type's area and binds it the PubItemModel at the same index of
 * items. For PubAreaItemImpl areas, it then copies the model, position and value onto the row
 * view. types and items are read together by index. setLoading dims one row by type, and
 * clearLoading restores all rows.
 */
package com.didi.carmate.publish.widget.pubarea;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.publish.widget.pubarea.child.BtsPubAreaSettingItemView;
import com.didi.carmate.publish.widget.pubarea.child.BtsPubAreaStartEndAddrItemView;
import com.didi.carmate.publish.widget.pubarea.child.BtsPubAreaTextItemView;
import com.didi.carmate.publish.widget.pubarea.impl.PubAreaItemImpl;
import com.didi.carmate.publish.widget.pubarea.model.PubItemModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The publish area: one row per area type of its data, in order; a tap on a row is an action of its type.
 */
public class PubAreaView extends LinearLayout {

    /** The area types to show and the look of each. */
    public static class PubAreaData {
        public final List<Integer> types;
        public final List<PubItemModel> items;

        public PubAreaData(List<Integer> types, List<PubItemModel> items) {
            this.types = types;
            this.items = items;
        }
    }

    public interface AreaAdapter {
        PubAreaItem createPubArea(int type);

        void onAction(int type, String param);
    }

    /**
     * Keyed by type: a repeated type adds a second view, but only its last row stays in the map.
     * Insertion order is kept, so iteration follows row order.
     */
    private final Map<Integer, View> rows = new LinkedHashMap<>();
    /**
     * Null until setup, and refresh returns early before then.
     */
    private PubAreaData data;
    private AreaAdapter adapter;

    public PubAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setup(PubAreaData data, final AreaAdapter adapter) {
        this.data = data;
        this.adapter = adapter;
        removeAllViews();
        rows.clear();
        for (final int type : data.types) {
            PubAreaItem area = adapter.createPubArea(type);
            // A null area falls through to the text row.
            String viewType = area != null ? area.getViewType() : "";
            // Only "address" and "setting" pick their own views. Any other type, including an
            // empty one, gets the text row.
            View row = "address".equals(viewType) ? new BtsPubAreaStartEndAddrItemView(getContext())
                    : "setting".equals(viewType) ? new BtsPubAreaSettingItemView(getContext())
                    : new BtsPubAreaTextItemView(getContext());
            row.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The tap reports only the row's type, with a null param.
                    adapter.onAction(type, null);
                }
            });
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rows.put(type, row);
        }
        // Rows get their content right after they are built.
        refresh();
    }

    @SuppressWarnings("unchecked")
    public void refresh() {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.types.size(); i++) {
            // The adapter is asked again here rather than reusing the area from setup, so whatever
            // it now returns supplies the content.
            PubAreaItem area = adapter.createPubArea(data.types.get(i));
            // Areas of any other class leave the row without content.
            if (area instanceof PubAreaItemImpl) {
                // Index i of items pairs with index i of types, so items needs at least as many
                // entries as types.
                area.bind(data.items.get(i), i);
                ((PubAreaItemImpl) area).applyTo((PubAreaItem) rows.get(data.types.get(i)));
            }
        }
    }

    /** A row waiting for the price shows dimmed. */
    public void setLoading(int type, boolean loading) {
        View row = rows.get(type);
        if (row != null) {
            // A loading row is drawn at half opacity. An unknown type changes nothing.
            row.setAlpha(loading ? 0.5F : 1F);
        }
    }

    public void clearLoading() {
        for (View row : rows.values()) {
            // Full opacity for every row kept in the map.
            row.setAlpha(1F);
        }
    }
}
