/*
 * Content of a setting row: a title and tag held as a SettingValue and bound to a SettingModel.
 * Its view type, "setting", makes PubAreaView build the setting row.
 */
package com.didi.carmate.publish.widget.pubarea.item;

import com.didi.carmate.publish.widget.pubarea.model.SettingModel;
import com.didi.carmate.publish.widget.pubarea.model.SettingValue;

public class PubAreaSettingItem extends PubAreaValueItem<SettingModel, SettingValue> {

    public PubAreaSettingItem(String title, String tag) {
        super(new SettingValue(title, tag));
    }

    @Override
    public String getViewType() {
        return "setting";
    }
}
