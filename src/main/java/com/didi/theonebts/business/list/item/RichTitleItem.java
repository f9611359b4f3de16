/*
 * A title row with an optional rich info, reported as TYPE_RICH_TITLE (11); the @Nullable mark
 * means binders must handle a missing title.
 */
package com.didi.theonebts.business.list.item;

import android.support.annotation.Nullable;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;

public class RichTitleItem implements ListItem {

    @Nullable
    public BtsRichInfo richInfo;

    public RichTitleItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return TYPE_RICH_TITLE;
    }
}
