/*
 * Holds the merged list of followers for the followed-me screen and fetches pages of it through
 * RpcManager. fetchList sends the caller's request; on a usable response it replaces or extends
 * the list depending on refreshType, skips entries whose uid is empty or already present, and
 * writes the next-page cursors back into the same request before calling back. Failures reach the
 * caller as error numbers -1 or -2. getItems returns the list field itself, and removeItem edits
 * it by index.
 */
package com.didi.theonebts.business.social;

import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.theonebts.business.social.entity.BtsSocialFollowedMeListResult;
import com.didi.theonebts.business.social.entity.BtsSocialFriendItemEntity;
import com.didi.theonebts.business.social.request.BtsSocialCommonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注我列表数据
 */
public class BtsFollowedMeListStore extends BtsBaseStore {
    private final List<BtsSocialFriendItemEntity> items = new ArrayList<BtsSocialFriendItemEntity>(32);
    /**
     * Uids already present in items, used to skip duplicates across pages; it is cleared together
     * with items.
     */
    private final List<String> uids = new ArrayList<String>(32);
    /**
     * Set from each usable response's hasNextPage flag, where any non-zero value means true.
     */
    private boolean hasNextPage = false;

    public BtsFollowedMeListStore() {
        super("BtsFollowedMeListStore");
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<BtsSocialFriendItemEntity> getItems() {
        return items;
    }

    public void fetchList(final BtsSocialCommonRequest request,
                          final int refreshType,
                          final FetchCallback<BtsSocialFollowedMeListResult> callback) {
        ResponseCallback<BtsSocialFollowedMeListResult> responseCallback = new ResponseCallback<BtsSocialFollowedMeListResult>() {
            @Override
            public void onSuccess(BtsSocialFollowedMeListResult mmInfoCardResult) {
                super.onSuccess(mmInfoCardResult);
                if (callback != null) {
                    // A null or unavailable result goes straight to the caller without touching
                    // items, cursors or hasNextPage.
                    if (mmInfoCardResult == null || !mmInfoCardResult.isAvailable()) {
                        callback.onSuccess(mmInfoCardResult);
                        return;
                    }
                    // The caller's refreshType is stamped onto the result, so the replace check
                    // below and the caller read the same value.
                    mmInfoCardResult.refreshType = refreshType;
                    hasNextPage = (mmInfoCardResult.hasNextPage != 0);
                    // pull refresh (0) and initial load (2) replace the current list
                    if (mmInfoCardResult.refreshType == 0
                            || mmInfoCardResult.refreshType == 2) {
                        items.clear();
                        uids.clear();
                    }
                    if (mmInfoCardResult.list != null
                            && !mmInfoCardResult.list.isEmpty()) {
                        for (BtsSocialFriendItemEntity item : mmInfoCardResult.list) {
                            String uid = item.uid;
                            // For example, if the list already holds b and a page arrives with
                            // uids a, b, a and "", only the first a is added.
                            if (!TextUtils.isEmpty(uid) && !uids.contains(uid)) {
                                items.add(item);
                                uids.add(uid);
                            }
                        }
                        // The cursors come from the merged list rather than from the page: start
                        // becomes the total item count, and lastuid and lastUserFollowTime come
                        // from the final item. With 20 items held and 5 new ones added, start
                        // becomes 25. An empty or null page leaves the cursors unchanged.
                        request.start = items.size();
                        BtsSocialFriendItemEntity lastItem = items.get(items.size() - 1);
                        request.lastuid = lastItem.uid;
                        request.lastUserFollowTime = lastItem.followTime;
                        lastItem.setIsLastItem();
                    }
                    callback.onSuccess(mmInfoCardResult);
                }

            }

            @Override
            public void onFailure(BtsSocialFollowedMeListResult btsCarpoolInfoCardResult) {
                super.onFailure(btsCarpoolInfoCardResult);
                if (callback != null) {
                    // The caller gets -1 for a failure response and -2 for a transport error from
                    // onError.
                    callback.onFail(-1);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                super.onError(error, errorMsg);
                if (callback != null) {
                    callback.onFail(-2);
                }
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsSocialFollowedMeListResult>(responseCallback) {
        });
    }

    public void removeItem(int position) {
        // Removes the item at that index from items; the position must be within range.
        items.remove(position);
    }
}
