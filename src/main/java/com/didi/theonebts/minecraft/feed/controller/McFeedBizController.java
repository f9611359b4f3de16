/*
 * Drives one feed list: it creates an McFeedStore for the source type and receives its results
 * through storeListener, which turns each numeric result type into view states and adapter
 * contents. attachView must run first: it shows the loading state, wires the refresh and load-more
 * gestures to store calls, and asks the store for its cached feed. The first list applied builds
 * the adapter and configures the RecyclerView; later lists are merged by id according to each
 * item's dupAct. EventBus events delete items, patch praise and comment counts, and scroll to the
 * top on tab double click. pause, resume and destroy gate updates, cache the list and release
 * references.
 */
package com.didi.theonebts.minecraft.feed.controller;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.information.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.minecraft.common.adapter.PreloadScrollListener;
import com.didi.theonebts.minecraft.common.model.McKb;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.feed.adapter.McFeedPreloadAdapter;
import com.didi.theonebts.minecraft.feed.callback.FeedFactory;
import com.didi.theonebts.minecraft.feed.callback.FeedNameHolder;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.store.McFeedStore;
import com.didi.theonebts.minecraft.feed.ui.delegate.CarCommendDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.CarSeriesDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.PictextDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.PlaceDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.TextOnlyDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.TopicDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.ValuationPictextDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.ValuationTextOnlyDelegate;
import com.didi.theonebts.minecraft.feed.ui.scroll.ScrollCallback;
import com.didi.theonebts.minecraft.feed.ui.scroll.ScrollDirectionListener;
import com.didi.theonebts.minecraft.feed.ui.view.FeedListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class McFeedBizController {

    private Context context;
    private McFeedPreloadAdapter adapter;
    private FeedListView view;
    private McFeedStore store;
    private ScrollCallback scrollListener;

    /**
     * Also passed to the store. Only the value 1 makes later lists of types 1 and 2 merge through
     * addItems; any other value replaces the whole list with setItems.
     */
    private int sourceType;
    /**
     * Becomes true on the first applied list, even one filtered down to nothing, and never resets.
     * It decides between the empty page and the adapter footer on empty type 1, whether showRetry
     * shows the error page, and whether a tab double click reacts.
     */
    private AtomicBoolean dataLoaded = new AtomicBoolean(false);
    /**
     * While true, applyFeedList discards incoming lists, so results that arrive between pause and
     * resume are lost rather than queued.
     */
    private boolean paused = false;

    /**
     * Must be called before the first list is applied, because the direction listener and view
     * callback are attached only when the adapter is created.
     */
    public void setScrollListener(ScrollCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Maps the store's numeric result type to UI work; the same type number is passed to
     * applyFeedList as its errorType argument.
     */
    private McFeedStore.FeedCallback storeListener = new McFeedStore.FeedCallback() {

        // For type 1, the full-page empty view shows only before any data; after data, only an
        // isAd result swaps in the adapter's loading footer and disables pull-to-refresh, and a
        // non-ad result does nothing. Type 2 stops the refresh indicator with a count of 0. Type 3
        // either finishes the refresh and does the same footer swap (isAd), or ends load-more.
        @Override
        public void onEmpty(int type, boolean isAd) {
            switch (type) {
                case 1:
                    if (dataLoaded.get()) {
                        if (null != adapter && isAd) {
                            adapter.showLoading();
                            if (view != null) {
                                view.setRefreshEnabled(false);
                            }
                        }
                    } else {
                        if (view != null) {
                            view.getNetStateView().showEmptyType(0);
                        }
                    }
                    break;
                case 2:
                    if (view != null) {
                        view.showRefreshProgress(0);
                    }
                    break;
                case 3:
                    if (view != null) {
                        if (isAd) {
                            view.finishRefresh();
                            if (null != adapter) {
                                adapter.showLoading();
                                if (view != null) {
                                    view.setRefreshEnabled(false);
                                }
                            }
                        } else {
                            view.finishLoadMoreDelayed();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Type 0 applies the list and then asks the store to refresh, so a second list follows.
        // Type 2 re-enables the refresh that onEmpty may have disabled, shows how many ids are new
        // and clears the no-more footer before merging.
        @Override
        public void onLoaded(int type, List<McFeedInfo> info) {
            switch (type) {
                case 0:
                    applyFeedList(info, 0);
                    retryLoad();
                    break;
                case 1:
                    applyFeedList(info, 1);
                    break;
                case 2:
                    if (view != null) {
                        view.setRefreshEnabled(true);
                        // Must run before applyFeedList: afterwards the incoming ids would already
                        // be in the adapter and the count would fall to zero.
                        int newSize = countNewItems(info);
                        view.showRefreshProgress(newSize);
                    }
                    if (adapter != null) {
                        adapter.hideNoMore();
                    }
                    applyFeedList(info, 2);
                    break;
                case 3:
                    applyFeedList(info, 3);
                    break;
                default:
                    break;
            }
        }

        // A type 0 failure continues with a refresh, just as success does. Type 1 shows the retry
        // page only before any data. Types 2 and 3 stop the refresh indicator and toast the
        // store's message.
        @Override
        public void onError(int type, String msg) {
            switch (type) {
                case 0:
                    retryLoad();
                    break;
                case 1:
                    showRetry();
                    break;
                case 2:
                    if (view != null) {
                        view.finishRefresh();
                    }
                    ToastHelper.showShortInfo(context, msg);
                    break;
                case 3:
                    if (view != null) {
                        view.finishRefresh();
                    }
                    ToastHelper.showShortInfo(context, msg);
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * Registers this instance with the default EventBus, so destroy is needed to unregister it.
     * The store listener is in place before any load is requested.
     */
    public McFeedBizController(Context context, int type) {
        this.context = context;
        sourceType = type;
        store = new McFeedStore(context, type);
        store.setListener(storeListener);
        EventBus.getDefault().register(this);
    }

    /**
     * Counts incoming items whose id is not already shown. For example, incoming ids [a, b, c]
     * against shown [b, x] give 3 - 1 = 2, and with no adapter yet every item counts. The count is
     * taken before unsupported types are filtered out. Any Throwable stops the scan and returns
     * the count reached so far.
     */
    private int countNewItems(List<McFeedInfo> feedList) {
        if (feedList == null) {
            return 0;
        }
        int count = feedList.size();
        try {
            if (adapter != null) {
                Map<String, Integer> idPosition = new LinkedHashMap<>();
                for (int i = 0; i < feedList.size(); i++) {
                    idPosition.put(feedList.get(i).id, i);
                }
                for (McFeedInfo item : adapter.getItems()) {
                    if (item != null) {
                        if (idPosition.containsKey(item.id)) {
                            count -= 1;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
        }
        return count;
    }

    /**
     * Must be called before results arrive, since applyFeedList and most callbacks do nothing
     * while view is null. It ends by asking the store for its cached feed.
     */
    public void attachView(FeedListView view) {
        this.view = view;
        this.view.setContentVisible(false);
        this.view.getNetStateView().showLoading();
        this.view.setController(new RefreshLoadListener() {
            @Override
            public void onRefresh() {
                // Keeps a source of 2 already set by onDoubleClick; otherwise marks this refresh
                // as source 1 for reportScrollSource.
                if (pendingScrollSource == 0) {
                    pendingScrollSource = 1;
                }
                refreshFeed();
                reportScrollSource();
            }

            @Override
            public void onLoadMore() {
                onLoadMoreRequested();
            }
        });
        loadInitialFeed();
    }

    /**
     * The load-more gesture calls store.loadNewer() and tracks the current item count as card_num;
     * after destroy, the null store makes it a no-op.
     */
    private void onLoadMoreRequested() {
        if (store == null) {
            return;
        }
        store.loadNewer();
        if (adapter != null) {
            OmegaTracker.newEvent("beat_mcf_home_feed_up_ck")
                    .addParam("card_num", adapter.getItemCount()).track();
        }
    }

    private void refreshFeed() {
        if (store != null) {
            store.loadMore();
        }
    }

    private void loadInitialFeed() {
        if (store != null) {
            store.loadFeedCache();
        }
    }

    /**
     * Shared by both type 0 callbacks and the retry button on the error page.
     */
    private void retryLoad() {
        if (store != null) {
            store.refresh();
        }
    }

    /**
     * Replaces the page with the error view only while nothing has been applied; once data is
     * shown, a type 1 error is silent. The retry click shows loading again and requests a refresh.
     */
    private void showRetry() {
        if (!dataLoaded.get() && view != null) {
            view.setContentVisible(false);
            view.getNetStateView().setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.getNetStateView().showLoading();
                    retryLoad();
                }
            });
            view.getNetStateView().showError();
        }
    }

    /**
     * Synchronized so that concurrent calls cannot interleave adapter creation or merging. It
     * mutates the caller's list in place: unsupported types are removed first, then duplicates
     * according to dupAct.
     */
    private synchronized void applyFeedList(List<McFeedInfo> feeds, int errorType) {
        if (paused) {
            return;
        }
        if (null == view) {
            return;
        }
        Iterator<McFeedInfo> iterator = feeds.iterator();
        while (iterator.hasNext()) {
            McFeedInfo info = iterator.next();
            if (!info.isSupportedType()) {
                iterator.remove();
            }
        }
        // Set even when filtering left the list empty, so later empty type 1 results no longer
        // show the empty page.
        dataLoaded.set(true);
        // First applied list: the adapter is built around this list without dedupe, and the
        // RecyclerView is configured only here.
        if (null == adapter) {
            adapter = new McFeedPreloadAdapter(context, feeds);
            adapter.addItemViewDelegate(
                    new PictextDelegate().setViewType(1));
            adapter.addItemViewDelegate(
                    new TextOnlyDelegate().setViewType(1));
            adapter.addItemViewDelegate(
                    new ValuationPictextDelegate().setViewType(1));
            adapter.addItemViewDelegate(
                    new ValuationTextOnlyDelegate().setViewType(1));
            adapter.addItemViewDelegate(
                    new CarCommendDelegate().setViewType(1));
            adapter.addItemViewDelegate(
                    new TopicDelegate().setViewType(1));
            adapter.addItemViewDelegate(
                    new PlaceDelegate().setViewType(1));
            adapter.addItemViewDelegate(
                    new CarSeriesDelegate().setViewType(1));


            view.setContentVisible(true);
            RecyclerView rv = view.getRecyclerView();
            rv.setLayoutManager(new LinearLayoutManager(context));
            final int dimen_11 = context.getResources().getDimensionPixelSize(R.dimen.mc_dimen_11_dip);
            final int dimen_5 = context.getResources().getDimensionPixelSize(R.dimen.mc_dimen_5_dip);
            // Every item gets dimen_5 below it; only the item at layout position 0 gets dimen_11
            // above it.
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.bottom = dimen_5;
                    int pos = parent.getChildLayoutPosition(view);
                    if (pos == 0) {
                        outRect.top = dimen_11;
                    } else {
                        outRect.top = 0;
                    }
                }
            });
            view.getRecyclerView().addOnScrollListener(new PreloadScrollListener<>(adapter, adapter, 3));
            // Attached only if setScrollListener ran before this first list arrived.
            if (scrollListener != null) {
                view.getRecyclerView().addOnScrollListener(new ScrollDirectionListener(scrollListener));
                view.setCallback(scrollListener);
            }
            view.getRecyclerView().setAdapter(adapter);
            view.setupRefresh();
        } else {
            // Keyed by id; if the incoming list repeats an id, the last entry wins and only that
            // object can be removed from feeds.
            Map<String, McFeedInfo> idMap = new LinkedHashMap<>();
            for (int i = 0; i < feeds.size(); i++) {
                idMap.put(feeds.get(i).id, feeds.get(i));
            }

            // Shown items marked here are removed after the loop, so the loop's index stays valid
            // while it iterates.
            List<McFeedInfo> toRemove = new ArrayList<>();

            // dupAct: "1" drops the incoming copy, "2" replaces the shown one (drops the incoming on type 3), "3" keeps both
            for (int i = 0; i < adapter.getItems().size(); i++) {
                McFeedInfo item = adapter.getItems().get(i);
                if (idMap.keySet().contains(item.id)) {
                    McFeedInfo feedInfo = idMap.get(item.id);
                    if (feedInfo != null) {
                        // A dupAct that is null or outside 1, 2 and 3 falls through every branch
                        // and keeps both copies.
                        if ("2".equals(feedInfo.dupAct)) {
                            if (errorType == 3) {
                                feeds.remove(feedInfo);
                            } else {
                                toRemove.add(item);
                            }
                        } else if ("1".equals(feedInfo.dupAct)) {
                            feeds.remove(feedInfo);
                        } else if ("3".equals(feedInfo.dupAct)) {
                        }
                    }
                }
            }
            adapter.getItems().removeAll(toRemove);

            // For sourceType 1, types 1 and 2 pass prepend true and the other types append. Other
            // sources replace everything on types 1 and 2 and append on types 0 and 3.
            if (sourceType == 1) {
                boolean prepend = errorType == 2 || errorType == 1;
                adapter.addItems(feeds, prepend);
            } else if (errorType == 2 || errorType == 1) {
                adapter.setItems(feeds);
            } else {
                adapter.addItems(feeds, false);
            }

            // Type 3 ends differently depending on whether anything survived filtering and dedupe:
            // an empty list gets the delayed load-more finish, and a non-empty list gets the
            // refresh finish. A type 3 list that creates the adapter skips this step.
            if (errorType == 3 && view != null) {
                if (feeds.size() == 0) {
                    view.finishLoadMoreDelayed();
                } else {
                    view.finishRefresh();
                }
            }
        }
    }

    /**
     * Only clears the flag; lists dropped while paused are not requested again.
     */
    public void resume() {
        paused = false;
    }

    /**
     * Hands the adapter's items, minus the footer, to store.cacheFeedList.
     */
    public void pause() {
        paused = true;
        if (adapter != null && store != null) {
            store.cacheFeedList(adapter.getDataWithoutFooter());
        }
    }

    /**
     * Call only after attachView, because view and store are dereferenced without null checks. It
     * unregisters from EventBus and detaches the store listener before dropping references.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        view.getRecyclerView().clearOnScrollListeners();
        store.setListener(null);
        storeListener = null;
        adapter = null;
        view = null;
        store = null;
    }

    /**
     * Set by onDoubleClick or the refresh gesture, then reported and reset by reportScrollSource.
     */
    private int pendingScrollSource = 0; // 0 none, 1 refresh, 2 tab double click

    /**
     * Tracks at most one event per pending source and resets it to 0, so the same source is not
     * reported twice.
     */
    private void reportScrollSource() {
        if (pendingScrollSource != 0) {
            OmegaTracker.newEvent("beat_mcf_home_feed_down_ck")
                    .addParam("from_source", pendingScrollSource).track();
            pendingScrollSource = 0;
        }
    }

    /**
     * Ignored while paused or before any data. It sets source 2 even when the list is empty, in
     * which case no scroll or refresh happens.
     */
    @Keep
    @Subscriber(tag = "mc_tab_double_click")
    public void onDoubleClick(FeedFactory factory) {
        if (paused || !dataLoaded.get()) {
            return;
        }
        pendingScrollSource = 2;
        if (view != null && adapter != null && adapter.getItemCount() > 0) {
            view.getRecyclerView().scrollToPosition(0);
            view.startRefreshing();
        }
    }

    /**
     * Removes only the first item whose id equals holder.name; an unknown id changes nothing.
     */
    @Keep
    @Subscriber(tag = "mc_feed_delete")
    public void delete(FeedNameHolder holder) {
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }

        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            McFeedInfo item = adapter.getItems().get(i);
            if (item != null) {
                if (TextUtils.equals(item.id, holder.name)) {
                    position = i;
                    break;
                }
            }
        }

        if (position != -1) {
            adapter.removeItem(position);
        }
    }

    /**
     * Patches the first feed with the holder's id, and senseKb takes precedence over valuationKb.
     * An item whose state already matches is left untouched, so no redundant updateItem happens.
     * The method stops at the first id match either way.
     */
    @Keep
    @Subscriber(tag = "mc_update_kb_item")
    public void onUpdateKbItem(McKb holder) {
        if (holder == null || adapter == null || adapter.getItems() == null) {
            return;
        }

        List<McFeedInfo> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            McFeedInfo feed = items.get(i);
            if (!TextUtils.equals(feed.id, holder.id)) {
                continue;
            }

            if (feed.senseKb != null) {
                if (feed.senseKb.isSameState(holder)) {
                    return;
                }
                // Only the comment count, praise count and praise status are copied from the
                // holder.
                feed.senseKb.commentNum = holder.commentNum;
                feed.senseKb.praiseNum = holder.praiseNum;
                feed.senseKb.praiseStatus = holder.praiseStatus;
                adapter.updateItem(i, feed);
            } else if (feed.valuationKb != null) {
                if (feed.valuationKb.isSameState(holder)) {
                    return;
                }
                feed.valuationKb.commentNum = holder.commentNum;
                feed.valuationKb.praiseNum = holder.praiseNum;
                feed.valuationKb.praiseStatus = holder.praiseStatus;
                adapter.updateItem(i, feed);
            }
            return;
        }
    }

}
