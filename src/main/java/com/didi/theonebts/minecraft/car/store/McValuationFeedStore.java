/*
 * Pages through the getCarKbList feed of one car series for whichever tag tab is current. loadFeed
 * resets the cursor to "0" and fetches the first page, and loadMore continues from the cursor
 * saved from the last non-empty page. Each callback compares the request's tag with currentTagId
 * and drops results for any other tag. currentTagId starts null and equals is called on it, so
 * setCurrentTagId must run before the first response arrives.
 */
package com.didi.theonebts.minecraft.car.store;

import android.content.Context;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.model.McCarFeedList;
import com.didi.theonebts.minecraft.car.request.McCarFeedListRequest;
import com.didi.theonebts.minecraft.common.store.McBaseStore;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;

import java.util.List;

public class McValuationFeedStore extends McBaseStore {

    public interface FeedListener {
        /**
         * 加载该tag成功
         *
         * @param tagId tag
         * @param feeds 数据
         */
        void onFeedLoaded(String tagId, List<McFeedInfo> feeds);

        void onFeedEmpty(String tagId);

        void onFeedFailed(String tagId);

    }

    /**
     * One cursor is shared by all tags. Switching tabs and then calling loadMore without loadFeed
     * continues from the other tag's position.
     */
    private String cursor = "0";
    private String currentTagId;
    private String seriesId;

    public McValuationFeedStore(Context context, String seriesId) {
        super("McValuationFeedStore");
        this.seriesId = seriesId;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setCurrentTagId(String currentTagId) {
        this.currentTagId = currentTagId;
    }

    public void loadFeed(String tagId, final FeedListener listener) {
        // The reset must come first, because create copies the current cursor value into the
        // request.
        cursor = "0";
        requestFeed(listener, McCarFeedListRequest.create(seriesId, cursor, tagId));
    }

    private void requestFeed(final FeedListener listener, final McCarFeedListRequest request) {
        RpcManager.getInstance().executeRequest(request,
                new ResponseCallbackAdapter<McCarFeedList>(new ResponseCallback<McCarFeedList>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onSuccess(McCarFeedList response) {
                        super.onSuccess(response);
                        // Results for any tag other than currentTagId are dropped, so a late reply
                        // from a previous tab cannot overwrite the tab now shown.
                        if (currentTagId.equals(request.tagId) && response != null
                                && response.feedlist != null) {
                            if (response.feedlist.size() > 0) {
                                // 请求到的tag与当前tab一致才刷新页面
                                if (listener != null) {
                                    // The cursor advances only on a non-empty page that has a
                                    // listener. An empty page keeps the old cursor and reports
                                    // onFeedEmpty instead.
                                    cursor = response.fcursor;
                                    listener.onFeedLoaded(request.tagId, response.feedlist);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFeedEmpty(request.tagId);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@Nullable McCarFeedList response) {
                        super.onFailure(response);
                        // Failures are filtered by tag too, so only the current tab reports an
                        // error.
                        if (currentTagId.equals(request.tagId)) {
                            if (listener != null) {
                                listener.onFeedFailed(request.tagId);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (currentTagId.equals(request.tagId)) {
                            if (listener != null) {
                                listener.onFeedFailed(request.tagId);
                            }
                        }
                    }
                }) {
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
     * For example, after a page whose fcursor was "120", loadMore sends last_kb_id "120". Two
     * loadMore calls made before the reply arrives both send the same cursor.
     */
    public void loadMore(String tagId, final FeedListener listener) {
        requestFeed(listener, McCarFeedListRequest.create(seriesId, cursor, tagId));
    }

}
