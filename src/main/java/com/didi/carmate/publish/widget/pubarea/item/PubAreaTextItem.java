package com.didi.carmate.publish.widget.pubarea.item;

import com.didi.carmate.publish.widget.pubarea.model.PubItemModel;
import com.didi.carmate.publish.widget.pubarea.model.TextValue;

/**
 * A row that shows a text; empty shows the row's hint.
 */
public class PubAreaTextItem extends PubAreaValueItem<PubItemModel, TextValue> {

    public PubAreaTextItem(String text) {
        super(new TextValue(text));
    }

    @Override
    public String getViewType() {
        return "text";
    }
}
