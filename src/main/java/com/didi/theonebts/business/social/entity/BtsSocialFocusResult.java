/*
 * Holds the per-user follow states returned by a batch follow request and looks up one of them by
 * uid.
 */
package com.didi.theonebts.business.social.entity;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;

import java.util.List;

/**
 * 批量关注返回
 */
public class BtsSocialFocusResult extends BtsBaseObject {
    public List<Status> status;

    public BtsSocialFocusResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns the follow value of the first status whose uid equals the given uid. It returns -1
     * when the list is null or empty, the uid is empty, or no entry matches. For example, status
     * [{uid:a, follow:1}] gives 1 for a and -1 for b.
     */
    public int getFollowStatus(String uid) {
        if (status == null || status.isEmpty() || TextUtils.isEmpty(uid)) {
            return -1;
        }
        for (Status s : status) {
            if (uid.equals(s.uid)) {
                return s.follow;
            }
        }
        return -1;
    }

    public static class Status implements BaseModel2 {
        public String uid;
        public int follow = 0;

        public Status() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
