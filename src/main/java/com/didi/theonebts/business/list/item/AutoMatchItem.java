package com.didi.theonebts.business.list.item;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.model.BtsAutoMatchInfoEntity;

/**
 * List row for auto-match content. Reports TYPE_AUTO_MATCH.
 */
public class AutoMatchItem implements ListItem {

    public BtsAutoMatchInfoEntity autoMatchInfo;
    public String title;
    public String subtitle;
    public int count;
    public boolean selected;

    public AutoMatchItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Only stores info. Title, subtitle, count and selected keep their defaults.
     */
    public AutoMatchItem(BtsAutoMatchInfoEntity info) {
        this.autoMatchInfo = info;
    }

    @Override
    public int getType() {
        return TYPE_AUTO_MATCH;
    }
}
