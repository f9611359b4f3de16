/*
 * Loads a paged feed of McFeedInfo items for one feed type over RPC and keeps a copy of the first
 * page on disk for each logged-in user. refresh, loadMore and loadNewer all go through
 * requestFeedList with request codes 1, 2 and 3 and the shared cursor, and each non-empty response
 * advances that cursor. Data read back from disk is reported with code 0. Every result goes to the
 * single FeedCallback given to setListener, so it must be set before a load for the answer to be
 * delivered. cacheFeedList writes on the IO thread and loadFeedCache reads there, both under the
 * path built by getUserCacheDir.
 */
package com.didi.theonebts.minecraft.feed.store;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.beatles.im.utils.MD5;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.utils.FileUtils2;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.minecraft.common.store.McBaseStore;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.model.McFeedList;
import com.didi.theonebts.minecraft.feed.request.McFeedListRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class McFeedStore extends McBaseStore {
    /**
     * Feed kind sent with every request and used as the last folder of the cache path, so each
     * type keeps its own cached page.
     */
    private int feedType;
    /**
     * Paging position sent with every request; it starts empty and is replaced by the fcursor of
     * each non-empty response.
     */
    private String cursor = "";
    private FeedCallback listener;

    /**
     * App cache directory plus "minecraft" and a separator, so folder and file names can be
     * appended directly.
     */
    private final String cacheDir;
    /**
     * Cap on the items cacheFeedList writes. It is static, so once any store of feed type 2 is
     * built, every store in the process caps at 30 rather than 10.
     */
    private static int MAX_CACHE_SIZE = 10;

    private static final String MODULE_NAME = "feed";
    private static final String FEED_LIST_KEY = "feed_list";

    /**
     * The type argument is 0 for data from the disk cache and 1, 2 or 3 for refresh, loadMore and
     * loadNewer; this store always passes false for isOnlyMe.
     */
    public interface FeedCallback {
        void onError(int type, String msg);
        void onLoaded(int type,List<McFeedInfo> data);
        void onEmpty(int type, boolean isOnlyMe);
    }

    public McFeedStore(Context context, int feedType) {
        super(MODULE_NAME);
        this.feedType = feedType;
        cacheDir = context.getCacheDir().getAbsolutePath() + File.separator + "minecraft" + File.separator;
        if (feedType == 2) {
            MAX_CACHE_SIZE = 30;
        }
    }

    public void setListener(FeedCallback listener) {
        this.listener = listener;
    }

    // 缓存一页的数据
    public void cacheFeedList(final List<McFeedInfo> feedList) {
        try {
            // Null or empty lists are not written, so a failed or empty page never overwrites an
            // earlier cache.
            if (feedList != null && feedList.size() > 0 && isCacheStale()) {
                int size = Math.min(feedList.size(), MAX_CACHE_SIZE);
                // Copies the leading items into a new list before the background write, so later
                // changes to the caller's list do not reach the file; with 25 items and a cap of
                // 10, items 0 to 9 are kept.
                final ArrayList<McFeedInfo> cacheList = new ArrayList(feedList.subList(0, size));
                IoThreader.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Creates the per-user, per-type folder before writing, since that
                            // path may not exist yet.
                            File file = new File(getUserCacheDir());
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            FileUtils2.writeFile(getUserCacheDir(), FEED_LIST_KEY, new Gson().toJson(cacheList), false);
                        } catch (Throwable throwable) {
                            LogUtils2.error(throwable);
                        }
                    }
                });
            }
        } catch (Throwable throwable) {
            LogUtils2.error(throwable);
        }
    }

    /**
     * Traced: with no uid the path holds "feed" plus a separator directly, so the first test
     * passes; with a uid the path embeds its MD5, so the second test passes. The uid is read
     * separately here and in getUserCacheDir.
     */
    private boolean isCacheStale() {
        String token = LoginFacade.getUid();
        if (TextUtils.isEmpty(token)) {
            token = "";
        } else {
            token = MD5.toMD5(token);
        }
        return getUserCacheDir().contains(MODULE_NAME + File.separator)
                || (!TextUtils.isEmpty(token) && getUserCacheDir().contains(token));
    }

    public void loadFeedCache() {
        // Reads the file in doInBackground and parses it in onResult; any read failure yields
        // null, which parseCache reports as an error.
        IoThreader.executeTask(new IoThreader.BackgroundTask<String>() {
            @Override
            protected void onResult(String cache) {
                parseCache(cache);
            }

            @Override
            protected String doInBackground() {
                return readCache();
            }

            protected String readCache() {
                String cache = null;
                try {
                    cache = FileUtils2.readFile(getUserCacheDir() + FEED_LIST_KEY);
                } catch (Throwable throwable) {
                    LogUtils2.error(throwable);
                }

                return cache;
            }

            protected void parseCache(String cache) {
                // A missing or empty file, JSON that fails to parse and an empty array all end in
                // onError(0, null), so callers see a single failure path for the cache.
                if (TextUtils.isEmpty(cache)) {
                    if (listener != null) {
                        listener.onError(0, null);
                    }
                } else {
                    try {
                        Type sType = new TypeToken<ArrayList<McFeedInfo>>() {
                        }.getType();
                        List<McFeedInfo> data = new Gson().fromJson(cache, sType);
                        if (data != null && data.size() > 0) {
                            if (listener != null) {
                                listener.onLoaded(0, data);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(0, null);
                            }
                        }
                    } catch (Throwable throwable) {
                        if (listener != null) {
                            listener.onError(0, null);
                        }
                    }

                }
            }
        });
    }

    private String getUserCacheDir() {
        String token = LoginFacade.getUid();
        if (TextUtils.isEmpty(token)) {
            token = "";
        } else {
            token = MD5.toMD5(token);
        }
        // With a uid this gives cacheDir + "feed" + MD5(uid) + "/2/" for feed type 2, and with no
        // uid cacheDir + "feed/2/"; the uid is read on each call, so reads and writes follow
        // whoever is logged in at that moment.
        return cacheDir + MODULE_NAME +  token + File.separator + feedType + File.separator;
    }

    public void refresh() {
        // The three entry points differ only in the request code, and all of them send the current
        // cursor.
        requestFeedList(1, McFeedListRequest.create(1, feedType, cursor));
    }

    private void requestFeedList(final int type,McFeedListRequest request) {
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McFeedList>(
                new ResponseCallback<McFeedList>() {
                    @Override
                    public void onSuccess(McFeedList result) {
                        super.onSuccess(result);
                        // A null result, a null list and an empty list are all reported as
                        // onEmpty.
                        if (result != null && result.feedlist != null) {
                            if (result.feedlist.size() > 0) {
                                if (listener != null) {
                                    // The cursor moves only when a listener is set, so a page that
                                    // arrives with no listener leaves the next request at the old
                                    // position.
                                    cursor = result.fcursor;
                                    listener.onLoaded(type, result.feedlist);
                                }

                            } else {
                                if (listener != null) {
                                    listener.onEmpty(type, false);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onEmpty(type,false);
                            }
                        }
                    }
                    @Override
                    public void onFailure(@Nullable McFeedList object) {
                        super.onFailure(object);
                        // errno 600001 is reported as an empty result
                        if (object != null && object.errNo == 600001) {
                            if (listener != null) {
                                listener.onEmpty(type, false);
                            }
                        } else {
                            if (listener != null) {
                                // Other failures pass on the server's errMsg; with no body a
                                // localized network-failure text is sent instead.
                                if (object != null) {
                                    listener.onError(type, object.errMsg);
                                } else {
                                    listener.onError(type, ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int reason, String msg) {
                        // Transport errors forward the message unchanged, tagged with the request
                        // code of the call that started them.
                        super.onError(reason, msg);
                        if (listener != null) {
                            listener.onError(type, msg);
                        }
                    }
                }) {
        });
    }

    public void loadMore() {
        requestFeedList(2, McFeedListRequest.create(2, feedType, cursor));
    }

    public void loadNewer() {
        requestFeedList(3, McFeedListRequest.create(3, feedType, cursor));
    }

}
