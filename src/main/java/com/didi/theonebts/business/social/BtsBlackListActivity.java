/*
 * Shows the user's blacklist as a paged pull-to-refresh list. loadData requests the page held in
 * pageIndex. BlackListCallback then replaces the contents of blackList on a refresh or appends to
 * it on a load-more, and notifies the adapter, which reads that same list. pageIndex goes up only
 * after a successful response. isLoading lets only one request run at a time. A refresh starts
 * from page 1 again and is triggered by pull-down, by onResume while the list is empty, by the
 * retry button, or by the block/unblock event tag. Tapping an entry opens that user's homepage
 * with a request code. If the result reports the user is no longer blocked, onActivityResult
 * removes them from the adapter.
 */
package com.didi.theonebts.business.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.social.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.theonebts.business.social.api.BtsBlackOperationInfo;
import com.didi.theonebts.business.social.entity.BtsBlackInfoList;
import com.didi.theonebts.business.social.entity.BtsBlackInfoListItem;
import com.didi.theonebts.business.social.request.BtsBlackListRequest;
import com.didi.theonebts.business.social.widget.BtsBlackListAdapter;
import com.didi.theonebts.business.social.widget.BtsPullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 黑名单页面
 */
public class BtsBlackListActivity extends BtsBaseActivity implements BtsPullRefreshListView.RefreshListener {
    /**
     * Sent as the requestCode parameter when opening a user homepage, and matched in
     * onActivityResult to recognise that page's result.
     */
    private static final int REQUEST_CODE_BLACK_LIST = 0x41;// 黑名单页面返回码
    private static final int MODE_REFRESH = 1;// 刷新
    private static final int MODE_LOAD_MORE = 2; // 加载更多

    private BtsPullRefreshListView listView;
    private BtsBlackListAdapter adapter;
    private CommonTitleBar titleBar;
    private BtsNetStateView netStateView;
    /**
     * A footer row reused as a "no more data" label. It is shown only when the server says there
     * are no further pages and the list is not empty.
     */
    private View footerView;

    /**
     * The same list instance is given to the adapter, so the callback changes it in place and then
     * calls notifyDataSetChanged for the list to show the change.
     */
    private final List<BtsBlackInfoListItem> blackList = new ArrayList<>();

    /**
     * Set before a request is sent and cleared on every callback path. While it is true, further
     * loadData calls return at once.
     */
    private boolean isLoading = false;
    /**
     * The next page to request, starting at 1. Example: a refresh requests page 1 and, on success,
     * moves this to 2; a later load-more requests page 2 and moves it to 3. A failed request
     * leaves it unchanged, so the same page is asked for again.
     */
    private volatile int pageIndex = 1;
    /**
     * Holds the latest response's isNext value.
     */
    private volatile boolean hasMore = false;

    public static void start(final Context context) {
        Intent intent = new Intent(context, BtsBlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_black_list_activity);

        initViews();
        bindListeners();

        EventBus.getDefault().register(this);
    }

    private void initViews() {
        listView = (BtsPullRefreshListView) findViewById(R.id.bts_order_list_view);
        titleBar = (CommonTitleBar) findViewById(R.id.bts_order_title_bar);

        netStateView = (BtsNetStateView) findViewById(R.id.net_state_view);
        // Starts in the loading state. updateListState later replaces it with either the error
        // view or nothing.
        netStateView.showLoading();
        netStateView.setRetryListener(retryListener);

        footerView = LayoutInflater.from(this).inflate(R.layout.bts_pull_refresh_view, null, false);
        ((TextView) footerView.findViewById(R.id.head_title)).setText(ResourceStrings
                .getStringFromContext(this, R.string.bts_order_listview_foot_text_no_more));
        // The pull-refresh layout is reused as a plain footer: its background, last-update line
        // and arrow are removed, and only the title text is kept.
        footerView.setBackgroundResource(0);
        footerView.findViewById(R.id.head_lastUpdate).setVisibility(View.GONE);
        footerView.findViewById(R.id.pull_listview_arrow).setVisibility(View.GONE);

        listView.addFooterView(footerView, null, true);
        listView.setCacheColorHint(0);
        hideFooter();
        listView.init();
        listView.setOnRefreshListener(this);
        listView.setRefreshable(true);
        // Shows the header's refreshing state. The actual request is made by onResume, because the
        // list is still empty at that point.
        listView.startHeadRefresh();

        titleBar.setTitle(ResourceStrings.getStringFromContext(this, R.string.bts_black_list_title));
        adapter = new BtsBlackListAdapter(this, blackList);
        listView.setAdapter(adapter);

        // Shown by the list in place of rows when the adapter has no entries.
        View view = LayoutInflater.from(this).inflate(R.layout.bts_no_content_layout, listView, false);
        ImageView textView1 = (ImageView) view.findViewById(R.id.tips_im_2);
        textView1.setImageResource(R.drawable.bts_tongluren);

        TextView textView2 = (TextView) view.findViewById(R.id.tv_no_content_tips1);
        textView2.setText(ResourceStrings.getStringFromContext(this, R.string.bts_black_none_text));

        listView.setEmptyView(view);
    }

    private void showFooter() {
        // Undoes hideFooter's negative top padding, so the footer takes up its full height again.
        footerView.setPadding(0, 0, 0, 0);
        footerView.setVisibility(View.VISIBLE);
    }

    private void hideFooter() {
        // Measures the footer, then sets a top padding of minus its height to collapse it. For
        // example, a 120-pixel footer gets a top padding of -120. The work is skipped when the
        // footer is already GONE.
        if (footerView.getVisibility() != View.GONE) {
            ViewUtils2.measureView(footerView);
            int h = footerView.getMeasuredHeight();
            footerView.setPadding(0, -h, 0, 0);
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume while the list is empty, which makes the first load and also
        // retries after an earlier empty or failed result.
        if (blackList != null && blackList.size() == 0) {
            loadData(MODE_REFRESH);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_BLACK_LIST && data != null) {
            // Defaults to true, so a result without this extra leaves the entry in place. Only an
            // explicit false removes that uid.
            boolean inBlack = data.getBooleanExtra("IN_BLACK", true);
            String uid = data.getStringExtra("key_uid");
            if (!inBlack) {
                adapter.removeByUid(uid);
            }
        }
    }

    private void bindListeners() {
        titleBar.setLeftBackListener(backListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override public void onRefresh() {
        loadData(MODE_REFRESH);
    }

    @Override public void onLoadMore() {
        loadData(MODE_LOAD_MORE);
    }

    private void loadData(int mode) {
        // Without a network this shows the error state and returns before isLoading is set, so a
        // later call can still start a request.
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showLongError(this, ResourceStrings.getStringFromContext(this, R.string.bts_common_no_net_error_tips2));
            netStateView.showDefaultError();
            return;
        }

        if (isLoading) {
            return;
        }
        isLoading = true;

        // A refresh always starts again from page 1. A load-more uses whatever page number the
        // last successful response left.
        if (mode == MODE_REFRESH) {
            pageIndex = 1;
        }
        BtsBlackListRequest request = new BtsBlackListRequest(pageIndex);
        // A new BlackListCallback carries the mode, so the response knows whether to replace or
        // append the data.
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBlackInfoList>(new BlackListCallback(mode)) {});
    }

    public void checkEmpty() {
        if (adapter.getCount() <= 0) {
            if (!hasMore) {
                listView.setFootEnable(false);
                hideFooter();
            } else {
                loadData(MODE_LOAD_MORE);
            }
        }
    }

    private void updateListState(int mode, boolean error) {
        // Stops whichever indicator this request started: the header for a refresh, the footer for
        // a load-more.
        switch (mode) {
        case MODE_REFRESH:
            listView.finishHeadRefresh();
            break;
        case MODE_LOAD_MORE:
            listView.finishFootLoading();
            break;
        default:
            break;
        }

        if (error) {
            netStateView.showDefaultError();
        } else {
            netStateView.hide();
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    private void exitPage() {
        if (!Utils.isFastDoubleClick()) {
            finish();
        }
    }

    @Subscriber(tag = "BTS_USER_BLACK_IN_OUT_EVENT")
    @Keep
    public void updateBlackList(BtsBlackOperationInfo getInfo) {
        loadData(MODE_REFRESH);
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            exitPage();
        }
    };

    @Override
    public String getPageTag() {
        // Returns a fixed route path as this page's tag.
        return "/beatles/profile/blacklist";
    }

    private class BlackListCallback extends ResponseCallback<BtsBlackInfoList> {
        private int mode;

        BlackListCallback(int mode) {
            this.mode = mode;
        }

        @Override
        public void onSuccess(BtsBlackInfoList blackInfoList) {
            super.onSuccess(blackInfoList);
            // If the page is gone or the body is null, only the loading flag is cleared. The list,
            // the paging state and the indicators are left as they were.
            if (!isViewValid() || blackInfoList == null) {
                isLoading = false;
                return;
            }

            if (mode == MODE_REFRESH) {
                // Clears the old entries before adding the new ones, so a refresh replaces the
                // list instead of adding to it.
                if (blackList != null && blackList.size() > 0) {
                    blackList.clear();
                }

                if (blackInfoList.dataList != null) {
                    blackList.addAll(blackInfoList.dataList);
                }

                // Resets the list's action view offset and scrolls back to the top, so the
                // refreshed list starts at the first entry.
                listView.setActionViewOffset(0);
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
            } else {
                if (blackInfoList.dataList != null) {
                    blackList.addAll(blackInfoList.dataList);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            hasMore = blackInfoList.isNext;
            // On the last page, load-more is switched off and the "no more" footer appears only if
            // there are entries. While more pages exist, load-more stays on and the footer stays
            // hidden.
            if (!blackInfoList.isNext) {
                listView.setFootEnable(false);
                if (adapter.getCount() <= 0) {
                    hideFooter();
                } else {
                    showFooter();
                }
            } else {
                listView.setFootEnable(true);
                hideFooter();
            }

            updateListState(mode, false);
            // Advanced only here, after the page has been added, so the next load-more asks for
            // the following page.
            pageIndex++;
            isLoading = false;
        }

        @Override
        public void onFailure(BtsBlackInfoList blackInfoList) {
            super.onFailure(blackInfoList);
            // Cleared even when the view is no longer valid, so a later request is not blocked.
            // pageIndex is not advanced, so the next load asks for the same page again.
            isLoading = false;
            if (isViewValid()) {
                updateListState(mode, true);
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
            if (!Utils.isFastDoubleClick()) {
                // Subtracts the header rows to turn a list position into a blackList index. The
                // range check then rejects headers and the footer.
                position -= listView.getHeaderViewsCount();
                if (position >= blackList.size() || position < 0) {
                    return;
                }

                BtsBlackInfoListItem blackItem = blackList.get(position);
                if (blackItem != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userid", blackItem.uid);
                    // Sends page_from as -1 and includes REQUEST_CODE_BLACK_LIST, so that page's
                    // result comes back to onActivityResult here.
                    params.put("page_from", -1);
                    params.put("requestCode", REQUEST_CODE_BLACK_LIST);
                    DispatchRouter.getInstance().redirect(BtsBlackListActivity.this.self(), "/beatles/profile/userhomepage", params);
                }
            }
        }
    };

    private View.OnClickListener retryListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            // Shows the loading state again before refreshing from page 1.
            netStateView.showLoading();
            loadData(MODE_REFRESH);
        }
    };
}
