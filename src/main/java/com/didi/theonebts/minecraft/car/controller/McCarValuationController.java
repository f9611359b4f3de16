/*
 * Shows a car series' valuation feed on a ValuationView, one tag at a time. The constructor picks
 * the starting tag; attach builds the adapter, binds the tags, routes the view's tag, retry and
 * refresh callbacks, and loads the chosen tag after a short delay. selectTag reloads a tag from
 * scratch through McValuationFeedStore, loadTag fetches further pages, and both pass results
 * through appendFeeds into the feeds list the adapter shows. While attached, it also handles
 * EventBus events that delete a feed or update its comment and praise counts; release undoes
 * attach.
 */
package com.didi.theonebts.minecraft.car.controller;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.theonebts.minecraft.car.adapter.McFeedPreloadAdapter;
import com.didi.theonebts.minecraft.car.model.McTagInfo;
import com.didi.theonebts.minecraft.car.model.McValFeedInfo;
import com.didi.theonebts.minecraft.car.store.McValuationFeedStore;
import com.didi.theonebts.minecraft.car.ui.delegate.ValHeaderDelegate;
import com.didi.theonebts.minecraft.car.ui.view.ValuationView;
import com.didi.theonebts.minecraft.common.adapter.PreloadScrollListener;
import com.didi.theonebts.minecraft.common.model.McKb;
import com.didi.theonebts.minecraft.feed.callback.FeedNameHolder;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.ui.delegate.CarCommendDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.PictextDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.PlaceDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.TextOnlyDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.TopicDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.ValuationPictextDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.ValuationTextOnlyDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class McCarValuationController {

    private final McValuationFeedStore store;
    private ValuationView view;
    private McFeedPreloadAdapter adapter;
    private Context context;
    private String seriesId;
    private List<McTagInfo> tags;
    private String selectedTagId;
    private int spacing;
    private AtomicBoolean dataLoaded;
    /**
     * Set by pause; while true, appendFeeds drops every page that arrives.
     */
    private boolean paused;
    /**
     * The list the adapter displays; it is cleared and refilled in place, never replaced.
     */
    private List<McFeedInfo> feeds;

    public McCarValuationController(Context context, String seriesId, List<McTagInfo> tags) {
        this.dataLoaded = new AtomicBoolean(false);
        this.paused = false;
        this.feeds = new ArrayList<>();
        this.context = context;
        this.seriesId = seriesId;
        this.tags = tags;
        // The first tag is the default, and each selected tag found later overrides it, so the
        // last selected one wins: with tags A, B (selected), C (selected) the start tag is C. With
        // null or no tags, selectedTagId stays null.
        if (this.tags != null && this.tags.size() > 0) {
            // 默认选中第一个tag
            this.selectedTagId = this.tags.get(0).tagId;
            for (int i=0;i<this.tags.size();i++) {
                if (this.tags.get(i).isSelected()) {
                    this.selectedTagId = this.tags.get(i).tagId;
                }
            }
        }
        // Gap below each feed item, also subtracted from the header placeholder height.
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen.dimen_5_dip);
        this.store = new McValuationFeedStore(context, seriesId);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void attach(ValuationView view) {
        this.view = view;
        // The adapter must exist before tags are bound and callbacks can fire, since resetFeeds
        // and the load callbacks use it.
        ensureAdapter();
        // 初始化tag数据
        this.view.bindTags(this.seriesId, this.tags);
        // 监听tag选中变化
        this.view.setController(new TagSelectListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onTagSelected(String tagId) {
                // A tag tap records the tag and reloads it from scratch.
                McCarValuationController.this.selectedTagId = tagId;
                McCarValuationController.this.selectTag(McCarValuationController.this.selectedTagId);
            }

            @Override
            public void onRetry() {
                // 滚动到底部加载更多
                McCarValuationController.this.loadTag(McCarValuationController.this.selectedTagId);
            }

            @Override
            public void onRefresh() {
                // 加载错误页面重试
                McCarValuationController.this.selectTag(McCarValuationController.this.selectedTagId);
            }
        });
        // 延迟100ms加载选中tag
        UiThreadHandler.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                // Runs on the UI thread once the delay has passed and does the same first load as
                // a tag tap.
                McCarValuationController.this.selectTag(McCarValuationController.this.selectedTagId);
            }
        },100);
        // Registration lasts until release, which unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns the list to an empty loading state and tells the store which tag is current before
     * any request goes out.
     */
    private void resetFeeds() {
        this.view.showLoading(true);
        this.view.finishRefresh();
        this.view.setRefreshEnabled(true);
        this.store.setCurrentTagId(this.selectedTagId);
        this.feeds.clear();
        this.adapter.notifyDataSetChanged();
    }

    private void selectTag(String tagId) {
        this.selectedTagId = tagId;
        resetFeeds();
        // Results are applied only while a view is attached; a failure shows the error view, and
        // an empty first page shows the empty view.
        this.store.loadFeed(tagId, new McValuationFeedStore.FeedListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onFeedFailed(String tagName) {
                showError();
            }

            @Override
            public void onFeedEmpty(String tagName) {
                if (McCarValuationController.this.view != null) {
                    McCarValuationController.this.view.showEmpty(true);
                }
            }

            @Override
            public void onFeedLoaded(String tagName, List<McFeedInfo> feeds) {
                if (McCarValuationController.this.view != null) {
                    // 4：整体刷新
                    appendFeeds(feeds, 4);
                    McCarValuationController.this.view.showLoading(false);
                }
            }
        });
    }

    private void loadTag(String tagId) {
        // Fetches another page of the tag through store.loadMore; results are appended rather than
        // replacing the list.
        this.store.loadMore(tagId, new McValuationFeedStore.FeedListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onFeedFailed(String tagName) {
                // A failure for a tag that is no longer selected leaves the refresh state alone.
                if (McCarValuationController.this.selectedTagId.equals(tagName)) {
                    if (McCarValuationController.this.view != null) {
                        McCarValuationController.this.view.finishRefresh();
                    }
                }
            }

            @Override
            public void onFeedEmpty(String tagName) {
                // When nothing more comes back, pulling for more is disabled and the adapter
                // footer is shown.
                if (McCarValuationController.this.view != null) {
                    McCarValuationController.this.view.finishRefresh();
                    McCarValuationController.this.view.setRefreshEnabled(false);
                    McCarValuationController.this.adapter.showFooter();
                }
            }

            @Override
            public void onFeedLoaded(String tagName, List<McFeedInfo> feeds) {
                if (McCarValuationController.this.view != null) {
                    McCarValuationController.this.view.finishRefresh();
                    // 3：追加
                    appendFeeds(feeds, 3);
                }
            }
        });
    }

    private void showError() {
        if (this.view != null) {
            this.view.showError(true);
        }
    }

    /**
     * Synchronized so two callbacks cannot interleave their changes to feeds. Entries that
     * isSupportedType rejects are removed from the incoming list itself before use.
     */
    private synchronized void appendFeeds(List<McFeedInfo> feeds, int updateType) {
        if (this.paused) {
            return;
        }
        if (this.view == null) {
            return;
        }
        Iterator<McFeedInfo> iterator = feeds.iterator();
        while (iterator.hasNext()) {
            McFeedInfo info = iterator.next();
            if (!info.isSupportedType()) {
                iterator.remove();
            }
        }
        this.dataLoaded.set(true);
        // Type 4 replaces the whole list, starting with a header placeholder whose height is the
        // view's current height less spacing; a height of 1200 px with spacing of 10 px gives a
        // 1190 px header. Type 3 appends.
        if (updateType == 4) {
            this.feeds.clear();
            // 头部占位
            McValFeedInfo headerInfo = new McValFeedInfo(-2);
            headerInfo.viewHeight = this.view.getCurrentHeight() - this.spacing;
            this.feeds.add(headerInfo);
            this.feeds.addAll(feeds);
        }else {
            this.feeds.addAll(feeds);
        }

        this.adapter.notifyDataSetChanged();
    }

    private void ensureAdapter() {
        // Built once: seven feed delegates registered with view type 4, plus the header delegate,
        // and the adapter is also set as the view's listener.
        if (this.adapter == null) {
            this.adapter = new McFeedPreloadAdapter(this.context, this.feeds);
            this.adapter.addItemViewDelegate(new PictextDelegate().setViewType(4));
            this.adapter.addItemViewDelegate(new TextOnlyDelegate().setViewType(4));
            this.adapter.addItemViewDelegate(new ValuationPictextDelegate().setViewType(4));
            this.adapter.addItemViewDelegate(new ValuationTextOnlyDelegate().setViewType(4));
            this.adapter.addItemViewDelegate(new CarCommendDelegate().setViewType(4));
            this.adapter.addItemViewDelegate(new TopicDelegate().setViewType(4));
            this.adapter.addItemViewDelegate(new PlaceDelegate().setViewType(4));
            this.adapter.addItemViewDelegate(new ValHeaderDelegate());
            this.view.setListener(this.adapter);
            this.view.getRecyclerView().setLayoutManager(new LinearLayoutManager(this.context));
            this.view.setupRefresh();
            this.view.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every item gets spacing below it; only position 0, the header, gets an extra
                    // top inset.
                    outRect.bottom = McCarValuationController.this.spacing;
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.top = McCarValuationController.this.context.getResources().getDimensionPixelSize(R.dimen.dimen_15_dip);
                    } else {
                        outRect.top = 0;
                    }
                }
            });
            // This scroll listener is built on the adapter and removed again in release through
            // clearOnScrollListeners.
            this.view.getRecyclerView().addOnScrollListener(new PreloadScrollListener<>(this.adapter, this.adapter, 3));
            this.view.getRecyclerView().setAdapter(this.adapter);
        }
    }

    public void resume() {
        // Only reopens appendFeeds; pages dropped during the pause are not fetched again.
        this.paused = false;
    }


    public void pause() {
        this.paused = true;
    }

    public void release() {
        // Needs a prior attach, since the view is read without a null check; afterwards, late feed
        // callbacks stop at their null view checks.
        EventBus.getDefault().unregister(this);
        this.view.getRecyclerView().clearOnScrollListeners();
        this.adapter = null;
        this.view = null;
    }

    //删除feed
    @Subscriber(tag = "mc_feed_delete")
    @Keep
    public void delete(FeedNameHolder nameHolder) {
        // Removes the first adapter item whose id equals the holder's name; nothing happens if no
        // item matches.
        if (this.adapter != null && this.adapter.getItemCount() > 0) {
            int position = -1;
            for (int i=0 ; i<this.adapter.getItemCount() ; i++) {
                McFeedInfo item = this.adapter.getItems().get(i);
                if (item != null && TextUtils.equals(item.id, nameHolder.name)) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                this.adapter.removeItem(position);
            }
        }
    }


    //修改feed的点赞评论数
    @Subscriber(tag = "mc_update_kb_item")
    @Keep
    public void onUpdateKbItem(McKb kb) {
        // Only the first item with the kb id is touched. senseKb takes precedence over
        // valuationKb, and an item whose counts and praise status already match is left as is,
        // with no updateItem call.
        if (kb == null || adapter == null || adapter.getItems() == null) {
            return;
        }
        List<McFeedInfo> feeds = adapter.getItems();
        for (int i=0 ;i<feeds.size() ; i++) {
            McFeedInfo temp = feeds.get(i);
            if (!TextUtils.equals(temp.id, kb.id)) {
                continue;
            }
            if (temp.senseKb != null) {
                if (temp.senseKb.isSameState(kb)) {
                    return;
                }
                temp.senseKb.commentNum = kb.commentNum;
                temp.senseKb.praiseNum = kb.praiseNum;
                temp.senseKb.praiseStatus = kb.praiseStatus;
                adapter.updateItem(i, temp);
                return;
            }
            if (temp.valuationKb != null && !temp.valuationKb.isSameState(kb)) {
                temp.valuationKb.commentNum = kb.commentNum;
                temp.valuationKb.praiseNum = kb.praiseNum;
                temp.valuationKb.praiseStatus = kb.praiseStatus;
                adapter.updateItem(i, temp);
            }
            return;
        }
    }
}
