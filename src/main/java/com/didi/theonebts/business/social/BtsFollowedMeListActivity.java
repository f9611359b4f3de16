/*
 * Shows a paged list of the users who follow the current user, with the data held in a
 * BtsFollowedMeListStore that fetches and merges the pages. onCreate builds one shared request and
 * the views, then starts an initial load. Pull refresh and load-more from the list call loadData
 * with types 0 and 1, and a tap on the net-error panel calls it with type 2. loadData passes the
 * request to the store, which writes the next-page cursors back into it, and the callback then
 * updates the indicators, the footer and the adapter. Event bus subscribers, active between
 * onCreate and onDestroy, remove an item or change its follow status.
 */
package com.didi.theonebts.business.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.social.R;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.theonebts.business.social.entity.BtsSocialFollowedMeListResult;
import com.didi.theonebts.business.social.entity.BtsSocialFriendItemEntity;
import com.didi.theonebts.business.social.request.BtsSocialCommonRequest;
import com.didi.theonebts.business.social.widget.BtsPinHeaderListWidget;
import com.didi.theonebts.business.social.widget.BtsPullRefreshListView;
import com.didi.theonebts.business.social.widget.BtsSocialListItemView;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 关注我的列表页
 */
public class BtsFollowedMeListActivity extends BtsBaseActivity implements BtsPullRefreshListView.RefreshListener {
    private CommonTitleBar titleBar;
    private BtsPullRefreshListView  listView;
    private BtsPinHeaderListWidget listWidget;
    private BtsFollowedMeListStore store;
    private BtsSocialFriendAdapter adapter;
    private View footerView;
    private View emptyView;
    private TextView emptyTitleView;
    private TextView emptyDescView;
    private View loadingLayout;
    private View netErrorLayout;
    /**
     * Stops fetches from overlapping: it is set when a fetch starts and cleared in both the
     * success and failure callbacks, and while it is true any loadData call made with a network
     * does nothing.
     */
    private boolean isLoading;
    BtsSocialFollowedMeListResult listResult;
    /**
     * The same request object is used for every page; after each page that has items, the store
     * writes start, lastuid and lastUserFollowTime back into it, so the next load-more continues
     * from that point.
     */
    BtsSocialCommonRequest request;


    public static void start(Context activity) {
        Intent intent = new Intent(activity, BtsFollowedMeListActivity.class);
        activity.startActivity(intent);
    }

    public static void startWithNewTask(Context activity) {
        Intent intent = new Intent(activity, BtsFollowedMeListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_social_common_list);
        request = new BtsSocialCommonRequest(1);
        initViews();
        // Registration comes after initViews, so the subscribers below only receive events once
        // the store and adapter exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        initTitleBar();
        initListView();
        initEmptyView();
        initFooterView();
        request.filter = 0;
        // The initial-load type shows the full-screen loading layout and resets the paging cursors
        // before the first fetch.
        loadData(2);
    }

    private void initTitleBar() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(ResourceStrings.getStringFromContext(this, R.string.bts_social_followed_me_title));
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        loadingLayout = findViewById(R.id.bts_loading_layout);
        netErrorLayout = findViewById(R.id.bts_order_list_net_error_layout);
        netErrorLayout.setOnClickListener(retryClickListener);
        getImageLoader().load(Integer.valueOf(R.drawable.bts_xexception_nowifi), findViewById(R.id.bts_net_error_img));
        listWidget = (BtsPinHeaderListWidget) findViewById(R.id.bts_social_common_list_view);
        listView = listWidget.getListView();
        listView.setCacheColorHint(0);
        listWidget.enableScrollTracking();
        listView.setOnRefreshListener(this);
        listView.setDivider(null);
        listView.setEnableHeadPull(false);
        store = new BtsFollowedMeListStore();
        // The adapter is built from store.getItems(), the list that fetchList fills, and every
        // change to that list is followed by notifyDataSetChanged here.
        adapter = new BtsSocialFriendAdapter(this, store.getItems(), 3);
        listWidget.setAdapter(adapter);
    }


    private void initEmptyView() {
        emptyView = LayoutInflater.from(this).inflate(R.layout.bts_no_content_layout, null, false);
        ((ImageView) emptyView.findViewById(R.id.tips_im_2)).setImageResource(R.drawable.bts_tongluren);
        emptyTitleView = (TextView) emptyView.findViewById(R.id.tv_no_content_tips1);
        emptyTitleView.setText(ResourceStrings.getStringFromContext(this, R.string.bts_social_followed_me_empty_title));
        emptyDescView = (TextView) emptyView.findViewById(R.id.tv_no_content_tips2);
        emptyDescView.setText(ResourceStrings.getStringFromContext(this, R.string.bts_social_followed_me_empty_description));
        // Only the title line of the empty view is shown; the description text is set but hidden.
        emptyDescView.setVisibility(View.GONE);
        listView.setEmptyView(emptyView);
    }

    private void initFooterView() {
        // The pull-refresh layout is reused as a "no more" line: its title is set to the no-more
        // text and its arrow and last-update views are hidden.
        footerView = LayoutInflater.from(this).inflate(R.layout.bts_pull_refresh_view, listView, false);
        ((TextView) footerView.findViewById(R.id.head_title)).setText(
                ResourceStrings.getStringFromContext(this, R.string.bts_order_listview_foot_text_no_more));
        footerView.findViewById(R.id.head_lastUpdate).setVisibility(View.GONE);
        footerView.findViewById(R.id.pull_listview_arrow).setVisibility(View.GONE);
        resetFooter();
        listView.addFooterView(footerView, null, true);
    }


    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void onLoadMore() {
        loadData(1);
    }

    private void resetFooter() {
        // Collapses the footer by measuring it and setting a negative top padding equal to its
        // height, then hiding it; for example, a footer that measures 120px gets a top padding of
        // -120. If it is already GONE, the call does nothing.
        if (footerView.getVisibility() != View.GONE) {
            ViewUtils2.measureView(footerView);
            int height = footerView.getMeasuredHeight();
            footerView.setPadding(0, -height, 0, 0);
            footerView.setVisibility(View.GONE);
        }
    }

    // refreshType: 0 = pull refresh, 1 = load more, 2 = initial load
    private void loadData(final int refreshType) {
        // With no network, any running head or foot indicator is finished, the error panel is
        // shown, and the current items are cleared so the list is empty behind the panel;
        // isLoading is left unchanged.
        if (!Utils.isNetworkConnected(this)) {
            ViewUtils2.hide(loadingLayout);
            ViewUtils2.show(netErrorLayout);
            if (refreshType == 0) {
                listView.finishHeadRefresh();
            } else if (refreshType == 1) {
                listView.finishFootLoading();
            }
            if (store.getItems() != null && store.getItems().size() > 0) {
                store.getItems().clear();
                adapter.notifyDataSetChanged();
            }
        } else if (isLoading) {
            return;
        } else {
            isLoading = true;
            ViewUtils2.hide(netErrorLayout);
            // Types 0 and 2 restart from the first page by zeroing the cursors, while type 1 keeps
            // the cursors the store left after the previous page.
            if (refreshType == 0) {
                request.start = 0;
                request.lastuid = "0";
                request.lastUserFollowTime = 0;
            } else if (refreshType == 2) {
                ViewUtils2.show(loadingLayout);
                request.start = 0;
                request.lastuid = "0";
                request.lastUserFollowTime = 0;
            }
            store.fetchList(request, refreshType, new FetchCallback<BtsSocialFollowedMeListResult>() {
                @Override
                public void onSuccess(BtsSocialFollowedMeListResult result) {
                    handleResult(result);
                }

                public void handleResult(BtsSocialFollowedMeListResult result) {
                    isLoading = false;
                    // isLoading is cleared before the view check, so the flag is reset even when
                    // the activity is no longer valid.
                    if (!isViewValid()) {
                        return;
                    }
                    // A null result only stops the indicators; listResult, the title and the
                    // footer keep their previous state.
                    if (result == null) {
                        listView.finishHeadRefresh();
                        listView.finishFootLoading();
                        ViewUtils2.hide(loadingLayout);
                        return;
                    }
                    listView.setActionViewOffset(0);
                    listResult = result;
                    // The call's own refreshType picks the indicator, since the store sets it on
                    // merged results only.
                    if (refreshType == 0) {
                        listView.finishHeadRefresh();
                    } else if (refreshType == 1) {
                        listView.finishFootLoading();
                    } else {
                        ViewUtils2.hide(loadingLayout);
                        // After an initial load, the list scrolls back to the top.
                        listView.setSelection(0);
                    }
                    if (!TextUtils.isEmpty(result.title)) {
                        titleBar.setTitle(result.title);
                    }
                    // Foot loading stays enabled while the store reports more pages or while the
                    // adapter is empty, and is disabled otherwise; both branches collapse the
                    // footer view.
                    if (store.isHasNextPage() || adapter.getCount() <= 0) {
                        listView.setFootEnable(true);
                        resetFooter();
                    } else {
                        listView.setFootEnable(false);
                        resetFooter();
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(int errorNo) {
                    isLoading = false;
                    listView.finishHeadRefresh();
                    listView.finishFootLoading();
                    ViewUtils2.hide(loadingLayout);
                    // The store reports -1 from a failure response and -2 from a transport error,
                    // and either code shows the retry panel.
                    if (errorNo == -1) {
                        ViewUtils2.show(netErrorLayout);
                    } else {
                        ViewUtils2.show(netErrorLayout);
                    }
                }
            });
        }
    }

    private View.OnClickListener retryClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            // Retry uses the initial-load type, so it resets the paging cursors and reloads from
            // the first page.
            loadData(2);
        }
    };

    /**
     * Removes the item at the posted position from the store's list, so the position must be a
     * valid index into the current items, otherwise List.remove throws.
     */
    @Subscriber(tag = "lose_refresh")
    @Keep
    public void loseRefesh(int position) {
        store.removeItem(position);
        adapter.notifyDataSetChanged();
    }


    public List<BtsSocialFriendItemEntity> getEntities() {
        return store.getItems();
    }

    /**
     * Copies the new follow status onto the first item whose uid matches the event's uid; the list
     * is refreshed even when no item matches. Calling item.uid.equals is only reached for items
     * fetchList admitted, and fetchList admits only items with a non-empty uid.
     */
    @Subscriber(tag = "social_update_list_item_status")
    @Keep
    public void onListUpdateItemStatusListener(BtsSocialListItemView.FollowEvent followEvent) {
        if (followEvent != null) {
            int followStatus = followEvent.followStatus;
            List<BtsSocialFriendItemEntity> items = getEntities();
            if (items != null) {
                for (BtsSocialFriendItemEntity item : items) {
                    if (item.uid.equals(followEvent.uid)) {
                        item.follow = followStatus;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public String getPageTag() {
        return "/beatles/social_follows";
    }
}
