package com.didi.theonebts.business.list.item;

import com.didi.carmate.common.richinfo.BtsRichInfo;

/**
 * 列表最后一页的底部行: 车主注册信息里的 footer 文案. Reports TYPE_RICH_INFO.
 */
public class FooterItem implements ListItem {

    public BtsRichInfo footer;

    @Override
    public int getType() {
        return TYPE_RICH_INFO;
    }
}
