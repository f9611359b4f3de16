/*
 * A description row holding plain desc text and a rich info, reported as TYPE_RICH_DESC (13);
 * either may be null.
 */
package com.didi.theonebts.business.list.item;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;

public class RichDescItem implements ListItem {

    public String desc;
    public BtsRichInfo richInfo;

    public RichDescItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return TYPE_RICH_DESC;
    }

}
