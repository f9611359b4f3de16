/*
 * A row wrapping one BtsRichInfo, reported as TYPE_RICH_INFO (10). Its only constructor takes the
 * rich info, so the item cannot be built without passing one.
 */
package com.didi.theonebts.business.list.item;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;

public class RichInfoItem implements ListItem {

    public BtsRichInfo richInfo;

    public RichInfoItem(BtsRichInfo richInfo) {
        this.richInfo = richInfo;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return TYPE_RICH_INFO;
    }
}
