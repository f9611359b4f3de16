/*
 * Drives a paged list of McPassengerJourney rows shown in a FeedPageView. The expected order is
 * the constructor, then onCreate2 (reads page_source and registers on EventBus), then attachView,
 * which wires refresh and load-more and starts the first fetch. Every fetch goes through
 * produceStore with the shared listCallback. That callback reads the shared pageIndex to tell page
 * 1 from later pages, renders rows through renderJourneys into a lazily built adapter, and sends
 * errors to a full-page view or a toast depending on hasLoadedData. The paused flag mutes view
 * updates, and a publish-success event removes the matching row.
 */
package com.didi.theonebts.minecraft.produce.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.carmate.information.R;
import com.didi.common.map.util.CollectionUtil;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.common.prefs.MinecraftPrefs;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.feed.controller.RefreshLoadListener;
import com.didi.theonebts.minecraft.feed.ui.view.FeedPageView;
import com.didi.theonebts.minecraft.common.adapter.PreloadScrollListener;
import com.didi.theonebts.minecraft.produce.McFullDialogActivity;
import com.didi.theonebts.minecraft.produce.McPassengerPublishActivity;
import com.didi.theonebts.minecraft.produce.adapter.PassengerJourneyPreloader;
import com.didi.theonebts.minecraft.produce.model.McPassengerJourney;
import com.didi.theonebts.minecraft.produce.model.McPassengerJourneyList;
import com.didi.theonebts.minecraft.produce.store.McPassengerProduceStore;
import com.didi.theonebts.minecraft.produce.ui.adapter.PassengerJourneyAdapter;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 已发布行程模块逻辑控制器，负责行程列表数据的维护、列表上事件响应等
 */

public class McPassengerJourneyController implements LifecycleCallback {

    /**
     * Host activity, used for the adapter, toasts and launches. It is set to null in onDestroy3,
     * so nothing may use it after that.
     */
    private Activity activity;
    private FeedPageView journeyView;
    private PassengerJourneyPreloader journeyAdapter;
    private McPassengerProduceStore produceStore;
    /**
     * Becomes true once any page has been rendered and is never reset. Until then errors fill the
     * whole page with a retry button; afterwards they show as toasts.
     */
    private AtomicBoolean hasLoadedData = new AtomicBoolean(false);
    /**
     * While true, the list callbacks and renderJourneys skip all view work. Only pause() sets it
     * and only onResume3 clears it; onPause3 leaves it untouched.
     */
    private boolean paused;
    /**
     * One-based number of the page last requested. Refresh and the first load reset it to 1,
     * load-more pre-increments it, and a failed request above page 1 steps it back. So after page
     * 2 is shown, a failed load of page 3 leaves it at 2, and the next load-more asks for page 3
     * again.
     */
    private int pageIndex;
    /**
     * Lets the list exposure event fire only once per controller, on the first successful reply
     * that arrives while not paused.
     */
    private boolean hasReportedList;
    private McPageFrom pageFrom;
    /**
     * Shared by every fetch. It reads pageIndex when a reply arrives, not when the request was
     * sent, to choose between first-page and later-page handling.
     */
    private ResponseCallback<McPassengerJourneyList> listCallback
            = new ResponseCallback<McPassengerJourneyList>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e2) {}
            }
        }

        @Override
        public void onSuccess(McPassengerJourneyList response) {
            if (!paused) {
                // A non-empty page is rendered first. For page 1, refresh is re-enabled and
                // hideNoMore is called on the adapter; for later pages, the pending load-more is
                // finished.
                if (response != null && response.list != null && response.list.size() > 0) {
                    renderJourneys(response.list);
                    if (pageIndex == 1) {
                        journeyView.autoRefresh();
                        journeyView.setRefreshEnabled(true);
                        if (journeyAdapter != null) {
                            journeyAdapter.hideNoMore();
                        }
                    } else if (pageIndex > 1) {
                        journeyView.finishRefresh();
                    }
                    journeyView.getNetStateView().showContent();
                } else {
                    // An empty page 1 shows the empty state. An empty later page finishes the load
                    // and disables refresh, and 300 ms later calls showLoading on the adapter and
                    // scrolls to the last item, for example position 19 of 20. The bottom check
                    // skips an empty adapter, and pageIndex is not stepped back here.
                    if (pageIndex == 1) {
                        journeyView.autoRefresh();
                        journeyView.getNetStateView().showEmpty();
                    } else if (pageIndex > 1) {
                        journeyView.finishRefresh();
                        journeyView.setRefreshEnabled(false);
                        journeyView.getRecyclerView().postDelayed(new Runnable() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable e2) {}
                                }
                            }

                            @Override
                            public void run() {
                                if (journeyAdapter != null) {
                                    journeyAdapter.showLoading();
                                    int bottom = journeyAdapter.getItemCount() - 1;
                                    if (bottom >= 0) {
                                        journeyView.getRecyclerView().smoothScrollToPosition(bottom);
                                    }
                                }
                            }
                        }, 300);
                    } else {
                        journeyView.getNetStateView().showEmpty();
                    }
                }
                if (!hasReportedList) {
                    // is_travel is 1 when the first reported reply is null or has no items, and 0
                    // otherwise.
                    int isTravel = response == null || CollectionUtil.isEmpty(response.list) ? 1 : 0;
                    OmegaTracker.newEvent("beat_mcf_rational_content_list_sw").add("is_travel", isTravel).send();
                    hasReportedList = true;
                }
            }
        }

        @Override
        public void onError(int errno, String error) {
            // The page counter is rolled back even while paused, so a later load-more asks for the
            // same page again.
            if (pageIndex > 1) {
                pageIndex--;
            }
            if (!paused) {
                showError(error);
                journeyView.autoRefresh();
                journeyView.finishRefresh();
            }
        }

        @Override
        public void onFailure(@Nullable McPassengerJourneyList response) {
            if (pageIndex > 1) {
                pageIndex--;
            }
            if (!paused) {
                // A non-null reply supplies its own errMsg, which goes to the full-page error view
                // before any data has loaded and to a toast afterwards. A null reply falls back to
                // showError with the default network message.
                if (null != response) {
                    if (!hasLoadedData.get()) {
                        journeyView.getNetStateView().showError(response.errMsg);
                    } else {
                        ToastHelper.showShortInfo(activity, response.errMsg);
                    }
                } else {
                    showError(null);
                }
                journeyView.autoRefresh();
                journeyView.finishRefresh();
            }
        }
    };

    /**
     * Hides the list and shows the loading state, then resets pageIndex to 1 in the same
     * expression that passes it to the fetch.
     */
    private void loadFirstPage() {
        journeyView.setContentVisible(false);
        journeyView.getNetStateView().showLoading();
        produceStore.fetchJourneys(pageIndex = 1, listCallback);
    }

    private void showError(String text) {
        // A null text is replaced by the generic network failure string.
        if (text == null) {
            text = ResourceStrings.getString(R.string.bts_common_net_fail_tip);
        }
        // Before anything has loaded, the error fills the page and its retry button reruns
        // loadFirstPage. Once data is shown, the list stays on screen and the error is a toast.
        if (!hasLoadedData.get()) {
            journeyView.getNetStateView().showError((CharSequence) text);
            journeyView.getNetStateView().setRetryListener(new SafeClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e1) {}
                    }
                }

                @Override
                public void onSafeClick(View v) {
                    loadFirstPage();
                }
            });
        } else {
            ToastHelper.showShortInfo(activity, text);
        }
    }

    private CarSeriesSelectListener carSelectCallback = new CarSeriesSelectListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e2) {}
            }
        }

        @Override
        public void onCarSeriesSelected(McCarSeriesInfo carSeriesInfo) {
            // traceFrom is overwritten on the shared pageFrom before launch, so the publish page
            // gets this value instead of the one read in onCreate2.
            pageFrom.traceFrom = "514";
            McPassengerPublishActivity.start(activity, null, carSeriesInfo, pageFrom, false);
            OmegaTracker.newEvent("beat_mcf_rational_content_which_car_ck").add("car_series_id", carSeriesInfo.seriesId).send();
        }
    };

    /**
     * Synchronized, and skipped while paused. The first call builds the adapter from list and
     * wires the RecyclerView. Later calls clear the items for page 1, then append, passing
     * pageIndex == 1 to addItems.
     */
    private synchronized void renderJourneys(List<McPassengerJourney> list) {
        if (!paused) {
            hasLoadedData.set(true);
            if (journeyAdapter == null) {
                journeyAdapter = new PassengerJourneyPreloader(activity, list);
                // carSelectCallback is handed to the row delegate, so selecting a series in a row
                // opens the publish page for it.
                journeyAdapter.addItemViewDelegate(new PassengerJourneyAdapter(carSelectCallback));
                journeyView.setContentVisible(true);
                journeyView.getRecyclerView().setLayoutManager(new LinearLayoutManager(activity));
                // Each item gets this offset on its top, left and right, but none at the bottom.
                // If the dimension resolves to 30 px, rows sit 30 px apart and 30 px in from both
                // sides.
                final int offset = activity.getResources().getDimensionPixelSize(R.dimen.mc_dimen_10_dip);
                journeyView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e1) {}
                        }
                    }

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.top = offset;
                        outRect.right = offset;
                        outRect.left = offset;
                    }
                });
                // The preload listener gets the adapter in both positions and the value 3.
                // onDestroy3 clears all scroll listeners, including this one.
                journeyView.getRecyclerView().addOnScrollListener(
                        new PreloadScrollListener<>(journeyAdapter, journeyAdapter, 3));
                journeyView.getRecyclerView().setAdapter(journeyAdapter);
                // setupRefresh runs only on this first render, and only after the adapter is
                // attached.
                journeyView.setupRefresh();
            } else {
                if (pageIndex == 1) {
                    journeyAdapter.getItems().clear();
                }
                journeyAdapter.addItems(list, pageIndex == 1);
            }
        }
    }

    /**
     * Only the store is created here. The view arrives later through attachView, which must be
     * called before any fetch runs.
     */
    public McPassengerJourneyController(Activity activity) {
        this.activity = activity;
        produceStore = new McPassengerProduceStore(activity);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    public void onCreate2() {
        // Reads pageFrom from the page_source extra, which later launches change, then registers
        // with EventBus so delete receives publish-success posts. onDestroy3 removes that
        // registration.
        if (activity.getIntent() != null) {
            pageFrom = (McPageFrom) activity.getIntent().getSerializableExtra("page_source");
            OmegaTracker.newEvent("beat_mcf_rational_content_which_car_sw")
                    .add("from_source", pageFrom.traceFrom).send();
        }
        EventBus.getDefault().register(this);
    }

    /**
     * The refresh controller is installed before loadFirstPage, so refresh and load-more share
     * pageIndex and listCallback with the first load.
     */
    public void attachView(@NonNull FeedPageView pageView) {
        this.journeyView = pageView;
        journeyView.setController(new RefreshLoadListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e1) {}
                }
            }

            @Override
            public void onRefresh() {
                produceStore.fetchJourneys(pageIndex = 1, listCallback);
            }

            @Override
            public void onLoadMore() {
                produceStore.fetchJourneys(++pageIndex, listCallback);
            }
        });
        loadFirstPage();
    }

    @Override
    public void onResume3() {
        // Clears the pause flag; replies that were dropped while paused are not replayed.
        paused = false;
    }

    @Override
    public void onPause3() {
    }

    public void pause() {
        paused = true;
    }

    @Override
    public void onDestroy3() {
        // Unregisters first, so no event reaches delete after the references below are cleared.
        EventBus.getDefault().unregister(this);
        listCallback = null;
        journeyView.getRecyclerView().clearOnScrollListeners();
        journeyAdapter = null;
        journeyView = null;
        activity = null;
    }

    private void showGiveUpDialog(final McCarSeriesInfo seriesInfo) {
        String title = ResourceStrings.getString(R.string.mc_produce_sense_give_up_msg);
        Spanned msg = CommonUtils.blueHtml(ResourceStrings.getString(R.string.mc_produce_sense_not_give_up));
        String positiveText = ResourceStrings.getString(R.string.mc_produce_sense_give_up);
        BtsDialog dialog = BtsDialogFactory.showTwoButtonDialog(activity, title, msg, positiveText,
                new BtsDialog.DialogActionListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e1) {}
                        }
                    }

                    @Override
                    public void onPositive() {
                        pageFrom.traceFrom = "514";
                        McPassengerPublishActivity.start(activity, null, seriesInfo, pageFrom, false);
                    }

                    @Override
                    public void onNegative() {
                        produceStore.deleteDraft(seriesInfo);
                        pageFrom.traceFrom = "514";
                        McPassengerPublishActivity.start(activity, null, seriesInfo, pageFrom, false);
                    }
                });
        dialog.show("dialog_confirm_save_draft");
    }

    @Subscriber(tag = "mc_passenger_publish_success")
    @Keep
    public void delete(String deleteCarId) {
        // Searches linearly for the first journey whose carId equals the posted id and removes
        // only that row. An empty adapter or no match leaves the list as it is, and removing the
        // last row shows the empty state.
        if (journeyAdapter != null && journeyAdapter.getItemCount() > 0) {
            int idx = -1;
            for (int i = 0; i < journeyAdapter.getItemCount(); i++) {
                // Items are cast to McPassengerJourney, so the adapter must hold only that type.
                McPassengerJourney carItem = (McPassengerJourney) journeyAdapter.getItems().get(i);
                if (null != carItem) {
                    if (TextUtils.equals(carItem.getCarId(), deleteCarId)) {
                        idx = i;
                        break;
                    }
                }
            }

            if (idx != -1) {
                journeyAdapter.removeItem(idx);
                if (journeyAdapter.getItemCount() <= 0) {
                    journeyView.getNetStateView().showEmpty();
                }
            }
        }
        // When isFirstPublish() returns false, McFullDialogActivity is started from the
        // application context, which Android requires FLAG_ACTIVITY_NEW_TASK for, and
        // setFirstPublish is then called. This runs whether or not a row was removed.
        if (!MinecraftPrefs.getInstance(AppServiceProvider.getAppContext()).isFirstPublish()) {
            Intent intent = new Intent(activity.getApplicationContext(), McFullDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(intent);

            MinecraftPrefs.getInstance(activity.getApplicationContext()).setFirstPublish();
        }

    }
}
