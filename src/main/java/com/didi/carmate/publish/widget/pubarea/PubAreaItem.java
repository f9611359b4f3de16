package com.didi.carmate.publish.widget.pubarea;

/**
 * One row of the publish area. bind sets the row's look for its model and position and clears the
 * old value; bindValue then shows the value.
 */
public interface PubAreaItem<M, V> {

    void bind(M item, int position);

    void bindValue(V value);

    /**
     * The kind of row ("text", "address", "setting"...).
     */
    String getViewType();
}
