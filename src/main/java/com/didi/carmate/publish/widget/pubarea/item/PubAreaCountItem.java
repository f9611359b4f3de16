package com.didi.carmate.publish.widget.pubarea.item;

import com.didi.carmate.publish.widget.pubarea.model.PubItemModel;
import com.didi.carmate.publish.widget.pubarea.model.TextValue;

/**
 * A row that shows a count; 0 shows the row's hint.
 */
public class PubAreaCountItem extends PubAreaValueItem<PubItemModel, TextValue> {

    public PubAreaCountItem(int count) {
        super(new TextValue(count > 0 ? String.valueOf(count) : ""));
    }

    @Override
    public String getViewType() {
        return "text";
    }
}
