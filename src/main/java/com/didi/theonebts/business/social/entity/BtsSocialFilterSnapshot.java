/*
 * Copies key, time, fromName, line and toName from a filter item into a separate object. Later
 * reassignments of those fields on the item do not reach the snapshot.
 */
package com.didi.theonebts.business.social.entity;

import com.didi.hotpatch.Hack;

/**
 * 联系人筛选项快照
 */
public class BtsSocialFilterSnapshot {
    public int key;
    public String time;
    public String fromName;
    //路线
    public String line;
    public String toName;
    /**
     * The constructor does not set flag, so it starts at 0.
     */
    public int flag;

    public BtsSocialFilterSnapshot(BtsSocialFilterItem item) {
        this.key = item.key;
        this.time = item.time;
        this.fromName = item.fromName;
        this.line = item.line;
        this.toName = item.toName;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
