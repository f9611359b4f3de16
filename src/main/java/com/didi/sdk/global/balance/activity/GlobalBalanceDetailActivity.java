/*
 * Shows the user's balance accounts as a horizontally paged list with a top-up panel below, and
 * reloads them through the presenter every time the screen resumes. onCreate builds the presenter
 * and adapter before the views, because initViews hands the presenter to the top-up view and the
 * adapter to the list. Each load shows a progress dialog. The presenter answers through
 * onBalanceLoaded, which either fills the title, list and top-up panel from one response or shows
 * an empty layout that retries when tapped. Scrolling the list forwards the selected page index to
 * the top-up view, so the panel follows the visible account.
 */
package com.didi.sdk.global.balance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.q;

import com.didi.sdk.apm.DialogTracker;
import com.didi.sdk.global.balance.adapter.BalanceDetailAdapter;
import com.didi.sdk.global.balance.adapter.PageScrollListener;
import com.didi.sdk.global.balance.contract.BalanceContract;
import com.didi.sdk.global.balance.presenter.BalanceDetailPresenter;
import com.didi.sdk.global.balance.model.bean.BalanceDetail;
import com.didi.sdk.global.balance.model.bean.BalancePageResponse;
import com.didi.sdk.global.balance.widget.BalanceTopUpView;
import com.didi.sdk.global.track.GlobalTrackUtil;
import com.didi.sdk.global.paypal.activity.GlobalBaseActivity;
import com.didi.sdk.payment.R;

/**
 * 全局余额
 */
@Deprecated
public class GlobalBalanceDetailActivity extends GlobalBaseActivity implements BalanceContract.BalanceView {

    private TextView titleView;
    private ImageView backButton;
    private LinearLayout contentLayout, emptyLayout;
    private RecyclerView recyclerView;

    private BalanceTopUpView topUpView;
    private BalanceDetailAdapter detailAdapter;
    private BalanceContract.Presenter presenter;

    /**
     * Opens the screen for a result under the caller's request code; no extras are passed, so all
     * shown data comes from the balance fetch.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GlobalBalanceDetailActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_activity_global_balance_main);

        // Order matters: initViews gives presenter to topUpView and sets detailAdapter on the
        // list, so both must already exist.
        initPresenterAndAdapter();
        initViews();
        GlobalTrackUtil.trackPageCreated(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume会被调用, 加载数据
        DialogTracker.log(Log.INFO, "Balance", "onResume called, will load balance info", null);
        // The load runs on every resume, including the first one after onCreate, so coming back to
        // this screen from another activity refreshes the balances.
        loadBalance();
    }

    private void initPresenterAndAdapter() {
        presenter = new BalanceDetailPresenter(this);

        detailAdapter = new BalanceDetailAdapter(this);
        detailAdapter.setOnDetailClickListener(new BalanceDetailAdapter.OnDetailClickListener() {
            @Override
            public void onDetailClick(BalanceDetail detail, int position) {
                // presenter is set in initPresenterAndAdapter before any click can arrive; the
                // click is tracked whether or not the call is made.
                if (presenter != null) {
                    presenter.openTransDetail(detail.transDetailUrl, detail.currency);
                }

                GlobalTrackUtil.trackDetailClick(getActivityContext());
            }
        });
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_left);

        titleView.setText(getString(R.string.one_payment_balance_account__title));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

                GlobalTrackUtil.trackBackClick(GlobalBalanceDetailActivity.this);
            }
        });

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        // Both layouts stay hidden until onBalanceLoaded decides which one to show.
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        topUpView = (BalanceTopUpView) findViewById(R.id.ll_topup_view);
        topUpView.setPresenter(presenter);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Horizontal and not reversed: each account is one page, swiped left or right.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));

        // 分页效果
        new q().attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(detailAdapter);

        // 用于 topUpView 的分页
        recyclerView.addOnScrollListener(new PageScrollListener() {
            @Override
            public void onPageSelected(int position) {
                // Passes the page position on as the top-up view's selected account index.
                topUpView.onPageSelected(position);
            }
        });
    }


    /**
     * 加载余额信息
     */
    private void loadBalance() {
        showLoading();
        presenter.fetchBalance();
    }

    private void showLoading() {
        showProgressDialog(getResources().getString(R.string.one_payment_waiting));
    }

    /**
     * Valid means a non-null response with errno 0 and a non-empty allEntries list; errno 0 with
     * an empty list still counts as no data. BalanceTopUpView.setPageResponse relies on this check
     * having passed.
     */
    private boolean hasValidData(BalancePageResponse pageResponse) {
        return pageResponse != null
                && pageResponse.errno == 0
                && pageResponse.data != null
                && pageResponse.data.allEntries != null
                && !pageResponse.data.allEntries.isEmpty();
    }

    @Override
    public void onBalanceLoaded(BalancePageResponse pageResponse) {
        // The progress dialog from loadBalance or from a retry tap is closed first, whatever the
        // response holds.
        dismissProgressDialog();

        if (!hasValidData(pageResponse)) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Tapping the empty layout repeats the fetch that loadBalance does; each failed load
            // installs a new listener that replaces the previous one.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    presenter.fetchBalance();
                }
            });
            return;
        }

        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // The title from the response replaces the static title set in initViews.
        titleView.setText(pageResponse.data.title);
        detailAdapter.setData(pageResponse);
        // The adapter and the top-up view receive the same response object, so the panel reads the
        // same entries that the pages come from.
        topUpView.setPageResponse(pageResponse);
    }
}
