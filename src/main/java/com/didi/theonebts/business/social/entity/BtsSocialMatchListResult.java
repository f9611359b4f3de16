/*
 * Holds the fellow-traveller list response: contact rows, two filter headers, paging, a title and
 * subtitle, and the refresh type the result was requested with.
 */
package com.didi.theonebts.business.social.entity;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 同路人返回实体
 */
public class BtsSocialMatchListResult extends BtsBaseObject {
    public static final int PAGE_REQUEST_TYPE_REFRESH = 0;   // 状态 刷新数据
    public static final int PAGE_REQUEST_TYPE_LOADMORE = 1;  // 状态 加载更多
    public static final int PAGE_REQUEST_TYPE_FILTER = 2;    // 状态 过滤

    public List<BtsSocialFriendItemEntity> list;
    public FilterMappingEntity filterMapping;
    public FilterMappingEntity filterRoles;
    public int hasNextPage;
    public int refreshType;

    public String title;
    public String subTitle;

    /**
     * The only constructor takes the refresh type, so whoever creates the result records which
     * kind of request produced it.
     */
    public BtsSocialMatchListResult(int type) {
        this.refreshType = type;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Treats a null list and an empty list the same way.
     */
    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    // 筛选头部数据
    public static class FilterMappingEntity implements BaseModel2{
        /**
         * defaults starts at 0 and list starts empty, and the no-argument constructor lets those
         * initializers run. A header that lacks these keys in its JSON still has usable values.
         */
        @SerializedName("defaults")
        public int defaults = 0;
        @SerializedName("list")
        public List<BtsSocialFilterItem> list = new ArrayList<>(10);

        public FilterMappingEntity() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
