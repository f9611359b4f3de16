/*
 * Drives the profile page. bind reads uid and kbId from the intent and asks McProfileStore for
 * user info. storeListener renders the header, then requests feeds from the store's cursor. Feed
 * pages go to showFeeds, which builds the adapter once, with a works-count item at position 0, and
 * afterwards appends. The flags paused, pendingReload and loading and the lazily made feedAdapter
 * are shared across these paths. EventBus handlers patch the list for deletes and like/comment
 * changes, or defer a reload to onResume3. onDestroy3 nulls the store, and several paths check for
 * that.
 */
package com.didi.theonebts.minecraft.profile.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.carmate.information.R;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.minecraft.car.McPicPreviewActivity;
import com.didi.theonebts.minecraft.car.model.McPicPreviewData;
import com.didi.theonebts.minecraft.common.adapter.PreloadScrollListener;
import com.didi.theonebts.minecraft.common.util.CollectionUtils;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.common.model.McKb;
import com.didi.theonebts.minecraft.common.model.McRelation;
import com.didi.theonebts.minecraft.feed.adapter.McFeedPreloadAdapter;
import com.didi.theonebts.minecraft.feed.callback.FeedNameHolder;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.model.McFeedList;
import com.didi.theonebts.minecraft.feed.store.McReputationStore;
import com.didi.theonebts.minecraft.feed.store.callback.RelationCallback;
import com.didi.theonebts.minecraft.feed.ui.delegate.CarCommendDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.PlaceDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.PictextDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.TextOnlyDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.TopicDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.ValuationPictextDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.ValuationTextOnlyDelegate;
import com.didi.theonebts.minecraft.profile.model.McProfileUsrInfo;
import com.didi.theonebts.minecraft.profile.model.McProfileWorks;
import com.didi.theonebts.minecraft.profile.store.McProfileStore;
import com.didi.theonebts.minecraft.profile.tracking.TrackingEvents;
import com.didi.theonebts.minecraft.profile.ui.profilepage.ProfilePage;
import com.didi.theonebts.minecraft.profile.ui.works.WorksItemFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class McProfileController implements LifecycleCallback, ProfilePage.ProfilePageListener {

    private Context activity;
    private ProfilePage profileView;
    private McProfileStore profileStore;
    private McReputationStore reputationStore;

    private Context appContext;
    private String profileUid;
    private String kbId;
    /**
     * Set by the publish-success event and consumed, and cleared, by the next onResume3.
     */
    private boolean pendingReload;
    /**
     * Set true the first time showFeeds gets past its early returns, and never cleared in this
     * class. The failure and empty handlers use it to tell "nothing shown yet" from a later page.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    private boolean paused = false;

    /**
     * Created on the first non-empty feed page that reaches showFeeds; null until then.
     */
    private McFeedPreloadAdapter feedAdapter;
    /**
     * Listeners are attached before loadProfile, so the first result cannot be missed. kbId stays
     * null when the intent has no kbId extra.
     */
    public void bind(Activity activity, ProfilePage profile) {
        this.activity = activity;
        this.profileView = profile;
        appContext = activity.getApplicationContext();
        profile.setListener(this);
        profileStore = new McProfileStore();
        profileStore.setListener(storeListener);
        reputationStore = new McReputationStore(this.activity);
        profileUid = activity.getIntent().getStringExtra("profile");
        if (activity.getIntent().hasExtra("kbId")) {
            kbId = activity.getIntent().getStringExtra("kbId");
        }
        loadProfile();
    }

    /**
     * The result arrives through storeListener: onUserInfoLoaded or onUserInfoFailed.
     */
    private void loadProfile() {
        profileView.showLoading();
        profileStore.loadUserInfo(profileUid);
    }

    /**
     * The title uses the "mine" string for the owner; otherwise gender 2 selects the "her" string
     * and any other value the "him" string. The tags are car entries, then driver age, then the
     * journey count joined with a suffix string. For example, journeyCount 5 yields 5 followed by
     * that string, and 0 adds no tag.
     */
    private void renderProfile(McProfileUsrInfo usrInfo) {
        if (profileView != null) {
            profileView.showHeaderOnly();
            profileView.getHeaderView().bindAuthor(usrInfo.author);
            profileView.getHeaderView().setLoading(false);
            if (isMine()) {
                profileView.setTitle(ResourceStrings.getString2(R.string.mc_profile_mine));
            } else {
                profileView.setTitle(usrInfo.author.gender == 2 ? ResourceStrings.getString2(R.string.mc_profile_her) : ResourceStrings.getString2(R.string.mc_profile_him));
            }

            ArrayList<String> tags = new ArrayList<>();
            if (!CollectionUtils.isEmpty(usrInfo.author.carsInfo)) {
                tags.addAll(usrInfo.author.carsInfo);
            }
            if(!TextUtils.isEmpty(usrInfo.author.driverAge)){
                tags.add(usrInfo.author.driverAge);
            }
            if (usrInfo.info.journeyCount > 0) {
                tags.add(usrInfo.info.journeyCount + ResourceStrings.getString2(R.string.mc_profile_journey));
            }
            profileView.getHeaderView().setDriveText(ProfileTextSpans.buildTagsWithIcons(activity, tags, false));
        }
    }

    /**
     * The parameter named order receives the store's feed cursor. The call does nothing once
     * onDestroy3 has nulled the store.
     */
    public void reloadProfile(String order, String profileUid, String kbId, boolean isRefresh) {
        if (profileStore != null) {
            profileStore.loadFeeds(profileUid, order, kbId, isRefresh);
        }
    }

    public void showFeeds(List<McFeedInfo> feedInfos) {
        if (paused) {
            // 避免页面已经pause，feeds加载后异步进来仍然去显示的问题
            return;
        }

        if (profileView == null) {
            return;
        }

        // Removes unsupported items from the caller's list in place, so feedList.feedlist in
        // onFeedsLoaded shrinks too.
        Iterator<McFeedInfo> itr = feedInfos.iterator();
        while(itr.hasNext()){
            McFeedInfo feedInfo = itr.next();
            if(!feedInfo.isSupportedType()){
                itr.remove();
            }
        }

        // Set even when every item was filtered out, so later empty pages count as "already
        // shown".
        loading.set(true);
        if (feedAdapter == null) {
            // On the first page, the works item is inserted at index 0 of this same list. Its
            // count and gender come from the store's user info, which is loaded before feeds are
            // ever requested.
            feedInfos.add(0, new McProfileWorks(profileStore.getUserInfo().info.workCount, isMine(), profileStore.getUserInfo().author.gender));

            feedAdapter = new McFeedPreloadAdapter(activity, feedInfos);

            feedAdapter.addItemViewDelegate(new PictextDelegate().setViewType(2).setSpanFull(isMine()));
            feedAdapter.addItemViewDelegate(new TextOnlyDelegate().setViewType(2).setSpanFull(isMine()));
            feedAdapter.addItemViewDelegate(new ValuationPictextDelegate().setViewType(2).setSpanFull(isMine()));
            feedAdapter.addItemViewDelegate(new ValuationTextOnlyDelegate().setViewType(2).setSpanFull(isMine()));
            feedAdapter.addItemViewDelegate(new CarCommendDelegate().setViewType(2).setSpanFull(isMine()));
            feedAdapter.addItemViewDelegate(new TopicDelegate().setViewType(2).setSpanFull(isMine()));
            feedAdapter.addItemViewDelegate(new PlaceDelegate().setViewType(2).setSpanFull(isMine()));
            feedAdapter.addItemViewDelegate(new WorksItemFactory());

            profileView.showContent();
            profileView.getRecyclerView().setLayoutManager(new LinearLayoutManager(activity));
            final int firstTop = activity.getResources().getDimensionPixelSize(R.dimen.mc_dimen_18_dip);
            final int firstBottom = activity.getResources().getDimensionPixelSize(R.dimen.mc_dimen_13_dip);
            final int otherBottom = activity.getResources().getDimensionPixelSize(R.dimen.mc_dimen_5_dip);
            // Position 0, the works item, gets both top and bottom spacing; every other row gets
            // only bottom spacing.
            profileView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.top = firstTop;
                        outRect.bottom = firstBottom;
                    } else {
                        outRect.top = 0;
                        outRect.bottom = otherBottom;
                    }
                }
            });
            profileView.getRecyclerView().addOnScrollListener(new PreloadScrollListener<>(feedAdapter, feedAdapter, 3));
            profileView.getRecyclerView().setAdapter(feedAdapter);
        } else {
            // Later pages are appended to the existing adapter; the header is not inserted again.
            feedAdapter.addItems(feedInfos, false);
        }
    }

    @Override
    public void onCreate2() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume3() {
        // After a publish that happened while away, the page shows loading and fetches from the
        // current cursor as a non-refresh load.
        paused = false;
        if (pendingReload && profileStore != null) {
            pendingReload = false;
            profileView.showLoading();
            reloadProfile(profileStore.getFeedCursor(), profileUid, kbId, false);
        }
    }

    @Override
    public void onPause3() {
        paused = true;
    }

    /**
     * A tracking failure is ignored. The reload starts from user info again, which then
     * re-requests feeds.
     */
    @Override
    public void onRetry() {
        try{
            OmegaTracker.newEvent(TrackingEvents.PROFILE_RELOAD_CLICK_EVENT).send();
        }catch (Throwable t){}
        loadProfile();
    }

    @Override
    public void onRefresh() {
        reloadProfile(profileStore.getFeedCursor(), profileUid, kbId, true);
    }

    @Override
    public void onBack() {
        if (activity != null) {
            ((Activity) activity).finish();
        }
    }

    @Override
    public void onAvatarClick(boolean isMine) {
        if (profileStore != null && profileStore.getUserInfo() != null && profileStore.getUserInfo().author != null) {
            String url = profileStore.getUserInfo().author.photo;
            if (!TextUtils.isEmpty(url)) {
                McPicPreviewActivity.start(activity, McPicPreviewData.createProfileAlbum(url), false);
            }
        }
        OmegaTracker.newEvent(TrackingEvents.PROFILE_HEAD_CLICK_EVENT)
                .put("auth_state", isMine() ? 1 : 2)
                .put("visitor", LoginFacade.getUid())
                .put("be_visited", profileUid)
                .send();
    }

    @Override
    public void onRelationClick() {
        if (profileStore != null && profileStore.getUserInfo() != null
                && reputationStore != null) {
            McAuthor author = profileStore.getUserInfo().author;
            if (author != null && author.getFirstRelation() != null) {
                reputationStore.followAuthor(author.uid, !author.getFirstRelation().hasFollowed(), new RelationCallback() {
                    @Override
                    public void onError(int errno, String error) {
                        if (activity != null) {
                            com.didi.sdk.util.ToastHelper.showShortInfo(activity, error);
                        }
                    }

                    @Override
                    public void onRelationLoaded(McRelation relation) {
                        if (profileView != null) {
                            profileView.getHeaderView().setRelation(relation);
                        }
                        if (profileStore != null) {
                            profileStore.updateRelation(relation);
                        }
                    }
                });
            }
        }
    }

    private McProfileStore.Listener storeListener = new McProfileStore.Listener() {
        @Override
        public void onUserInfoFailed(String msg) {
            ToastHelper.showShortInfo(appContext, msg);
            if (profileView != null) {
                profileView.showError();
            }
        }

        @Override
        public void onUserInfoLoaded(McProfileUsrInfo usrInfo) {
            // Feeds are requested only after the header is rendered, because showFeeds reads
            // workCount and gender from this user info.
            renderProfile(usrInfo);

            // 渲染后立刻拉feed
            if (profileStore != null) {
                reloadProfile(profileStore.getFeedCursor(), profileUid, kbId, false);
            }
        }

        @Override
        public void onFeedsFailed(String msg, boolean isRefresh) {
            ToastHelper.showShortInfo(appContext, msg);
            // The empty view replaces the page only if no feed page has been shown yet; otherwise
            // the loaded list stays visible.
            if (!loading.get()) {
                if (profileView != null) {
                    profileView.showEmpty();
                }
            }

            if (isRefresh && profileView != null) {
                profileView.getRefreshLayout().a(0, true, false);
            }
        }

        @Override
        public void onFeedsLoaded(McFeedList feedList, boolean isRefresh) {

            // An empty page before any content means the profile has no works, and the owner also
            // gets the empty-view setup. An empty page after content on a refresh ends loading
            // through feedAdapter.showLoading and the refresh-layout calls.
            if (CollectionUtils.isEmpty(feedList.feedlist)) {
                if (!loading.get()) {
                    if (profileView != null) {
                        profileView.showEmpty();
                        if (isMine()) {
                            profileView.setupEmptyView();
                        }
                    }
                } else {
                    if (isRefresh && profileView != null) {
                        if (feedAdapter != null) {
                            feedAdapter.showLoading();
                            profileView.getRefreshLayout().a(0, true, false);
                            profileView.getRefreshLayout().t(false);
                            profileView.getRefreshLayout().c(0.0F);
                        }
                    }
                }
            } else {
                if (profileView != null) {
                    profileView.showContent();
                    showFeeds(feedList.feedlist);
                    // feedlist.size() is read after showFeeds has filtered the list. On the first
                    // page it also counts the inserted works item, unless showFeeds returned
                    // early. For example, with workCount 10 and nine supported feeds on the first
                    // page, the size is 10 and the condition holds.
                    if (feedAdapter != null) {
                        if (isRefresh) {
                            profileView.getRefreshLayout().a(0, true, false);
                        }
                        // End of list is reached when the page or the adapter count reaches
                        // workCount. The header is left out of the adapter count. With workCount
                        // 10, nine feeds plus the header give 9 and do not trigger it.
                        if (feedList.feedlist.size() >= profileStore.getUserInfo().info.workCount
                                || feedAdapter.getItemCount() - 1 >= profileStore.getUserInfo().info.workCount) {
                            feedAdapter.showLoading();
                            profileView.getRefreshLayout().t(false);
                            profileView.getRefreshLayout().c(0.0F);
                        }
                    }

                }
            }
        }
    };

    @Override
    public void onDestroy3() {
        // Unregistering, detaching the listener and nulling the store make later store callbacks
        // and isMine calls see no store.
        EventBus.getDefault().unregister(this);
        profileStore.setListener(null);
        storeListener = null;
        profileStore = null;
    }

    private boolean isMine() {
        // Returns false once the store has been released.
        return profileStore != null && profileStore.isOwner();
    }

    public void trackBackClick() {
        // auth_state uses the same 1 or 2 convention as the entry event.
        OmegaTracker.newEvent(TrackingEvents.PROFILE_BACK_CLICK_EVENT)
                .put("auth_state", isMine() ? 1 : 2)
                .put("visitor", LoginFacade.getUid())
                .put("be_visited", profileUid)
                .send();
    }

    // 删除feed
    @Subscriber(tag = "mc_feed_delete")
    public
    @Keep
    void delete(FeedNameHolder holder) {
        // Looks for a feed whose id equals holder.name, including the works item at index 0, and
        // stops at the first match.
        if (feedAdapter == null || feedAdapter.getItemCount() <= 0) {
            return;
        }
        int position = -1;

        for (int i = 0; i < feedAdapter.getItemCount(); i++) {
            McFeedInfo feed = feedAdapter.getItems().get(i);
            if (feed != null && TextUtils.equals(feed.id, holder.name)) {
                position = i;
                break;
            }
        }

        if (position == -1) {
            return;
        }
        feedAdapter.removeItem(position);

        // Index 0 is expected to hold the works item. A new McProfileWorks with the count lowered
        // by one replaces it. For example, a count of 1 drops to 0, and then the whole list is
        // cleared and the empty view is shown.
        McFeedInfo item = feedAdapter.getItems().get(0);
        if (item instanceof McProfileWorks) {
            item = new McProfileWorks(((McProfileWorks) item).worksCount - 1,
                    ((McProfileWorks) item).isMine, ((McProfileWorks) item).gender);

            if (((McProfileWorks) item).worksCount <= 0) {
                if (profileView != null) {
                    profileView.showEmpty();
                    feedAdapter.getItems().clear();
                    feedAdapter.notifyDataSetChanged();
                    if (isMine()) {
                        profileView.setupEmptyView();
                    }
                }
                return;
            }

            feedAdapter.replaceItem(0, item);
        }
    }

    // 更新点赞评论KB
    @Keep
    @Subscriber(tag = "mc_update_kb_item")
    public void onUpdateKbItem(McKb kb) {
        // Finds the feed with the same id and copies the comment count, praise count and praise
        // status into senseKb, or failing that into valuationKb. The row is redrawn only when
        // isSameState reports a change, and only the first match is handled.
        if (kb == null)
            return;
        if (feedAdapter == null || feedAdapter.getItems() == null)
            return;
        List<McFeedInfo> feedInfos = feedAdapter.getItems();
        for (int i = 0; i < feedInfos.size(); i++) {
            McFeedInfo feed = feedInfos.get(i);
            if (TextUtils.equals(feed.id, kb.id)) {
                if (feed.senseKb != null) {
                    if (!feed.senseKb.isSameState(kb)) {
                        feed.senseKb.commentNum = kb.commentNum;
                        feed.senseKb.praiseNum = kb.praiseNum;
                        feed.senseKb.praiseStatus = kb.praiseStatus;
                        feedAdapter.updateItem(i, feed);
                    }
                } else if (feed.valuationKb != null) {
                    if (!feed.valuationKb.isSameState(kb)) {
                        feed.valuationKb.commentNum = kb.commentNum;
                        feed.valuationKb.praiseNum = kb.praiseNum;
                        feed.valuationKb.praiseStatus = kb.praiseStatus;
                        feedAdapter.updateItem(i, feed);
                    }
                }
                break;
            }
        }
    }

    @Subscriber(tag = "mc_passenger_publish_success")
    public
    @Keep
    void delete(String order) {
        // Only records that a reload is due; the fetch waits for the next onResume3, so a paused
        // page does not load in the background. An empty order is ignored.
        if (!TextUtils.isEmpty(order)) {
            pendingReload = true;
        }
    }
}
