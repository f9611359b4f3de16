package com.didi.carmate.publish.widget.pubarea.impl;

import com.didi.carmate.publish.widget.pubarea.PubAreaItem;
import com.didi.carmate.publish.widget.pubarea.item.PubAreaValueItem;

/**
 * One area of the publish page as its row shows it: the area's content, applied to the row.
 */
@SuppressWarnings("unchecked")
public class PubAreaItemImpl implements PubAreaItem {

    private final PubAreaValueItem area;

    public PubAreaItemImpl(PubAreaValueItem area) {
        this.area = area;
    }

    @Override
    public void bind(Object item, int position) {
        area.bind(item, position);
    }

    @Override
    public void bindValue(Object value) {
        area.bindValue(value);
    }

    @Override
    public String getViewType() {
        return area.getViewType();
    }

    public void applyTo(PubAreaItem row) {
        area.applyTo(row);
    }
}
