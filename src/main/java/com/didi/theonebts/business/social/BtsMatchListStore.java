/*
 * Keeps a growing, de-duplicated list of friend match entries built up over paged requests.
 * fetchMatchList sends the request through RpcManager. On a usable result it records whether more
 * pages exist, clears the accumulated lists for refresh types 0 and 2, and appends entries whose
 * uid is new. It then writes the next-page cursor back into the same request object, so the caller
 * can reuse it for the following page. getFriendItems returns the live list, so removeItem changes
 * what callers already hold.
 */
package com.didi.theonebts.business.social;

import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.theonebts.business.social.entity.BtsSocialFriendItemEntity;
import com.didi.theonebts.business.social.entity.BtsSocialMatchListResult;
import com.didi.theonebts.business.social.request.BtsSocialCommonRequest;

import java.util.ArrayList;
import java.util.List;

public class BtsMatchListStore extends BtsBaseStore {
    /**
     * Filled in arrival order; friendUids holds the uid of each added entry, and its linear
     * contains check drives de-duplication.
     */
    private final List<BtsSocialFriendItemEntity> friendItems = new ArrayList<BtsSocialFriendItemEntity>();
    private final List<String> friendUids = new ArrayList<String>();
    /**
     * Taken from the last usable response only; false until the first one arrives.
     */
    private boolean hasMore = false;

    public BtsMatchListStore() {
        super("BtsMatchListStore");
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public List<BtsSocialFriendItemEntity> getFriendItems() {
        return friendItems;
    }

    /**
     * A refreshType of 0 or 2 replaces the accumulated list, and any other value appends to it.
     * Failures reach the callback as -1, error 102 passes through unchanged, and every other error
     * becomes -2.
     */
    public void fetchMatchList(final BtsSocialCommonRequest request, final int refreshType, final FetchCallback<BtsSocialMatchListResult> callback) {
        ResponseCallback listCallback = new ResponseCallback<BtsSocialMatchListResult>() {
            @Override
            public void onSuccess(BtsSocialMatchListResult result) {
                super.onSuccess(result);
                if (callback != null) {
                    if (result != null && result.isAvailable()) {
                        // Stamped onto the result so the caller can tell a reload from an append.
                        result.refreshType = refreshType;

                        // 后台是否还有分页
                        hasMore = result.hasNextPage != 0;

                        if (result.refreshType == 0 || result.refreshType == 2) {
                            // 清空已有数据
                            friendItems.clear();
                            friendUids.clear();
                        }

                        if (result.list != null && !result.list.isEmpty()) {
                            String uid;
                            for (BtsSocialFriendItemEntity item : result.list) {
                                uid = item.uid;
                                // Entries with an empty uid are dropped; for incoming uids [a, b,
                                // a, ""] only a and b are added, or none if they were already
                                // stored.
                                if (!TextUtils.isEmpty(uid) && !friendUids.contains(uid)) {
                                    // 保留list中出现的第一个用户,后续出现的用户忽略
                                    friendItems.add(item);
                                    friendUids.add(uid);
                                }
                            }

                            // 回填下一页请求的起始位置
                            request.start = friendItems.size();
                            // The cursor only moves when the page had entries, so an empty page
                            // leaves start, lastuid and lastUserFollowTime as they were; after
                            // pages of 20 and 15 new entries, start is 35.
                            if (request.start > 0) {
                                BtsSocialFriendItemEntity lastItem = friendItems.get(friendItems.size() - 1);
                                request.lastuid = lastItem.uid;
                                request.lastUserFollowTime = lastItem.followTime;
                                // 标记最后一项
                                lastItem.setIsLastItem();
                            }
                        }
                        callback.onSuccess(result);
                    } else {
                        // A null or unavailable result is still reported as success, with the
                        // store left untouched, so the caller must check it.
                        callback.onSuccess(result);
                    }
                }
            }

            @Override
            public void onFailure(BtsSocialMatchListResult result) {
                super.onFailure(result);
                if (callback != null) {
                    callback.onFail(-1);
                }
            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
                if (callback != null) {
                    if (errno == 102) {
                        callback.onFail(102);
                    } else {
                        callback.onFail(-2);
                    }
                }
            }
        };
        // Wraps listCallback for RpcManager, which runs the request and later invokes one of the
        // three handlers above.
        ResponseCallbackAdapter callback1 = new ResponseCallbackAdapter<BtsSocialMatchListResult>(listCallback) {};
        RpcManager.getInstance().executeRequest(request, callback1);
    }

    public void removeItem(int position) {
        friendItems.remove(position);
    }
}
