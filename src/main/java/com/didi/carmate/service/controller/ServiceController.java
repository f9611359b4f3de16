/*
 * Drives a service screen that shows one of three things: a recycler list bound to the data
 * manager's store, a not-supported view, or an embedded web page, chosen by the type of the loaded
 * service data. Lifecycle and change callbacks (login, address, user, data, refresh, reload) all
 * go through fetchService, fetchNotices or refreshFromCache, which share one ServiceDataManager.
 * After every layout change of the list, the items now on screen are checked and each section
 * sends its exposure events once, guarded by report flags kept on the items. initData must run
 * before createView, because createView reads the manager's store and starts a fetch right away.
 * The context from attachContext must be an Activity before data arrives, or onLoaded stops early.
 */
package com.didi.carmate.service.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrotra.foundation.components.list.AdapterBuilder;
import com.galrotra.foundation.components.list.DataStore;
import com.galrotra.foundation.components.view.SolidRecyclerView;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.h5.H5RoleWebManager;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.list.TopSpaceItemDecoration;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.service.BaseController;
import com.didi.carmate.service.R;
import com.didi.carmate.service.ServiceLifecycle;
import com.didi.galrotra.service.data.ServiceDataManager;
import com.didi.carmate.service.model.CarEntity;
import com.didi.carmate.service.model.GridEntity;
import com.didi.carmate.service.model.OperationAds;
import com.didi.carmate.service.model.SaveEntity;
import com.didi.carmate.service.model.ServiceCarReserveItem;
import com.didi.carmate.service.model.ServiceCarSaveItem;
import com.didi.carmate.service.model.ServiceCarUpgradeItem;
import com.didi.carmate.service.model.ServiceCardData;
import com.didi.carmate.service.model.ServiceData;
import com.didi.carmate.service.model.ServiceItem;
import com.didi.carmate.service.model.ServiceOperationItem;
import com.didi.carmate.service.model.ThirdServiceItem;
import com.didi.carmate.service.view.CarReserveViewHolder;
import com.didi.carmate.service.view.CarSaveViewHolder;
import com.didi.carmate.service.view.CarUpgradeHolder;
import com.didi.carmate.service.view.ServiceActionListener;
import com.didi.carmate.service.view.ServiceFloatTitleView;
import com.didi.carmate.service.view.ServiceHeaderHolder;
import com.didi.carmate.service.view.ServiceNotSupportView;
import com.didi.carmate.service.view.ServiceOperationHolder;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.store.FetchCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the lifecycle receiver and the action listener given to every view holder, so
 * clicks in list rows come back into onUrlAction and the retry methods here.
 */
public class ServiceController extends BaseController
        implements ServiceLifecycle, ServiceActionListener {

    private static final String TAG = "ServiceController";

    /**
     * Created in initData; it holds both the store the adapter renders and the cached ServiceData
     * that refreshFromCache and reportVisibleItems read, so exposure checks look at the same items
     * the list shows.
     */
    private ServiceDataManager dataProvider;

    // 车服务Title和列表的容器
    private ViewGroup rootContainer;

    // 不支持服务时展示
    private ServiceNotSupportView notSupportView;

    // 服务列表
    private SolidRecyclerView recyclerView;

    /**
     * Title bar over the list; it follows the list's scroll only when the flavor is 2. Its text is
     * set in onLoaded, either from rich info or from a fixed string resource.
     */
    private ServiceFloatTitleView floatTitleView;

    // H5页面控制
    private H5RoleWebManager h5Helper;

    // 网络错误和Loading
    private BtsNetStateView netStateView;

    private View rootView;
    /**
     * Set by attachContext and used for the layout manager, URL routing and login; onLoaded casts
     * it to Activity for the web helper.
     */
    private Context context;

    @Override
    public void initData(Bundle bundle) {
        // Created here rather than in createView because the adapter built there takes its store
        // from this manager.
        dataProvider = new ServiceDataManager();
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.service_main, container, false);
        // Created once per view; it shows a web page inside rootContainer for type 2 and is hidden
        // for types 0 and 1.
        h5Helper = new H5RoleWebManager();
        rootContainer = rootView.findViewById(R.id.root_service_main);

        notSupportView = rootView.findViewById(R.id.service_not_support_view);

        DataStore store = dataProvider.getStore();
        // Every holder gets this controller as its listener, and the adapter reads rows from the
        // manager's store, so list contents follow that store rather than direct adapter calls
        // from this class.
        AdapterBuilder.SolidAdapter adapter = new AdapterBuilder()
                .add(ServiceHeaderHolder.class, this)
                .add(ServiceOperationHolder.class, this)
                .add(CarSaveViewHolder.class, this)
                .add(CarReserveViewHolder.class, this)
                .add(CarUpgradeHolder.class, this)
                .withStore(store)
                .build();

        floatTitleView = rootView.findViewById(R.id.service_frame_title_float);

        recyclerView = rootView.findViewById(R.id.solid_recycle_service);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new TopSpaceItemDecoration(0));
        recyclerView.setAdapter(adapter);

        // The scroll-linked title is attached only for flavor 2; release tests the same condition
        // before detaching, so the two checks must change together.
        if (FwEnvironment.getFlavor() == 2) {
            floatTitleView.attachRecyclerView(recyclerView);
        }

        // Each new layout of the list starts an exposure pass. The listener is a field so release
        // can remove the same instance.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);

        //loading error
        netStateView = rootView.findViewById(R.id.net_state_view);
        // Retry from the error view reruns a full fetch with the loading and error states enabled.
        netStateView.setRetryListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                fetchService(true);
            }
        });
        // The first load starts as soon as the view exists, with retry true so the loading view
        // covers the screen until a result or an error arrives.
        fetchService(true);

        return rootView;
    }

    @Override
    public void refreshTitle() {
        // floatTitleView is only assigned in createView, so this does nothing before the view
        // exists.
        if (floatTitleView != null) {
            floatTitleView.refreshAlpha();
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onActive() {
    }

    @Override
    public void release() {
        if (FwEnvironment.getFlavor() == 2 && floatTitleView != null) {
            floatTitleView.detachRecyclerView();
        }
        // Removing the listener stops exposure passes after release; the null check covers release
        // being called before createView.
        if (recyclerView != null && layoutChangeListener != null) {
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Override
    public void onInactive() {
    }

    @Override
    public boolean onUrlHandled(String url) {
        boolean isReplaced = false;
        // When the login has expired, the URL is not opened: login is started and true is
        // returned. Otherwise the URL is routed and false is returned, so the result tells whether
        // login replaced the URL, not whether it was handled.
        if (LoginUtils.isLoginExpired()) {
            LoginUtils.goToLogin(context);
            isReplaced = true;
        } else {
            onUrlAction(url);
        }
        return isReplaced;
    }

    @Override
    public void onUrlAction(String url) {
        // Null or empty URLs are dropped without routing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DispatchRouter.getInstance().openUrl(context, url);
    }

    @Override
    public void onRetrySave() {
        // Asks the manager to refetch only the save section. The callback's onLoaded has an empty
        // body, so this controller does no view work with the result, and failures are ignored.
        FetchCallback callback = new FetchCallback<ServiceData>() {
            @Override
            public void onSuccess(ServiceData serviceData) {
                onLoaded(serviceData);
            }

            @Override
            public void onFail(int errNo) {

            }

            public void onLoaded(ServiceData serviceData) {

            }
        };
        dataProvider.fetchCarSave(callback);
    }

    @Override
    public void onRetryReserve() {
        // Refetches only the reserve section; as with onRetrySave, the callback does no view work
        // with the result.
        FetchCallback callback = new FetchCallback<ServiceData>() {
            @Override
            public void onSuccess(ServiceData serviceData) {
                onLoaded(serviceData);
            }

            @Override
            public void onFail(int errNo) {
            }

            public void onLoaded(ServiceData serviceData) {
            }
        };
        dataProvider.fetchCarReserve(callback);
    }

    @Override
    public void onOtherAction() {
        // Refetches the upgrade section; its result and failure are not used here.
        FetchCallback callback = new FetchCallback<ServiceData>() {
            @Override
            public void onSuccess(ServiceData serviceData) {
                onLoaded(serviceData);
            }

            @Override
            public void onFail(int errNo) {
            }

            public void onLoaded(ServiceData serviceData) {
            }
        };
        dataProvider.fetchCarUpgrade(callback);
    }

    @Override
    public void onDismiss() {
        // Calls reportAction rather than a fetch; the callback does nothing with the result.
        FetchCallback callback = new FetchCallback<ServiceData>() {
            @Override
            public void onSuccess(ServiceData serviceData) {
                onLoaded(serviceData);
            }

            @Override
            public void onFail(int errNo) {
            }

            public void onLoaded(ServiceData serviceData) {
            }
        };
        dataProvider.reportAction(callback);
    }

    /**
     * 基本信息发生了变化
     */
    @Override
    public void onLocationChanged(DIDILocation location) {

    }

    /**
     * 基本信息发生了变化
     */
    @Override
    public void onAddressChanged(Address address) {
        // An address change reloads only the notice data through fetchAll, with no loading view
        // and no switch between list, page and not-supported view.
        fetchNotices();
    }

    /**
     * 基本信息发生了变化
     */
    @Override
    public void onDataChanged() {
        // Data and user changes both go through the cached data instead of forcing a reload with
        // the loading view.
        refreshFromCache();
    }

    @Override
    public void onRefresh() {
        fetchService(true);
    }

    /**
     * 基本信息发生了变化
     */
    @Override
    public void onLoginChanged(boolean isLogin) {
        // A login change does a full fetch with loading and error shown, the same as refresh and
        // reload.
        fetchService(true);
    }

    @Override
    public void onNetChanged() {

    }

    @Override
    public void onUserChanged() {
        refreshFromCache();
    }

    @Override
    public void onCityChanged() {
    }

    @Override
    public void onReload() {
        fetchService(true);
    }

    /**
     * 刷新Title和Card的信息
     */
    private void refreshFromCache() {
        // Does nothing until a fetch has stored data. Otherwise it refetches, and shows loading
        // and error only when the cached data reports isThirdPartyMissing. For example, cached
        // data with that flag false gives a silent refetch whose failure leaves the screen as it
        // was.
        ServiceData data = dataProvider.getServiceData();
        if (data != null) {
            fetchService(data.isThirdPartyMissing());
        }
    }

    /**
     * retry decides three things: whether loading is shown before the request, whether the error
     * view is shown on failure, and the flag passed to addLoadingItems. With retry false, a
     * failure changes nothing visible.
     */
    private void fetchService(final boolean retry) {
        if (retry) {
            netStateView.showLoading();
        }
        FetchCallback callback = new FetchCallback<ServiceData>() {
            @Override
            public void onSuccess(ServiceData serviceData) {
                onLoaded(serviceData);
            }

            @Override
            public void onFail(int errNo) {
                if (retry) {
                    netStateView.showDefaultError();
                }
            }

            /**
             * 获取车服务数据
             */
            public void onLoaded(ServiceData data) {
                // Hidden first so the loading view goes away even when the Activity check below
                // stops the method.
                netStateView.hide();

                // 类型 + 状态 + 跳转链接
                if (!(context instanceof Activity)) {
                    LogUtils2.error("mContext is not instanceof activity!!!");
                    return;
                }

                // Type 0 shows the list and hides the other two views. Type 1 shows the
                // not-supported view with the data's title. Type 2 shows the web page whose URL
                // comes from getDesc. Any other type only logs, and the views stay as they were.
                if (data.getType() == 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    h5Helper.hide((Activity) context);
                    notSupportView.setVisibility(View.GONE);

                    // Called before fetchNotices, so the manager gets the retry flag before the
                    // notice request starts.
                    dataProvider.addLoadingItems(retry);

                    // A positive status uses the rich title from the data, and only when it is
                    // present; status 0 or below uses the fixed string. A positive status with
                    // null info keeps the title that was shown before.
                    if (data.getStatus() > 0) {
                        BtsRichInfo info = data.getCarInfoTitle();
                        if (info != null && floatTitleView != null) {
                            floatTitleView.setTitleRichInfo(info);
                            floatTitleView.refreshAlpha();
                        }
                    } else {
                        floatTitleView
                                .setTitleText(ResourceStrings.getString2(R.string.bts_service_title_float));
                    }

                    // Notices are requested only on a type 0 result, and again on each address
                    // change.
                    fetchNotices();

                    // The page-show event is sent once per successful type 0 load, not on every
                    // layout pass.
                    reportPageShow(data);

                } else if (data.getType() == 1) {
                    recyclerView.setVisibility(View.GONE);
                    h5Helper.hide((Activity) context);
                    notSupportView.setVisibility(View.VISIBLE);
                    notSupportView.setDesc(data.title);
                } else if (data.getType() == 2) {
                    recyclerView.setVisibility(View.GONE);
                    notSupportView.setVisibility(View.GONE);

                    String url = data.getDesc();
                    // With an empty URL, the list and the not-supported view are both hidden and
                    // no page is shown.
                    if (!TextUtils.isEmpty(url)) {
                        h5Helper.show((Activity) context, rootContainer, url);
                    }
                } else {
                    LogUtils2.error("ServiceController::Service Action Error");
                }
            }


        };
        dataProvider.fetchService(callback);
    }

    /**
     * Asks the manager for all section data; the callback does nothing with the result and ignores
     * failures.
     */
    private void fetchNotices() {
        FetchCallback callback = new FetchCallback<ServiceData>() {
            @Override
            public void onSuccess(ServiceData serviceData) {
                onLoaded(serviceData);
            }

            @Override
            public void onFail(int errNo) {

            }

            public void onLoaded(ServiceData serviceData) {
            }
        };
        dataProvider.fetchAll(callback);
    }

    // 曝光埋点区域 START

    private void reportPageShow(ServiceData data) {
        // The event is always sent. uid and a 1 or 0 driver-authorised flag are added only when
        // the user is logged in.
        OmegaTracker.EventBuilder
                eventBuilder = OmegaTracker.createEventBuilder("beat_p_chefu_sw");
        if (LoginUtils.isLoggedIn()) {
            eventBuilder.putParam("uid", LoginFacade.getUid());
            eventBuilder.putParam("is_driver",
                    BtsUserInfoStore.getInstance().isDriverAuthed()
                            ? 1 : 0);
        }
        eventBuilder.send();
    }

    /**
     * Initialised with the object, so it is never null; release removes this same instance from
     * the list.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View
            .OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v,
                                   int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            LogUtils2.debug(TAG, "RecyclerView.OnLayoutChangeListener.onLayoutChange");
            reportVisibleItems();
        }
    };

    /**
     * Returns early unless the list, a linear layout manager, the manager and its cached data all
     * exist. Positions from the layout manager are used directly as indexes into the data's item
     * list.
     */
    private void reportVisibleItems() {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                || dataProvider == null || dataProvider.getServiceData() == null) return;

        List<ServiceItem> items = dataProvider.getServiceData().getItems();
        if (items == null) return;

        // Going over a copy means a change to the manager's list during the pass does not change
        // what this loop reads.
        List<ServiceItem> list = new ArrayList<>(items);

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        LogUtils2.debug(TAG,
                "RecyclerView " + "findFirstVisibleItemPosition = " + findFirstVisibleItemPosition
                        + " findLastVisibleItemPosition = " + findLastVisibleItemPosition);

        // Both ends must fall inside the list. -1 (RecyclerView.NO_POSITION) or a position past
        // the end, such as last = 5 with 5 items, stops the whole pass instead of being clamped.
        if (findLastVisibleItemPosition >= list.size() || findLastVisibleItemPosition < 0) {
            return;
        }

        if (findFirstVisibleItemPosition >= list.size() || findFirstVisibleItemPosition < 0) {
            return;
        }

        // Each visible item goes to all five reporters; each reporter ignores items that are not
        // its own type.
        for (int i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition; ++i) {
            ServiceItem serviceItem = list.get(i);
            if (serviceItem == null) {
                continue;
            }

            reportDriverCard(serviceItem);

            reportOperationShow(serviceItem);

            reportSaveShow(serviceItem);

            reportReserveShow(serviceItem);

            reportUpgradeShow(serviceItem);
        }
    }

    /**
     * 卡片区域曝光
     */
    private void reportDriverCard(ServiceItem serviceItem) {
        // A card can send up to three separate events. Each event has its own flag, set before
        // sending, so later layout passes skip it. The car-info event needs a non-empty title and
        // picks one of two events by whether the car count is above zero.
        if (serviceItem instanceof ServiceCardData) {
            ServiceCardData card = (ServiceCardData) serviceItem;
            // 车型
            if (card.getCarInfo() != null && !card.getCarInfo().isReportShow() && !TextUtils
                    .isEmpty(card.getCarInfo().getTitle())) {
                card.getCarInfo().setReportShow(true);
                if (card.getCarInfo().getCarCount() > 0) {
                    OmegaTracker.createEventBuilder("beat_p_my_cars_sw").putParam("uid",
                            LoginFacade.getUid()).send();
                } else {
                    OmegaTracker.createEventBuilder("beat_p_add_car_sw").putParam("uid",
                            LoginFacade.getUid()).send();
                }
            }
            // 违章
            if (card.getNotify() != null && !card.getNotify().isReportShow()) {
                card.getNotify().setReportShow(true);
                OmegaTracker.createEventBuilder("beat_p_weizhang_sw").putParam("uid",
                        LoginFacade.getUid()).send();
            }

            // 八宫格
            if (card.getGridData() != null) {
                if (card.getGridData().getGridList() != null && !card.getGridData().isReportShow()) {
                    card.getGridData().setReportShow(true);

                    OmegaTracker.EventBuilder eventBuilder = OmegaTracker.createEventBuilder
                            ("beat_p_eight_sw");
                    eventBuilder.putParam("uid", LoginFacade.getUid());
                    List<GridEntity> adsList = card.getGridData().getGridList();
                    StringBuilder builder = new StringBuilder();
                    // Keys are joined with "-" and no leading separator: keys a, b, c give
                    // "a-b-c". An empty grid list still sends, with "", because only a null list
                    // is skipped.
                    for (int i = 0; i < adsList.size(); i++) {
                        GridEntity ads = adsList.get(i);
                        if (i == 0) {
                            builder.append(ads.getItemKey());
                        } else {
                            builder.append("-").append(ads.getItemKey());
                        }
                    }
                    eventBuilder.putParam("items", builder.toString());

                    eventBuilder.send();
                }
            }

        }
    }

    /**
     * 运营区域
     */
    private void reportOperationShow(ServiceItem serviceItem) {
        if (serviceItem instanceof ServiceOperationItem) {
            ServiceOperationItem operation = (ServiceOperationItem) serviceItem;
            // The flag is kept on the operation item, so the banner event is sent once per item.
            // Ids are joined with "-" as for the grid, and the StringBuffer itself is passed as
            // the parameter value.
            if (operation.getAdsList() != null && !operation.isReportShow()) {
                operation.setReportShow(true);

                OmegaTracker.EventBuilder eventBuilder = OmegaTracker.createEventBuilder
                        ("beat_p_chefu_banner_sw");
                eventBuilder.putParam("uid", LoginFacade.getUid());

                List<OperationAds> adsList = operation.getAdsList();
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < adsList.size(); i++) {
                    OperationAds ads = adsList.get(i);
                    if (i == 0) {
                        buffer.append(ads.getMkId());
                    } else {
                        buffer.append("-").append(ads.getMkId());
                    }
                }
                eventBuilder.putParam("activity_id", buffer);

                eventBuilder.send();
            }
        }
    }

    /**
     * Save 区域曝光
     */
    private void reportSaveShow(ServiceItem serviceItem) {
        if (serviceItem instanceof ServiceCarSaveItem) {
            ServiceCarSaveItem save = (ServiceCarSaveItem) serviceItem;
            // Nothing is sent while the section is still loading. Once loading is complete, a
            // later layout pass reports it. The more and list events have separate flags, so
            // either one can be sent without the other.
            if (save.getLoadingStatus() == ThirdServiceItem.STATUS_LOADING_COMPLETE) {
                if (save.getSaveMore() != null && !save.isReportShowMore()) {
                    save.setReportShowMore(true);
                    OmegaTracker.createEventBuilder("beat_p_save_more_sw").putParam("uid",
                            LoginFacade.getUid()).send();
                }
                if (save.getSaveList() != null && !save.isReportShowList()) {
                    save.setReportShowList(true);
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < save.getSaveList().size(); i++) {
                        SaveEntity entity = save.getSaveList().get(i);
                        if (i == 0) {
                            builder.append(entity.getItemKey());
                        } else {
                            builder.append("-").append(entity.getItemKey());
                        }
                    }
                    OmegaTracker.createEventBuilder("beat_p_save_sw").putParam("uid",
                            LoginFacade.getUid()).putParam("item_key", builder.toString()).send();
                }
            }
        }
    }

    /**
     * Reserve 区域曝光
     */
    private void reportReserveShow(ServiceItem serviceItem) {
        if (serviceItem instanceof ServiceCarReserveItem) {
            ServiceCarReserveItem carReserve = (ServiceCarReserveItem) serviceItem;
            // One flag covers both events, and the price-link event is only checked when the
            // overall event is sent. A price link that appears after the flag is set is therefore
            // never reported.
            if (carReserve.getLoadingStatus() == ThirdServiceItem.STATUS_LOADING_COMPLETE && !carReserve
                    .isReportShow()) {
                carReserve.setReportShow(true);
                OmegaTracker.createEventBuilder("beat_p_baozhi_zhengti_sw").putParam("uid",
                        LoginFacade.getUid()).send();
                if (!TextUtils.isEmpty(carReserve.getPriceLink())) {
                    OmegaTracker.createEventBuilder("beat_p_baozhi_guzhi_sw").putParam("uid",
                            LoginFacade.getUid()).send();
                }
            }
        }
    }

    /**
     * Upgrade 区域曝光
     */
    private void reportUpgradeShow(ServiceItem serviceItem) {
        if (serviceItem instanceof ServiceCarUpgradeItem) {
            ServiceCarUpgradeItem carUpgrade = (ServiceCarUpgradeItem) serviceItem;
            // Works like the save section: nothing is sent until loading is complete, the more and
            // list events have separate flags, and car keys are joined with "-" into item_key.
            if (carUpgrade.getLoadingStatus() == ThirdServiceItem.STATUS_LOADING_COMPLETE) {
                if (carUpgrade.getUpgradeMore() != null && !carUpgrade.isReportShowMore()) {
                    carUpgrade.setReportShowMore(true);
                    OmegaTracker.createEventBuilder("beat_p_up_more_sw").putParam("uid",
                            LoginFacade.getUid()).send();
                }
                if (carUpgrade.getCarList() != null && !carUpgrade.isReportShowList()) {
                    carUpgrade.setReportShowList(true);
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < carUpgrade.getCarList().size(); i++) {
                        CarEntity entity = carUpgrade.getCarList().get(i);
                        if (i == 0) {
                            builder.append(entity.getItemKey());
                        } else {
                            builder.append("-").append(entity.getItemKey());
                        }
                    }
                    OmegaTracker.createEventBuilder("beat_p_up_sw").putParam("uid",
                            LoginFacade.getUid()).putParam("item_key", builder.toString()).send();
                }
            }
        }
    }


    // 曝光埋点区域 END
}
