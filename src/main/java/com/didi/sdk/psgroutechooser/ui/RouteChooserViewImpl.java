/*
 * Implements the chooser panel over an already inflated page. The constructor looks up each child
 * view once, and user actions (back, refresh, select, retry, tab click) are forwarded to a
 * RouteChooserCallback, which then calls back into the show/hide setters here. A main-looper
 * Handler runs a self-reposting auto-refresh task while the autoRefreshing flag is set. Height
 * changes of the page are reported so the callback can read getBottomHeight again and adjust the
 * map.
 */
package com.didi.sdk.psgroutechooser.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.didi.common.map.Map;
import com.didi.sdk.psgroutechooser.ChooseRouteParams;
import com.didi.sdk.psgroutechooser.R;
import com.didi.sdk.psgroutechooser.bean.route.RouteInfo;
import com.didi.sdk.psgroutechooser.bean.route.RouteSummary;
import com.didi.sdk.psgroutechooser.listener.OnTabItemClickListener;
import com.didi.sdk.psgroutechooser.listener.RouteChooserCallback;
import com.didi.sdk.psgroutechooser.ui.strategy.RouteStageStrategy;
import com.didi.sdk.psgroutechooser.util.RouteChooserTracker;
import com.didi.sdk.psgroutechooser.widget.MInfoView;
import com.didi.sdk.psgroutechooser.widget.MTabContainerView;
import com.didi.sdk.psgroutechooser.widget.MTabItem;

import java.util.List;

/**
 * 选路页面板的实现：在 activity_route_chooser 的 main_page 里找到各控件，操作交给 RouteChooserCallback
 */
public class RouteChooserViewImpl implements RouteChooserView {

    /**
     * 自动刷新的间隔
     */
    private static final long AUTO_REFRESH_INTERVAL = 60 * 1000;

    private final Activity activity;
    private final Map map;
    private final View mainPage;
    private final RouteChooserCallback callback;
    private final RouteStageStrategy strategy;
    /**
     * Main-looper handler, so the auto-refresh task runs on the UI thread alongside the views it
     * affects.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final TextView stageInfoView;
    private final TextView licensePlateView;
    private final TextView carInfoView;
    private final TextView tipContentView;
    private final TextView priceTipView;
    private final TextView reselectTipView;
    private final TextView realTimeInfoView;
    private final View contentView;
    private final View selectingView;
    private final View refreshButton;
    private final Button selectButton;
    private final MTabContainerView tabContainer;
    private final MInfoView infoView;

    private ChooseRouteParams params;
    /**
     * Guard read by autoRefresh on every run; once stopAutoRefresh clears it, the chain ends even
     * if a run was already due.
     */
    private boolean autoRefreshing;

    /**
     * Each run asks for a refresh with argument 1 and re-posts itself one interval later. For
     * example, starting at 0 s, requests fire at 60 s, 120 s, 180 s and so on until the flag is
     * cleared.
     */
    private final Runnable autoRefresh = new Runnable() {
        @Override
        public void run() {
            if (autoRefreshing) {
                callback.onRefreshRoutes(1);
                handler.postDelayed(this, AUTO_REFRESH_INTERVAL);
            }
        }
    };

    public RouteChooserViewImpl(Activity activity, Map map, View mainPage, RouteChooserCallback callback,
                                RouteStageStrategy strategy) {
        this.activity = activity;
        this.map = map;
        this.mainPage = mainPage;
        this.callback = callback;
        this.strategy = strategy;
        // Views are looked up once here and cached; each cast requires the id to be of the listed
        // widget type in the layout.
        stageInfoView = (TextView) mainPage.findViewById(R.id.tv_route_chooser_order_stage);
        licensePlateView = (TextView) mainPage.findViewById(R.id.tv_route_chooser_license_plate);
        carInfoView = (TextView) mainPage.findViewById(R.id.tv_route_chooser_car_info);
        tipContentView = (TextView) mainPage.findViewById(R.id.tv_route_chooser_tip_content);
        priceTipView = (TextView) mainPage.findViewById(R.id.tv_route_chooser_price_tip);
        reselectTipView = (TextView) mainPage.findViewById(R.id.tv_route_chooser_reselect_tip);
        realTimeInfoView = (TextView) mainPage.findViewById(R.id.tv_route_chooser_real_time_info);
        contentView = mainPage.findViewById(R.id.ll_route_chooser_content);
        selectingView = mainPage.findViewById(R.id.ll_route_chooser_selecting);
        refreshButton = mainPage.findViewById(R.id.tv_route_chooser_refresh);
        selectButton = (Button) mainPage.findViewById(R.id.btn_route_chooser_select);
        tabContainer = (MTabContainerView) mainPage.findViewById(R.id.tab_route_chooser_container);
        infoView = (MInfoView) mainPage.findViewById(R.id.info_route_chooser_view);

        // Back and the buttons below only forward to the callback; no state in this class changes
        // on these clicks.
        mainPage.findViewById(R.id.iv_route_chooser_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteChooserViewImpl.this.callback.onBackClick();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual refresh passes 0, while the retry view and the auto-refresh task pass
                // 1, so the callback can tell them apart.
                RouteChooserViewImpl.this.callback.onRefreshRoutes(0);
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteChooserViewImpl.this.callback.onSelectRouteClick();
            }
        });
        // Retry on the failure view goes through the same refresh request as the timer (argument
        // 1).
        infoView.setClickRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteChooserViewImpl.this.callback.onRefreshRoutes(1);
            }
        });
        tabContainer.setOnTabItemClickListener(new OnTabItemClickListener() {
            @Override
            public void onTabItemClick(MTabItem.ClickType type, MTabItem fromItem) {
                // Every tab click highlights its route on the map by the id's string form,
                // automatic ones included. Only non-automatic clicks are tracked, with from set to
                // 1 for a tab click and 0 for any other type.
                RouteInfo info = fromItem.getRouteInfo();
                RouteChooserViewImpl.this.callback.highLightRoute(String.valueOf(info.routeId));
                if (type != MTabItem.ClickType.CLICK_TYPE_AUTO) {
                    RouteChooserTracker.trackRouteTabClick(type == MTabItem.ClickType.CLICK_TYPE_TAB ? 1 : 0,
                            info.routeId, fromItem.getIndex(), info.routeLabel, info.eta, info.eda);
                }
            }
        });
        // Fires on every layout pass, but the callback runs only when the height changes. A move
        // or width change alone is ignored; for example, top/bottom going from 0..400 to 100..500
        // keeps the height at 400.
        mainPage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                if (bottom - top != oldBottom - oldTop) {
                    RouteChooserViewImpl.this.callback.onPanelLayoutChanged();
                }
            }
        });
    }

    @Override
    public void setParams(ChooseRouteParams params) {
        this.params = params;
    }

    /**
     * Null-tolerant helper: empty or null text hides the view (GONE) so it takes no space, and any
     * other text shows it.
     */
    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setLicensePlateNum(String licensePlateNum) {
        setText(licensePlateView, licensePlateNum);
    }

    @Override
    public void setCarColorAndBrand(String carColorAndBrand) {
        setText(carInfoView, carColorAndBrand);
    }

    @Override
    public void setTipContent(String tipContent) {
        setText(tipContentView, tipContent);
    }

    @Override
    public void setOrderStageInfo(String orderStageInfo) {
        setText(stageInfoView, orderStageInfo);
    }

    @Override
    public void setRouteData(List<RouteInfo> routes, RouteSummary summary) {
        // Null or empty lists switch to the error view and return without touching the tab
        // container.
        if (routes == null || routes.isEmpty()) {
            showErrorView();
            return;
        }
        // Fills a missing display label from routeLabel before the tabs read it. This changes the
        // caller's RouteInfo objects, and null entries are skipped.
        for (RouteInfo info : routes) {
            if (info != null && info.label == null) {
                info.label = info.routeLabel;
            }
        }
        tabContainer.setData(routes, summary);
        // 多条路线时提示可以重新选择
        reselectTipView.setVisibility(routes.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void selectTab(String routeId) {
        tabContainer.highlightTab(routeId);
    }

    @Override
    public MTabItem getSelectedTab() {
        return tabContainer.getCurrentHighLightItem();
    }

    @Override
    public void showLoadingView() {
        infoView.showLoading();
    }

    @Override
    public void hideLoadingView() {
        infoView.hideLoading();
    }

    @Override
    public void showContentView() {
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContentView() {
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        // Hides the route content and switches the info view to its failure state, whose retry
        // click requests a refresh with argument 1.
        contentView.setVisibility(View.GONE);
        infoView.showFailure();
    }

    @Override
    public void showSelectingView() {
        // While a selection is in flight, the tabs are disabled so the highlighted route cannot
        // change under the pending request; hideSelectingView enables them again.
        selectingView.setVisibility(View.VISIBLE);
        tabContainer.setEnable(false);
    }

    @Override
    public void hideSelectingView() {
        selectingView.setVisibility(View.GONE);
        tabContainer.setEnable(true);
    }

    @Override
    public void setSelectButtonVisibility(int visibility) {
        selectButton.setVisibility(visibility);
    }

    @Override
    public void setSelectButtonEnabled(boolean enabled) {
        selectButton.setEnabled(enabled);
    }

    @Override
    public void setRefreshButtonEnabled(boolean enabled) {
        refreshButton.setEnabled(enabled);
    }

    @Override
    public void startAutoRefresh(boolean restart) {
        // Without restart, a running timer is left alone, so repeated calls don't push the next
        // refresh back. With restart, the pending run is removed before re-posting, which leaves
        // exactly one pending run and puts the next refresh one full interval from now.
        if (autoRefreshing && !restart) {
            return;
        }
        autoRefreshing = true;
        handler.removeCallbacks(autoRefresh);
        handler.postDelayed(autoRefresh, AUTO_REFRESH_INTERVAL);
    }

    @Override
    public void stopAutoRefresh() {
        // The flag is cleared along with the pending run, so a run that still fires does not
        // re-post.
        autoRefreshing = false;
        handler.removeCallbacks(autoRefresh);
    }

    @Override
    public void showPriceTip() {
        priceTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isReselectTipShown() {
        // Reflects the visibility set by setRouteData: true only after a list of more than one
        // route was shown.
        return reselectTipView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void updateRealTimeInfo(List realTimeInfoList) {
        // Null or empty lists hide the line. Otherwise each element's toString is joined with
        // newlines, so items a and b show as a on one line and b on the next; null entries print
        // as null.
        if (realTimeInfoList == null || realTimeInfoList.isEmpty()) {
            realTimeInfoView.setVisibility(View.GONE);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object info : realTimeInfoList) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(info);
        }
        setText(realTimeInfoView, sb.toString());
    }

    @Override
    public int getBottomHeight() {
        // Height of the whole page in pixels from its last layout, and 0 before the first layout
        // pass.
        return mainPage.getHeight();
    }
}
