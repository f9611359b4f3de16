/*
 * Holds the profile page's state: the last loaded user info, a paging cursor for the works list,
 * and one listener. loadUserInfo and loadFeeds each send a request through RpcManager. On success
 * they update that state first and then notify the listener. Failures with a parsed body pass its
 * errMsg on, a null body falls back to a generic network-failure string, and errors pass errmsg
 * on. Every listener call is guarded by a null check, so results that arrive with no listener
 * still update the state but are otherwise dropped.
 */
package com.didi.theonebts.minecraft.profile.store;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McRelation;
import com.didi.theonebts.minecraft.common.store.McBaseStore;
import com.didi.theonebts.minecraft.common.util.CollectionUtils;
import com.didi.theonebts.minecraft.feed.model.McFeedList;
import com.didi.theonebts.minecraft.profile.model.McProfileUsrInfo;
import com.didi.theonebts.minecraft.profile.request.McProfileFeedsRequest;
import com.didi.theonebts.minecraft.profile.request.McProfileUsrRequest;

public class McProfileStore extends McBaseStore {
    private static final String STORE_NAME = "profile";

    public interface Listener {
        void onUserInfoLoaded(McProfileUsrInfo info);

        /**
         * 用户信息加载失败
         */
        void onUserInfoFailed(String error);

        /**
         * 作品列表加载到更多
         * @param isRefresh 当前是否刷新
         */
        void onFeedsLoaded(McFeedList list, boolean isRefresh);

        /**
         * 作品列表加载失败
         * @param isRefresh 当前是否刷新
         */
        void onFeedsFailed(String msg, boolean isRefresh);
    }

    public McProfileStore() {
        // STORE_NAME is passed to the McBaseStore constructor.
        super(STORE_NAME);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Null until the first successful loadUserInfo. Each later success replaces it, and failures
     * leave it as it was.
     */
    private McProfileUsrInfo userInfo;
    /**
     * Starts at "0" and only moves forward when a page of works comes back non-empty.
     */
    private String feedCursor = "0";
    private Listener listener;

    /**
     * Replaces any earlier listener; null is allowed and silences every callback.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public McProfileUsrInfo getUserInfo() {
        return userInfo;
    }

    /**
     * False until user info has loaded, whatever the owner flag will turn out to be.
     */
    public boolean isOwner() {
        return userInfo != null && userInfo.isOwner();
    }

    /**
     * Swaps the first author relation for the given one and never appends, so the list size stays
     * the same: [A,B] with R becomes [R,B]. It does nothing when the info, the relation or the
     * author is missing, or when the relations list is empty.
     */
    public void updateRelation(McRelation relation) {
        if (userInfo != null && relation != null && userInfo.author != null
                && !CollectionUtils.isEmpty(userInfo.author.relations)) {
            userInfo.author.relations.remove(0);
            userInfo.author.relations.add(0, relation);
        }
    }

    // --profile info
    public void loadUserInfo(final String uid) {
        McProfileUsrRequest usrRequest = new McProfileUsrRequest(uid);
        RpcManager.getInstance().executeRequest(usrRequest,
                new ResponseCallbackAdapter<McProfileUsrInfo>(
                        new ResponseCallback<McProfileUsrInfo>() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable e) {}
                                }
                            }

                            @Override
                            public void onSuccess(McProfileUsrInfo usrInfo) {
                                super.onSuccess(usrInfo);
                                // The info is stored before the listener runs, so the listener can
                                // read getUserInfo and isOwner and see the new data.
                                userInfo = usrInfo;

                                if (listener != null) {
                                    listener.onUserInfoLoaded(usrInfo);
                                }
                            }

                            @Override
                            public void onFailure(@Nullable McProfileUsrInfo usrInfo) {
                                super.onFailure(usrInfo);

                                if (listener != null) {
                                    // A failed response may still hold a parsed body with errMsg,
                                    // and a null body falls back to the generic network-failure
                                    // string.
                                    if (usrInfo != null) {
                                        listener.onUserInfoFailed(usrInfo.errMsg);
                                    } else {
                                        listener.onUserInfoFailed(ResourceStrings.getString(R.string.bts_common_net_fail_tip));
                                    }
                                }
                            }

                            @Override
                            public void onError(int errno, String errmsg) {
                                super.onError(errno, errmsg);

                                if (listener != null) {
                                    // Only errmsg reaches the listener; errno is not forwarded.
                                    listener.onUserInfoFailed(errmsg);
                                }
                            }
                        }){
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }
                });
    }

    // -- profile videos
    public void loadFeeds(final String uid, String cursor, String topKbId, final boolean isRefresh) {
        // The store does not reset feedCursor on refresh. The cursor sent is whatever the caller
        // passes, and isRefresh is only echoed back to the listener.
        McProfileFeedsRequest feedsRequest = new McProfileFeedsRequest(cursor, uid, topKbId);
        RpcManager.getInstance().executeRequest(feedsRequest,
                new ResponseCallbackAdapter<McFeedList>(
                        new ResponseCallback<McFeedList>() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable e) {}
                                }
                            }

                            @Override
                            public void onSuccess(McFeedList mcFeedList) {
                                super.onSuccess(mcFeedList);

                                // An empty page keeps the previous cursor, so a further load with
                                // getFeedCursor asks for the same position again.
                                if (!CollectionUtils.isEmpty(mcFeedList.feedlist)) {
                                    feedCursor = mcFeedList.fcursor;
                                }

                                if (listener != null) {
                                    // The listener gets the list even when it is empty, along with
                                    // the caller's isRefresh, so it can tell a refresh from a
                                    // load-more.
                                    listener.onFeedsLoaded(mcFeedList, isRefresh);
                                }
                            }

                            @Override
                            public void onFailure(@Nullable McFeedList mcFeedList) {
                                super.onFailure(mcFeedList);

                                if (listener != null) {
                                    if (mcFeedList != null) {
                                        listener.onFeedsFailed(mcFeedList.errMsg, isRefresh);
                                    } else {
                                        listener.onFeedsFailed(
                                                ResourceStrings.getString(R.string.bts_common_net_fail_tip),
                                                isRefresh);
                                    }
                                }
                            }

                            @Override
                            public void onError(int errno, String errmsg) {
                                super.onError(errno, errmsg);

                                if (listener != null) {
                                    // errno is dropped here too, and isRefresh is echoed as on
                                    // success.
                                    listener.onFeedsFailed(errmsg, isRefresh);
                                }
                            }
                        }){
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }
                });
    }

    /**
     * Returns the fcursor of the last non-empty page, or "0" if none has loaded.
     */
    public String getFeedCursor() {
        return feedCursor;
    }
}
