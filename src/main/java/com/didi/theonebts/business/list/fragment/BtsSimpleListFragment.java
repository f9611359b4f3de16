/*
 * Concrete driver route list hosted by BtsBlordNearCrossListActivity, with a sort spinner and a
 * tag spinner above a pinned-header list. newInstance puts page type and mode into the arguments
 * and sets the route pass and starting tag directly on the instance. A load result is shown only
 * when the host view is valid and its last update time matches the current dateId. Showing it
 * binds alerts, tags, the register banner and load-more, then schedules a fetch 300 ms later whose
 * callback refreshes the activity. Choosing a tag rebuilds filterModel and reloads, and onResult
 * drops a card from both data lists when the returned code or package check requires it.
 */
package com.didi.theonebts.business.list.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.AlertDialogHelper;
import com.didi.carmate.common.widget.BtsDriverRegisterView;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.galrotra.detail.callback.extras.ExtraKeys;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.theonebts.business.list.BtsBlordNearCrossListActivity;
import com.didi.theonebts.business.list.controller.BasePresenter;
import com.didi.theonebts.business.list.controller.RouteListController;
import com.didi.theonebts.business.list.controller.SolidRouteListPresenter;
import com.didi.theonebts.business.list.item.CardDetailItem;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.BtsHomeTagInfo;
import com.didi.theonebts.business.list.model.BtsListModel;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;
import com.didi.theonebts.business.list.view.BtsListSelectListener;
import com.didi.theonebts.business.list.widget.BtsGroupTitleFilterView;
import com.didi.theonebts.business.list.widget.BtsPinHeaderSolidRecycleWidget;
import com.didi.theonebts.business.list.widget.spinner.BtsBlordSpinner;
import com.didi.theonebts.business.list.widget.spinner.BtsSpinnerData;
import com.didi.theonebts.business.list.widget.spinner.BtsSpinnerItem;
import com.didi.theonebts.business.list.widget.spinner.FilterLoader;
import com.didi.theonebts.business.list.widget.spinner.MatchListFilter;
import com.didi.theonebts.business.list.widget.spinner.SpinnerCallbacks;
import com.didi.theonebts.business.main.api.BtsHomeTagModel;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.List;

/**
 * Extends the base without type arguments, so calls on the controller or presenter are cast to
 * RouteListController or SolidRouteListPresenter where needed.
 */
public class BtsSimpleListFragment extends BtsBaseDriverListFragment
        implements ExtraKeys.ResultCallback, RouteListController.RouteListView{
    /**
     * Chosen tag, set by newInstance or tagSelectListener; while it is null, every bind resets the
     * tag spinner.
     */
    private BtsHomeTagInfo filterModel;
    private BtsBlordSpinner tagSpinner;

    /**
     * routePassBean and filterModel are set as fields, not arguments, so a Bundle-based recreation
     * does not restore them.
     */
    public static BtsSimpleListFragment newInstance(BtsHomeTagInfo tag, int pageType, int modeS2s,
            BtsRoutePassBean routePassBean) {
        BtsSimpleListFragment fragment = new BtsSimpleListFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_TYPE_KEY, pageType);
        args.putInt(MODE_S2S_KEY, modeS2s);
        fragment.setArguments(args);
        fragment.routePassBean = routePassBean;
        fragment.filterModel = tag;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_driver_route_list_solid_fragment;
    }

    @Override
    protected void initView(View view) {
        // Runs from onCreateView, after onAttach has set activity, which the spinner constructors
        // and getFilterType need.
        driverRegisterView = (BtsDriverRegisterView)view.findViewById(R.id.bts_list_driver_register_view);
        initFilterView(view);
        initListView(view);
    }

    private void initListView(View view) {
        view.findViewById(R.id.bts_gray_bar2).setVisibility(View.GONE);
        view.findViewById(R.id.bts_bottom_shadow).setVisibility(View.GONE);
        netStateView = (BtsNetStateView) view.findViewById(R.id.net_state_view);
        netStateView.setRetryListener(retryClickListener);
        refreshWidget = (BtsPinHeaderSolidRecycleWidget) view.findViewById(
                R.id.bts_common_route_list_view);
        refreshWidget.pinHeader();
        refreshWidget.setPopupwindowListener(this);
        recyclerView = refreshWidget.getListView();
        refreshWidget.setOnRefreshListener(this);
        refreshWidget.setOnLoadMoreListener(this);
        // Load-more stays off until onDataLoaded or onLoadMoreSuccess decides from the response.
        refreshWidget.setLoadMoreEnabled(false);
        refreshWidget.initList();
        adapter = getController().buildSolidAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void initFilterView(View view) {
        blordSpinner = new BtsBlordSpinner(activity);
        tagSpinner = new BtsBlordSpinner(activity, getFilterType(), true);
        // Called after blordSpinner exists so that refreshList's null check passes and the sort
        // filters load asynchronously.
        refreshList();
        blordSpinner.setUpdateSortListListener(sortListListener);
        // Each spinner's click listener closes the other one; only the sort spinner's listener
        // records the tracking event.
        blordSpinner.setTitleClickListener(new SpinnerClickListener(blordSpinner, tagSpinner));
        tagSpinner.setUpdateSortListListener(tagSelectListener);
        tagSpinner.setTitleClickListener(new SpinnerClickListener(tagSpinner, blordSpinner, false));
        groupTitleFilterView = (BtsGroupTitleFilterView) view.findViewById(R.id.bts_group_title_fiter_view);
        groupTitleFilterView.setDefaultStyle();
        groupTitleFilterView.hideTopLine();
        groupTitleFilterView.showBottomShadow();
        groupTitleFilterView.addSpinner(blordSpinner);
        groupTitleFilterView.addSpinnerFirst(tagSpinner);
    }

    private int getFilterType() {
        // routeType 6 maps to filter type 3 and 7 maps to 4; any other type gives -1.
        int type = -1;
        int routeType = ((BtsBlordNearCrossListActivity)activity).routeType;
        switch (routeType) {
            case 6:
                type = 3;
                break;
            case 7:
                type = 4;
                break;
        }
        return type;
    }

    private int getFrom() {
        return getController().getRoutePass().from;
    }

    @Override
    public void onLoadMoreSuccess(BtsListModel model) {
        refreshWidget.setLoadingMore(false);
        BtsDriverListModel data = (BtsDriverListModel) model;
        boolean hasMore = true;
        // Only a page for the current dateId changes load-more: a pageCount of 0 turns it off, any
        // other count turns it on.
        if (data.getLastUpdateTime() == dateId && adapter != null) {
            if (data.pageCount == 0) {
                hasMore = false;
            }
            if (!hasMore) {
                refreshWidget.setLoadMoreEnabled(false);
            } else {
                refreshWidget.setLoadMoreEnabled(true);
            }
        }
    }

    @Override
    public void onStop2() {
        refreshWidget.setLoadingMore(false);
        // A failed load-more ends the footer spinner and shows the failure toast.
        ToastHelper.showShortInfo(activity, ResourceStrings
                .getString2(R.string.bts_route_list_fail_tip));
    }

    private void showListAlert() {
        if(!TextUtils.isEmpty(routeListInfo.toastInfo)){
            ToastHelper.showShortInfo(activity, routeListInfo.toastInfo);
        }
        if (routeListInfo.alertInfo != null) {
            // The alert is posted so it runs after the current UI work; the runnable checks the
            // alert, context and host view again because they may have changed by then.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (routeListInfo.alertInfo != null && getContext() != null
                            && ((BtsBlordNearCrossListActivity) activity).isViewValid()) {
                        AlertDialogHelper.show(activity, routeListInfo.alertInfo, "list_alert");
                    }
                }
            });
        }
        // faceDetect 1 starts the face-detect flow with an empty store code.
        if (routeListInfo.faceDetect == 1) {
            showStoreMessage("");
        }
    }

    @Override
    public void onRefresh() {
        if (blordSpinner != null) {
            blordSpinner.dismissPopup();
        }
        if (tagSpinner != null) {
            tagSpinner.dismissPopup();
        }
    }

    @Override
    public void setLoading(boolean isRefresh) {
        // Starting a load closes whichever spinner popup is open.
        if (blordSpinner != null && blordSpinner.isPopupShowing()) {
            blordSpinner.toggle();
        }
        if (tagSpinner != null && tagSpinner.isPopupShowing()) {
            tagSpinner.toggle();
        }
    }

    @Override
    public void showRoutePass(BtsRoutePassBean routePass) {
        getController().setRoutePass(routePass);
    }

    @Override
    public void resetState() {

    }

    @Override
    public long getDateId() {
        return dateId;
    }

    @Override
    public void refreshList() {
        if (blordSpinner != null) {
            String countryCode = ((RouteListController) getController()).getCountryCode();
            FilterLoader.fetchFilters(new MatchListFilter(countryCode), new FilterLoader.FilterLoadCallback() {
                @Override
                public void onLoaded(@NonNull List<BtsConfiguration.BtsFilter> btsFilters) {
                    blordSpinner.bindData(new BtsSpinnerData<BtsConfiguration.BtsFilter>(btsFilters) {

                        @Override
                        public BtsSpinnerItem createItem(int i, BtsConfiguration.BtsFilter btsFilter) {
                            return new BtsSpinnerItem(btsFilter.value, btsFilter.key);
                        }
                    }, btsFilters.get(0).key, btsFilters.get(0).value);
                }

                @Override
                public void onError(String s) {

                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        return getController().hasData();
    }

    @Override
    public boolean hasMore() {
        return routeListInfo == null ? false : BtsUtils.intToBoolean(routeListInfo.faceDetect);
    }

    @Override
    public void onResume4() {

    }

    @Override
    public void resetFilters() {
        if (blordSpinner != null) {
            // Puts the sort back on id 0 and clears the tag selection.
            blordSpinner.setItemSelected(0L);
        }
        if (tagSpinner != null) {
            tagSpinner.reset();
        }
    }

    @Override
    protected BtsListSelectListener createModel() {
        return getCallback();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createRouteListController();
    }

    @Override
    public void onDataLoaded(int refreshMode, BtsListModel model) {
        // Mode 0 scrolls to the top once the new data is bound.
        boolean toTop = refreshMode == 0;
        listData = (BtsDriverListModel) model;
        if (activity != null && ((BtsBlordNearCrossListActivity) activity).isViewValid()) {
            routeListInfo = listData.getCommonRouteInfo();
            // Responses whose last update time differs from the current dateId are dropped, so a
            // reply to an older request never replaces the list.
            if (routeListInfo != null && listData.getLastUpdateTime() == dateId) {
                OmegaSDK.putPageAttr(activity, "mode_type", listData.getListStyle());
                OmegaSDK.putPageAttr(activity, "in_or_cross",
                        listData.isCrossCity());
                ViewUtils2.show(refreshWidget);
                ViewUtils2.show(groupTitleFilterView);
                showListAlert();
                bindListData();
                updateFilterVisibility();
                ((BtsBlordNearCrossListActivity) activity).setBottomInfo(routeListInfo.bottomText);
                boolean hasMore = true;
                // Trace: a non-empty list with hasNext 0 turns load-more off, a non-empty list
                // with any other hasNext turns it on, and an empty list leaves it as it was.
                if (!routeListInfo.isEmpty() && routeListInfo.hasNext == 0) {
                    hasMore = false;
                }
                if (!hasMore) {
                    refreshWidget.setLoadMoreEnabled(false);
                } else if (!routeListInfo.isEmpty()) {
                    refreshWidget.setLoadMoreEnabled(true);
                }
                if (toTop) {
                    // Posted so the scroll runs after the adapter update has been laid out.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    });
                }
                // The Handler uses the calling thread's looper; the activity fetch waits 300 ms,
                // and its callback refreshes only if the activity is still resumed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((RouteListController) getController()).fetchRoutesForActivity(activity, false, fetchCallback);
                    }
                }, 300L);
            }
        }
    }

    private void updateFilterVisibility() {
        // The register banner is shown only to drivers who are not authenticated, when the list is
        // non-empty and the response carries register data; otherwise the banner and the header's
        // bottom area are hidden.
        if (!BtsUserInfoStore.getInstance().isDriverAuthed() && !routeListInfo.isEmpty()
                && listData.driverRegister != null) {
            driverRegisterView.setData(listData.driverRegister);
            groupTitleFilterView.showBottomLine();
            driverRegisterView.setVisibility(View.VISIBLE);
        } else {
            driverRegisterView.setVisibility(View.GONE);
            groupTitleFilterView.hideBottomArea();
        }
    }

    private void bindListData() {
        // An empty result with a tag selected keeps the header and opens a dialog offering to
        // clear the tag; an empty result without a tag hides the header.
        if (routeListInfo.isEmpty()) {
            if (tagSpinner != null && tagSpinner.hasSelection()) {
                ViewUtils2.show(groupTitleFilterView);
                BtsAlertInfo data = new BtsAlertInfo();
                data.confirmBtn = ResourceStrings.getString2(R.string.bts_common_dlg_got_it);
                data.message = ResourceStrings.getString2(R.string.bts_list_tag_no_data_d);
                showNoDataAlert(data);
            } else {
                ViewUtils2.hide(groupTitleFilterView);
            }
        } else {
            ViewUtils2.show(groupTitleFilterView);
        }
        groupTitleFilterView.setContent(listData.getHeadInfo());
        groupTitleFilterView.hideFilterGroup();
        if (filterModel == null) {
            tagSpinner.reset();
        }
        if (listData.tagList != null) {
            String defaultTag;
            long expireTime;
            // A chosen tag's message and expiry take precedence. Otherwise the first tag in the
            // list is the default with expiry 0, or an empty default when it has no tag.
            if (filterModel != null && !TextUtils.isEmpty(filterModel.message)) {
                defaultTag = filterModel.message;
                expireTime = filterModel.expireTime;
            } else {
                // Example: an empty tag list, or a first entry with no tag, gives "" as the
                // default.
                defaultTag = listData.tagList.isEmpty() || listData.tagList.get(0).tag == null
                        ? "" : listData.tagList.get(0).tag.message;
                expireTime = 0L;
            }
            tagSpinner.bindData(new BtsSpinnerData<BtsHomeTagModel>(listData.tagList) {
                @Override
                public BtsSpinnerItem createItem(int i, BtsHomeTagModel btsHomeTagModel) {
                    // A null tag or description becomes "", and the item carries its list index.
                    String tag = btsHomeTagModel.tag == null ? "" : btsHomeTagModel.tag.message;
                    String desc = btsHomeTagModel.tagDesc == null ? "" : btsHomeTagModel.tagDesc.message;
                    return new BtsSpinnerItem(tag, btsHomeTagModel.tagRemark, desc, i);
                }
            }, expireTime, defaultTag);
            tagSpinner.setVisibility(View.VISIBLE);
        } else {
            tagSpinner.setVisibility(View.GONE);
        }
        if (routeListInfo.cardFilter != null && listData.tagList != null) {
            // Runs after the visibility set above, so on screens narrower than 1080 px with both a
            // card filter and a tag list, this overrides it.
            if (ScreenUtils.getScreenWidth() < 1080) {
                tagSpinner.setVisibility(View.GONE);//不显示下拉标签分组功能
            }
        }
    }

    private final SpinnerCallbacks.ItemSelectListener tagSelectListener = new SpinnerCallbacks.ItemSelectListener() {
        @Override
        public void onItemSelected(BtsSpinnerItem item, int index) {
            // item.obj must be a String for this cast; the new tag info combines the item's
            // message, obj and server id, and setTab(0) reloads from the top.
            filterModel = new BtsHomeTagInfo(item.message, (String) item.obj, item.serverID);
            setTab(0);
        }
    };

    protected void showNoDataAlert(BtsAlertInfo alert) {
        // Nothing is shown when there is no alert or its message is empty.
        if (alert == null || TextUtils.isEmpty(alert.message)) {
            return;
        }
        BtsDialogFactory.showTypedIconDialog(activity, AlertController.IconType.INFO,
                alert.message, alert.confirmBtn, alert.cancelBtn,
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        // Confirming clears the tag selection and reloads in mode 0; cancelling
                        // leaves the list as it is.
                        if (tagSpinner != null) {
                            tagSpinner.reset();
                        }
                        setTab(0);
                    }

                    @Override
                    public void onNegative() {
                    }
                }).show("no_data_alert");
    }

    @Override
    public void setLoading2(boolean loading) {
        super.setLoading2(loading);
        ((BtsBlordNearCrossListActivity) activity).setPublishBarVisible(loading);
    }

    @Override
    public BtsHomeTagInfo getFilterModel() {
        return filterModel;
    }

    protected RouteListController createRouteListController() {
        return new RouteListController();
    }

    /**
     * Returns this fragment as the view callback that createModel hands out.
     */
    protected RouteListController.RouteListView getCallback() {
        return this;
    }

    @Override
    public void onResult(String oid, int errno, @Nullable Bundle extras) {
        // Results that arrive before the first load are ignored.
        if (listData != null) {
            String pkg = "";
            boolean pkgValid = true;
            if (extras != null) {
                // Without extras, the package counts as valid and its id as ""; the getString
                // result may be null, which TextUtils.isEmpty accepts.
                pkgValid = extras.getBoolean("PKG_VALID", true);
                pkg = extras.getString("PKG_ID");
            }
            // A card is dropped when errno is one of the listed codes or the package is invalid;
            // the package id, when present, is used in place of oid for the lookup.
            if (isSpecialCode(errno) || !pkgValid) {
                String id = !TextUtils.isEmpty(pkg) ? pkg : oid;
                CardDetailItem remove = ((SolidRouteListPresenter) getPresenter()).getCrossInfo(id);
                if (remove != null) {
                    // The item is removed from both the list items and the card list so the two
                    // stay aligned before the adapter redraws.
                    listData.getListItems().remove(remove);
                    listData.getCardList().remove(remove.cardItem);
                    adapter.notifyDataSetChanged();
                    // When the last card goes, the refresh indicator is switched on.
                    if (CollectionUtil.isEmpty(listData.getCardList())) {
                        refreshWidget.setRefreshing(true);
                    }
                }
            }
        }
    }

    /**
     * True only for the codes listed in this switch; every other code is false.
     */
    private boolean isSpecialCode (int code) {
        switch (code) {
            case 511:
            case 12:
            case 10:
            case 11:
            case 99:
                return true;
        }
        return false;
    }
}
