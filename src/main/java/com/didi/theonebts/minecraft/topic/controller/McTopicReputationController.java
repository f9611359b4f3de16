/*
 * Loads a topic's reputation feed page by page into a FeedPageView and keeps the shown items in
 * step with feed events. bindView wires pull-to-refresh and load-more to McTopicStore requests
 * that all answer to one shared callback. The loadMode field (2 for refresh, 3 for load more, left
 * unchanged by the first-page load) tells that callback how to update the view. The first
 * non-empty page builds the adapter and RecyclerView setup, and later pages are merged into that
 * adapter. EventBus subscriptions, registered in onCreate2 and removed in onDestroy3, delete or
 * update items in place, and the paused flag makes responses be dropped while paused or after
 * destroy.
 */
package com.didi.theonebts.minecraft.topic.controller;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.minecraft.common.adapter.PreloadScrollListener;
import com.didi.theonebts.minecraft.common.model.McKb;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.feed.adapter.McFeedPreloadAdapter;
import com.didi.theonebts.minecraft.feed.callback.FeedNameHolder;
import com.didi.theonebts.minecraft.feed.controller.RefreshLoadListener;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.model.McFeedList;
import com.didi.theonebts.minecraft.feed.ui.delegate.PictextDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.TextOnlyDelegate;
import com.didi.theonebts.minecraft.feed.ui.scroll.ScrollCallback;
import com.didi.theonebts.minecraft.feed.ui.scroll.ScrollDirectionListener;
import com.didi.theonebts.minecraft.feed.ui.view.FeedPageView;
import com.didi.theonebts.minecraft.topic.store.McTopicStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class McTopicReputationController implements LifecycleCallback {

    protected Activity activity;
    private String topicId;
    private String fromSource;
    private FeedPageView contentView;
    private McFeedPreloadAdapter adapter;
    private ScrollCallback listener;
    private McTopicStore store;
    /**
     * False until showFeedList has run for the bound view. While false, errors fill the full-page
     * state view; once true, they appear only as a toast.
     */
    private AtomicBoolean hasData = new AtomicBoolean(false);

    /**
     * Cursor from the last non-empty page, sent back on load more. Refresh and the first page
     * always request with "0".
     */
    private String feedCursor;
    /**
     * Set by pause() and onDestroy3, cleared only by onResume3. While it is set, every callback
     * branch and showFeedList return without touching the view.
     */
    private boolean paused;
    /**
     * 2 while a refresh is requested and 3 for load more, and any other value takes the default
     * branches in feedCallback. loadFirstPage does not change it, so a retry after a refresh still
     * runs as mode 2.
     */
    private int loadMode;
    /**
     * Sort type forwarded unchanged to every list request.
     */
    private int topicType;

    /**
     * Shared by the first-page, refresh and load-more requests, so it can tell them apart only
     * through the single loadMode field as it stands when the response arrives.
     */
    private ResponseCallback<McFeedList> feedCallback = new ResponseCallback<McFeedList>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onSuccess(McFeedList result) {
            // Drops a response that arrives after the page was paused, before any view access.
            if (paused) {
                return;
            }

            // A null result, a null list and an empty list all count as no data. Each branch
            // returns before feedCursor is updated, so the next load more reuses the old cursor.
            if (result == null || result.feedlist == null || result.feedlist.size() <= 0) {
                if (loadMode == 2) { // refresh, show NetEmpty
                    contentView.autoRefresh();
                    contentView.getNetStateView().showEmpty();
                } else if (loadMode == 3) {
                    // On an empty load-more, this stops the spinner and turns refresh off. Only a
                    // successful refresh (mode 2) turns it back on. After 300 ms, the footer is
                    // shown and the list scrolls to its end.
                    contentView.finishRefresh();
                    contentView.setRefreshEnabled(false);
                    contentView.getRecyclerView().postDelayed(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void run() {
                            // The adapter can still be null here if no page was ever shown, or if
                            // onDestroy3 cleared it before the delay ran.
                            if (adapter != null) {
                                // show adapter noMore
                                adapter.showFooter();
                                int count = adapter.getItemCount();
                                // Skips the scroll when there are no items. With a count of 5, it
                                // scrolls to position 4.
                                if (count - 1 >= 0) {
                                    contentView.getRecyclerView().smoothScrollToPosition(count - 1);
                                }
                            }
                        }
                    }, 300L);
                } else {
                    // Any other mode, including a first page that loaded while loadMode held a
                    // leftover value, shows the empty state.
                    contentView.getNetStateView().showEmpty();
                }
                return;
            }

            // Stored only for non-empty pages, so the next load more continues from this response.
            feedCursor = result.fcursor;
            // 注意：这里加载数据方式和顺序
            showFeedList(result.feedlist);
            // A successful refresh re-enables paging, which an earlier empty load-more may have
            // turned off, and hides the no-more footer.
            if (loadMode == 2) {
                contentView.autoRefresh();
                contentView.setRefreshEnabled(true);
                if (adapter != null) {
                    adapter.hideNoMore();
                }
            } else if (loadMode == 3) { // load more
                contentView.finishRefresh();
            }
            // show NetContent
            contentView.getNetStateView().hide();
        }

        @Override
        public void onError(int errno, String msg) {
            if (paused) {
                return;
            }

            // showError chooses between the state view and a toast using hasData. Both indicators
            // are then ended, whatever the mode.
            showError(msg);
            contentView.autoRefresh();
            contentView.finishRefresh();
        }

        @Override
        public void onFailure(@Nullable McFeedList result) {
            if (paused) {
                return;
            }

            // A failure with a body shows its errMsg on the state view before any data, without
            // setting a retry listener, and as a toast afterwards. A failure without a body falls
            // back to showError's default network message.
            if (result != null) {
                if (!hasData.get()) {
                    contentView.getNetStateView().showErrorMessage(result.errMsg);
                } else {
                    ToastHelper.showShortInfo(activity, result.errMsg);
                }
            } else {
                showError(null);
            }

            contentView.autoRefresh();
            contentView.finishRefresh();
        }
    };

    /**
     * Only stores its arguments and creates a store for this controller. No request is made until
     * bindView supplies the view.
     */
    public McTopicReputationController(Activity activity, String topicId, int type, String fromSource) {
        this.activity = activity;
        this.topicId = topicId;
        this.topicType = type;
        this.fromSource = fromSource;
        this.store = new McTopicStore(activity);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate2() {
        // Registers the mc_feed_delete and mc_update_kb_item handlers below; onDestroy3
        // unregisters them.
        EventBus.getDefault().register(this);
    }


    public void bindView(FeedPageView view) {
        contentView = view;
        // A recreated view gets its own adapter, and errors show on its state view until it has
        // data.
        adapter = null;
        hasData.set(false);
        ViewGroup.LayoutParams params = contentView.getNetStateView().getLayoutParams();
        // Sets the state view to 400 dp using the system display density: at density 3.0, that is
        // 1200 px.
        params.height = (int) (400f * Resources.getSystem().getDisplayMetrics().density);
        // Refresh restarts from cursor "0" in mode 2, and load more continues from feedCursor in
        // mode 3. Each sends a tracking event tagged with the source and topic id.
        contentView.setController(new RefreshLoadListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onRefresh() {
                loadMode = 2;
                store.requestTopicReputationList(topicId, "0", topicType, feedCallback);
                trackEvent("beat_mcf_topic_detail_down_ck").send();
            }

            @Override
            public void onLoadMore() {
                loadMode = 3;
                store.requestTopicReputationList(topicId, feedCursor, topicType, feedCallback);
                // Reads adapter.getItemCount(), so load more expects a page to have built the
                // adapter first.
                trackEvent("beat_mcf_topic_detail_up_ck")
                        .putParam("card_num", adapter.getItemCount())
                        .send();
            }
        });
        // The first request starts at once, but the RecyclerView is set up only when its response
        // arrives.
        loadFirstPage();
    }

    /**
     * Hides the list, shows the loading state and requests from cursor "0". Both bindView and the
     * state view's retry button use this path.
     */
    private void loadFirstPage() {
        contentView.setContentVisible(false);
        contentView.getNetStateView().showLoading();
        store.requestTopicReputationList(topicId, "0", topicType, feedCallback);
    }

    /**
     * Must be set before the first non-empty page arrives, because showFeedList attaches it only
     * when it creates the adapter.
     */
    public void setListener(ScrollCallback listener) {
        this.listener = listener;
    }


    /**
     * A null msg falls back to the common network-failure string. Before any data, the message
     * goes on the state view, whose retry reloads the first page; afterwards, it is only a toast.
     */
    private void showError(String msg) {
        if (msg == null) {
            msg = ResourceStrings.getString2(R.string.bts_common_net_fail_tip);
        }

        if (!hasData.get()) {
            contentView.getNetStateView().showErrorMessage((CharSequence) msg);
            contentView.getNetStateView().setRetryListener(
                    new SafeClickListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void onSafeClick(View v) {
                            loadFirstPage();
                        }
                    }
            );
        } else {
            ToastHelper.showShortInfo(activity, msg);
        }
    }

    private synchronized void showFeedList(List<McFeedInfo> list) {
        if (paused) {
            return;
        }

        // 过滤未知数据类型
        Iterator<McFeedInfo> iterator = list.iterator();
        // Removes unsupported items from the response list in place, so the adapter receives this
        // filtered list. Even if every item is removed, hasData is still set and the adapter is
        // still built.
        while (iterator.hasNext()) {
            McFeedInfo mcFeedInfo = iterator.next();
            if (!mcFeedInfo.isSupportedType()) {
                iterator.remove();
            }
        }

        hasData.set(true);
        // On the first page, the adapter is created from this list and the RecyclerView is
        // configured once. Later pages take the merge branch until bindView clears the adapter.
        if (adapter == null) {
            adapter = new McFeedPreloadAdapter(activity, list);
            adapter.addItemViewDelegate(new PictextDelegate().setViewType(3));
            adapter.addItemViewDelegate(new TextOnlyDelegate().setViewType(3));
            contentView.setContentVisible(true);
            contentView.getRecyclerView().setLayoutManager(new LinearLayoutManager(activity));
            final int topSpace = activity.getResources().getDimensionPixelSize(R.dimen.mc_dimen_11_dip);
            final int bottomSpace = activity.getResources().getDimensionPixelSize(R.dimen.mc_dimen_5_dip);
            contentView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every item gets bottomSpace below it, but only the item at layout position 0
                    // gets topSpace above it.
                    outRect.bottom = bottomSpace;
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.top = topSpace;
                    } else {
                        outRect.top = 0;
                    }
                }
            });
            contentView.getRecyclerView().addOnScrollListener(new PreloadScrollListener<>(adapter, adapter, 3));

            if (listener != null) {
                contentView.getRecyclerView().addOnScrollListener(new ScrollDirectionListener(listener));
                contentView.setCallback(listener);
            }
            contentView.getRecyclerView().setAdapter(adapter);
            contentView.setupRefresh();
        } else {
            // For later pages, any shown item whose id appears in the new page is taken out first,
            // so that id ends up once, from the new data. Example: shown [a,b,c] and new page
            // [c,d]: c is removed, leaving [a,b], before [c,d] is added. Only the map's keys are
            // used.
            Map<String, Integer> map = new LinkedHashMap<>();
            for (int i = 0; i < list.size(); i++) {
                map.put(list.get(i).id, i);
            }

            List<McFeedInfo> items = new ArrayList<>();
            for (int i = 0; i < adapter.getItems().size(); i++) {
                McFeedInfo feedInfo = adapter.getItems().get(i);
                if (map.keySet().contains(feedInfo.id)) {
                    items.add(feedInfo);
                }
            }
            // Edits the list returned by adapter.getItems() directly, with no notify call of its
            // own, before addItems. The second argument of addItems is true only in refresh mode.
            adapter.getItems().removeAll(items);
            adapter.addItems(list, loadMode == 2);
        }
    }

    @Override
    public void onResume3() {
        paused = false;
    }

    @Override
    public void onPause3() {
    }

    /**
     * Lets the owner stop view updates without a lifecycle event. Responses that arrive before the
     * next onResume3 are dropped, not queued.
     */
    public void pause() {
        paused = true;
    }

    @Override
    public void onDestroy3() {
        // Sets paused first, so a late response returns before it can touch the nulled view. It
        // then unregisters from EventBus, clears scroll listeners and drops the adapter, view and
        // activity references.
        paused = true;
        EventBus.getDefault().unregister(this);
        contentView.getRecyclerView().clearOnScrollListeners();
        adapter = null;
        contentView = null;
        activity = null;
    }

    /**
     * Removes the deleted feed from the list.
     */
    @Subscriber(tag = "mc_feed_delete")
    @Keep
    public void delete(FeedNameHolder nameHolder) {
        // Scans the items in order and removes only the first item with a matching id. Null items
        // are skipped, and nothing changes if the id is not shown.
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }

        int index = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            McFeedInfo feed = adapter.getItems().get(i);
            if (feed != null && TextUtils.equals(feed.id, nameHolder.name)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            adapter.removeItem(index);
        }
    }

    @Subscriber(tag = "mc_update_kb_item")
    @Keep
    public void onUpdateKbItem(McKb senseKb) {
        // Finds the first item whose id equals the event's id. It copies the comment count, praise
        // count and praise status into that item's senseKb, or into its valuationKb when senseKb
        // is null. The item is redrawn only if isSameState reports a difference, and the loop
        // stops at the first id match either way.
        if (senseKb == null || adapter == null || adapter.getItems() == null) {
            return;
        }
        List<McFeedInfo> kbs = adapter.getItems();
        for (int i = 0; i < kbs.size(); i++) {
            McFeedInfo feedInfo = kbs.get(i);
            boolean isSameKb = TextUtils.equals(feedInfo.id, senseKb.id);
            if (isSameKb) {
                if (feedInfo.senseKb != null) {
                    if (!feedInfo.senseKb.isSameState(senseKb)) {
                        feedInfo.senseKb.commentNum = senseKb.commentNum;
                        feedInfo.senseKb.praiseNum = senseKb.praiseNum;
                        feedInfo.senseKb.praiseStatus = senseKb.praiseStatus;
                        adapter.updateItem(i, feedInfo);
                    }
                } else if (feedInfo.valuationKb != null) {
                    if (!feedInfo.valuationKb.isSameState(senseKb)) {
                        feedInfo.valuationKb.commentNum = senseKb.commentNum;
                        feedInfo.valuationKb.praiseNum = senseKb.praiseNum;
                        feedInfo.valuationKb.praiseStatus = senseKb.praiseStatus;
                        adapter.updateItem(i, feedInfo);
                    }
                }
                break;
            }
        }
    }


    /**
     * Every event from this controller carries the source and topic id given at construction.
     */
    private OmegaTracker.EventBuilder trackEvent(String key) {
        return OmegaTracker.newEvent(key)
                .putParam("from_source", fromSource)
                .putParam("topic_id", topicId);
    }
}
