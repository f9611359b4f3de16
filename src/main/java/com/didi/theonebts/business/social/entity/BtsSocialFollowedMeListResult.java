package com.didi.theonebts.business.social.entity;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;

import java.util.List;

/**
 * 社交模块 我关注的人列表+关注我列表返回实体
 */
public class BtsSocialFollowedMeListResult extends BtsBaseObject {
    public static final int PAGE_REQUEST_TYPE_REFRESH = 0;   // 状态 刷新数据
    public static final int PAGE_REQUEST_TYPE_LOADMORE = 1;  // 状态 加载更多
    public static final int PAGE_REQUEST_TYPE_FILTER = 2;    // 状态 过滤

    public List<BtsSocialFriendItemEntity> list;
    public int hasNextPage;
    public int refreshType;

    public String title;
    public String subTitle;

    public BtsSocialFollowedMeListResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Treats a null list the same as an empty one, so callers need no separate null check.
     */
    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }
}
