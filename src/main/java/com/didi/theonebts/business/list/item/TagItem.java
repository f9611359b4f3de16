/*
 * A tag row pairing a rich info with a list of tag strings, reported as TYPE_TAGS (18); neither is
 * checked for null or emptiness.
 */
package com.didi.theonebts.business.list.item;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;

import java.util.List;

public class TagItem implements ListItem {

    public BtsRichInfo richInfo;
    public List<String> tags;

    public TagItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return TYPE_TAGS;
    }

}
