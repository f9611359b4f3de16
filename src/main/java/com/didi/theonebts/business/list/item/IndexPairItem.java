/*
 * A row holding a from/to index pair and a total display time, reported as TYPE_INDEX_PAIR (20);
 * it only stores the values and checks no ordering between the two indexes.
 */
package com.didi.theonebts.business.list.item;

import com.didi.hotpatch.Hack;

public class IndexPairItem implements ListItem {
    public int fromIndex;
    public int toIndex;
    public int totalTime; // 总的需要显示的时间

    public IndexPairItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return TYPE_INDEX_PAIR;
    }
}
