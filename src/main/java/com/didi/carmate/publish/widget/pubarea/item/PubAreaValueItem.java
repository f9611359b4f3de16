package com.didi.carmate.publish.widget.pubarea.item;

import com.didi.carmate.publish.widget.pubarea.PubAreaItem;

/**
 * The content of one row of the publish area: its look, position and value; applyTo shows it on
 * the row's view.
 */
public abstract class PubAreaValueItem<M, V> implements PubAreaItem<M, V> {
    private M model;
    private int position;
    private V value;

    PubAreaValueItem(V value) {
        this.value = value;
    }

    @Override
    public void bind(M item, int position) {
        this.model = item;
        this.position = position;
    }

    @Override
    public void bindValue(V value) {
        this.value = value;
    }

    public void applyTo(PubAreaItem<M, V> row) {
        row.bind(model, position);
        row.bindValue(value);
    }
}
