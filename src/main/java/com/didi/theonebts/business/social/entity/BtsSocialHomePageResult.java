/*
 * Holds the response for the contacts home page. It carries friend groups of contact rows, group
 * entries, unread and followed counts, paging fields and a title.
 */
package com.didi.theonebts.business.social.entity;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;

import java.util.List;

/**
 * 首页联系人列表返回实体
 */
public class BtsSocialHomePageResult extends BtsBaseObject {

    public static final int PAGE_REQUEST_TYPE_REFRESH = 0;   // 状态 刷新数据
    public static final int PAGE_REQUEST_TYPE_LOADMORE = 1;  // 状态 加载更多
    public static final int PAGE_REQUEST_TYPE_FILTER = 2;    // 状态 过滤

    /**
     * Each FriendGroup pairs a follow value with its own list of contact rows.
     */
    public List<FriendGroup> list;
    /**
     * 未读消息数量
     */
    public int totalRedCount;

    /**
     * 关注数量
     */
    public int totalMyFollowedCount;

    /**
     * Each group entry carries a name, type, icon, avatar and count; GroupItem holds the same data
     * fields plus the views that show them.
     */
    public List<GroupsEntity> groups;
    public int refreshType;
    /**
     * Uses an int for hasNextPage, whereas the black-list page uses a boolean for the same
     * purpose.
     */
    public int hasNextPage;

    public String title;

    public BtsSocialHomePageResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static class GroupsEntity implements BaseModel2 {
        public String name;
        public int type;
        public String icon;
        public String avatarUrl;
        public int count;

        public GroupsEntity() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class FriendGroup implements BaseModel2 {
        public int follow;
        public List<BtsSocialFriendItemEntity> data;

        public FriendGroup() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
