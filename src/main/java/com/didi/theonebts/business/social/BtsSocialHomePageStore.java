/*
 * Keeps a paged friend list as groups that build up across requests. requestFriendList sends the
 * request through RpcManager. On an available response with a non-null list, it replaces or
 * extends friendGroups, updates hasMore and marks the final item before calling back. getLastUid,
 * hasMore and getFriendCount read that shared state between requests.
 */
package com.didi.theonebts.business.social;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.theonebts.business.social.entity.BtsSocialFriendItemEntity;
import com.didi.theonebts.business.social.entity.BtsSocialHomePageResult;
import com.didi.theonebts.business.social.request.BtsSocialCommonRequest;

import java.util.ArrayList;
import java.util.List;

public class BtsSocialHomePageStore extends BtsBaseStore {

    /**
     * Returned by reference from getFriendGroups. It is cleared on replacing refreshes and
     * appended to on every other refresh type.
     */
    private final List<BtsSocialHomePageResult.FriendGroup> friendGroups = new ArrayList<>();

    private boolean hasMore = false;

    public BtsSocialHomePageStore() {
        super("BtsSocialHomePageStore");
    }

    public BtsSocialHomePageStore(@NonNull String name) {
        super(name);
    }

    public List<BtsSocialHomePageResult.FriendGroup> getFriendGroups() {
        return friendGroups;
    }

    /**
     * Returns the uid of the last item in the last group. For example, groups [A(3 items), B(2
     * items)] give B's second uid. If there are no groups, or the last group has no items, it
     * returns "".
     */
    public String getLastUid() {
        if (friendGroups.size() > 0) {
            BtsSocialHomePageResult.FriendGroup group = friendGroups.get(friendGroups.size() - 1);
            List<BtsSocialFriendItemEntity> friendItemEntity = group.data;
            if (friendItemEntity != null
                    && friendItemEntity.size() > 0) {
                return friendItemEntity.get(friendItemEntity.size() - 1).uid;
            }
        }

        return "";

    }

    public boolean hasMore() {
        return hasMore;
    }

    public void requestFriendList(final BtsSocialCommonRequest request, final FetchCallback<BtsSocialHomePageResult> callback) {
        ResponseCallback<BtsSocialHomePageResult> resCallback = new ResponseCallback<BtsSocialHomePageResult>() {
            @Override
            public void onSuccess(BtsSocialHomePageResult returnData) {
                super.onSuccess(returnData);
                // The page is merged only when a callback is given. With a null callback the
                // response is dropped and the store does not change.
                if (callback != null) {
                    if (returnData != null && returnData.isAvailable()) {
                        // The request's refresh type is copied onto the result, so the callback
                        // can tell a reload from an appended page.
                        returnData.refreshType = request.refreshType;
                        // A response with no list is forwarded as is, leaving hasMore and
                        // friendGroups untouched.
                        if (returnData.list == null) {
                            callback.onSuccess(returnData);
                            return;
                        }

                        // Any non-zero hasNextPage counts as more pages being available.
                        hasMore = (returnData.hasNextPage != 0);

                        // refresh types 0 and 2 replace the list, any other type appends a page
                        if (returnData.refreshType == 0 || returnData.refreshType == 2) {
                            friendGroups.clear();
                        } else if (!friendGroups.isEmpty() && !returnData.list.isEmpty()) {
                            // Merging needs a loaded group and an incoming group. When the first incoming
                            // group has the same follow value as the last loaded one, its items
                            // join that group and it is dropped from the page, so one group split
                            // across pages shows once.
                            BtsSocialHomePageResult.FriendGroup oldGroup = friendGroups.get(friendGroups.size() - 1);
                            BtsSocialHomePageResult.FriendGroup newGroup = returnData.list.get(0);
                            // For example, loaded [A(follow 1, 3 items)] and incoming [B(follow 1,
                            // 2 items), C(follow 0)] leave A with 5 items and append only C. The
                            // callback then receives the page without B.
                            if (oldGroup.follow == newGroup.follow) {
                                // If either group's data is null, the items are not merged, but
                                // the incoming group is still removed.
                                if (oldGroup.data != null && newGroup.data != null) {
                                    oldGroup.data.addAll(newGroup.data);
                                }
                                returnData.list.remove(0);
                            }
                        }

                        friendGroups.addAll(returnData.list);

                        // Only the final item of the final group is marked. If that group has no
                        // items, nothing is marked.
                        if (!friendGroups.isEmpty()) {
                            BtsSocialHomePageResult.FriendGroup lastGroup = friendGroups.get(friendGroups.size() - 1);
                            List<BtsSocialFriendItemEntity> datas = lastGroup.data;
                            if (datas != null && !datas.isEmpty()) {
                                BtsSocialFriendItemEntity lastItem = datas.get(datas.size() - 1);
                                lastItem.setIsLastItem();
                            }
                        }

                        callback.onSuccess(returnData);
                    } else {
                        // Unavailable or null results are forwarded unchanged, so the callback
                        // must check them itself.
                        callback.onSuccess(returnData);
                    }
                }
            }

            @Override
            public void onFailure(BtsSocialHomePageResult me) {
                super.onFailure(me);
                if (callback != null) {
                    // A failure response is reported as code -1, and a transport error below is
                    // reported as -2.
                    callback.onFail(-1);
                }
            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
                if (callback != null) {
                    callback.onFail(-2);
                }
            }
        };
        // The callback is wrapped in a ResponseCallbackAdapter before the request is executed.
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsSocialHomePageResult>(resCallback) {
        });
    }


    /**
     * Sums the item counts of all groups, skipping groups whose data is null or empty.
     */
    public int getFriendCount() {
        int count = 0;
        if (friendGroups != null) {
            for (BtsSocialHomePageResult.FriendGroup group : friendGroups) {
                if (group.data != null && group.data.size() > 0) {
                    count += group.data.size();
                }
            }
        }
        return count;
    }
}
