/*
 * Model of type 2 for an empty-list tip. EmptyVHolder binds tips into its title view and skips
 * that binding when tips is null.
 */
package com.didi.carmate.list.common.item;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 列表无数据时的提示；source 为所在页面的来源号
 */
public class EmptyTipsItem implements ListItemModel {

    public String source;
    public BtsRichInfo tips;

    public EmptyTipsItem(String source) {
        this.source = source;
    }

    @Override
    public int getType() {
        return 2;
    }
}
