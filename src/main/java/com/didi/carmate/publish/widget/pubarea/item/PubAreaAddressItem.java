/*
 * Content of an address row: the start and end texts, held as an AddrValue. Its view type,
 * "address", makes PubAreaView build the start/end row for it.
 */
package com.didi.carmate.publish.widget.pubarea.item;

import com.didi.carmate.publish.widget.pubarea.model.AddrValue;
import com.didi.carmate.publish.widget.pubarea.model.PubItemModel;

public class PubAreaAddressItem extends PubAreaValueItem<PubItemModel, AddrValue> {

    public PubAreaAddressItem(String start, String end) {
        super(new AddrValue(start, end));
    }

    @Override
    public String getViewType() {
        return "address";
    }
}
