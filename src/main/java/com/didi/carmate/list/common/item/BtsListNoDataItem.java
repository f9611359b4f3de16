/*
 * Model for the no-data row of type 5. EmptyViewHolder binds richInfo as the title and joins hints
 * into the hint text.
 */
package com.didi.carmate.list.common.item;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.list.common.model.ListItemModel;

import java.util.List;

/**
 * 列表无数据：标题 richInfo，下面几行提示 hints
 */
public class BtsListNoDataItem implements ListItemModel {
    public String source;
    public BtsRichInfo richInfo;
    public List<String> hints;

    public BtsListNoDataItem(String source) {
        this.source = source;
    }

    @Override
    public int getType() {
        return 5;
    }
}
