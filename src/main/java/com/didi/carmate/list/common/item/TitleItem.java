/*
 * Model for a title row of type 3 that holds one rich-text title, given to the constructor.
 */
package com.didi.carmate.list.common.item;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 列表标题行
 */
public class TitleItem implements ListItemModel {

    public BtsRichInfo title;

    public TitleItem(BtsRichInfo title) {
        this.title = title;
    }

    @Override
    public int getType() {
        return 3;
    }
}
