/*
 * Detail-page business controller that builds the map, message and action children from a
 * DetailContext. On a full load it posts an order info event and creates the content child. On
 * every load it shows a guide web view when a V3 model carries a guide URL. Order ids are recorded
 * with DetailTraceHelper. Events from EventBus and DetailOrderEvents (payment, cancellation, stop
 * carpool, refresh, close) are mapped to updateState codes or to finishing the activity. Many
 * small methods delegate in chains, for example getCollapsedHeight → getTopOffset → observeModel →
 * getCurrentPanelHeight → 0, so that a subclass can override any one link.
 */
package com.didi.carmate.detail.base.v.c;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.didi.carmate.bridge.WebFinishCallback;
import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.dispatcher.SourceProvider;
import com.didi.carmate.common.mvvm.v.c.BtsBaseC;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.cm.BtsActionExecutor;
import com.didi.carmate.detail.event.DetailOrderEvents;
import com.didi.carmate.detail.ft.BtsMsgManagerC;
import com.didi.carmate.detail.map.BtsDetailMapC;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.detail.trace.DetailTraceHelper;
import com.didi.carmate.detail.view.BtsDetailPageActivity;
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailBaseShimmerView;
import com.didi.carmate.framework.page.OpTriggerCallback;
import com.didi.carmate.framework.page.PageTimer;
import com.didi.carmate.framework.utils.StringUtils;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.carmate.hybrid.CouponSelectCallback;
import com.didi.carmate.hybrid.FlexBox;
import com.didi.carmate.gear.thread.UiThreadUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.sdk.util.TextUtil;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 基本业务详情控制器。
 */
public abstract class BtsDetailBaseBizC<Model extends BtsDetailBaseModel,
        Store extends BtsDetailStore<Model>,
        Vm extends BtsBaseVm<Model, Store>>
        extends BtsBaseBizC<Model, Store, Vm> implements DetailOrderEvents.Listener, SourceProvider {

    /**
     * Both fields are assigned in getChildren, which runs during onCreate2, and are null before
     * that.
     */
    protected BtsDetailMapC mapComp;
    protected BtsMsgManagerC msgManager;

    public interface GuideListener {
        void onGuideStateChanged(final boolean showGuide);
    }

    /**
     * Created in the constructor and passed to every child through createDetailContext.
     */
    protected PageTimer timer;
    /**
     * Replaced on each full load, and also set through setMDetailC.
     */
    protected BtsBaseC contentChild;
    /**
     * The guide web view now attached, or null when there is none.
     */
    private BtsWebView webView;

    /** 另一版本的写法: 日志 tag (即 getTag2()). */
    protected String tag2;

    public BtsDetailBaseBizC(BtsBaseOpActivity baseActivity) {
        super(baseActivity);
        timer = PageTimer.create(getActivity2(), 5);
    }

    @Override
    protected List<BtsBaseC> getChildren() {
        // The order is map, messages, action executor. The context's container here is
        // android.R.id.content, whereas createDetailContext uses content_container. actionExecutor
        // is also assigned here, so getActionExecutor returns null until onCreate2 has run.
        List<BtsBaseC> list = new ArrayList<>(3);
        DetailContext param = createDetailContext();
        param.container = getActivity().findViewById(android.R.id.content);
        mapComp = createMapComp(param);
        msgManager = createMsgManager(param);
        list.add(mapComp);
        list.add(msgManager);
        actionExecutor = createActionExecutor();
        list.add(actionExecutor);
        return list;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    protected GuideListener getGuideListener() {
        return createGuideListener();
    }

    /** 另一版本的名字: 引导状态的监听, 默认没有. */
    protected GuideListener createGuideListener() {
        // The chain ends in null by default, so showGuideWebView skips the guide callbacks. This
        // dismissAlert is separate from the private one in BtsBaseBizC and closes no dialog.
        return dismissAlert();
    }

    /** getGuideListener under the passenger page's other-version name (null: no guide listener). */
    protected GuideListener dismissAlert() {
        return null;
    }

    /** The page activity under the other version's name. */
    public BtsBaseOpActivity getOpActivity() {
        return getActivity2();
    }

    /** The page's store under the other version's name. */
    public Store getDataModel() {
        return getStore();
    }

    /** updateState under the other version's name: refreshes the page with the state's reason. */
    protected void refresh(int state) {
        updateState(state);
    }

    @Override
    protected BtsDetailBaseShimmerView createShimmerView() {
        // Delegates to initViewModel, which returns null by default, meaning there is no shimmer.
        return initViewModel();
    }

    /** createShimmerView under the other version's name (null: no shimmer). */
    protected BtsDetailBaseShimmerView initViewModel() {
        return null;
    }

    /** getTopOffset under the passenger page's other-version name. */
    protected int observeModel() {
        // Returns getCurrentPanelHeight, which is 0 by default, so the shimmer content collapses
        // to height 0 unless a subclass overrides a link in the chain.
        return getCurrentPanelHeight();
    }

    /** getTopOffset under the driver page's other-version name: the content panel's height. */
    protected int getCurrentPanelHeight() {
        return 0;
    }

    private BtsActionExecutor<Model, Store, Vm> actionExecutor;

    /** The page's parts (map, messages, actions) under the driver page's other-version name. */
    protected BtsDetailBaseBizC<Model, Store, Vm> getComponents() {
        return this;
    }

    public BtsActionExecutor<Model, Store, Vm> getActionExecutor() {
        return actionExecutor;
    }

    /** The new-version host (BtsDetailPageActivity), null under another host. */
    public BtsDetailPageActivity getPageActivity() {
        // Returns null when the host activity is of any other type.
        return getActivity2() instanceof BtsDetailPageActivity ? (BtsDetailPageActivity) getActivity2() : null;
    }

    /** The page VM under the driver page's other-version name. */
    public Vm getViewModel() {
        return getVm();
    }

    /** createDetailContext under the driver page's other-version name. */
    protected DetailContext getDetailContext() {
        return createDetailContext();
    }

    /** Back handling of the children (content panel...): true when one of them took it. */
    protected boolean handleBack() {
        return handleBackPressed();
    }

    /**
     * Each detail the page gets (refresh: not the first one) goes on to dispatchDataChanged; the
     * driver page's versions name the steps onDataChanged, dispatchDataChanged, render2 and render.
     */
    protected void onDataChanged(Model model, boolean refresh) {
        // refresh is inverted into isFirst. onDataUpdated passes !isFullProject, so a full load
        // gives refresh false and therefore isFirst true.
        dispatchDataChanged(model, !refresh);
    }

    @SuppressWarnings("unchecked")
    protected void dispatchDataChanged(BtsDetailBaseModel model, boolean isFirst) {
        render2((Model) model, isFirst);
    }

    protected void render2(Model model, boolean isFirst) {
        // Every detail here comes from the backend.
        render(model, true);
    }

    protected void render(Model model, boolean byNet) {
    }

    /** 另一版本的名字: VM 的类型, 子类覆写其一. */
    protected Class<Vm> getVmClass() {
        return null;
    }

    @Override
    public Class<Vm> getVmClass2() {
        return getVmClass();
    }

    /** 另一版本的名字: 内容子控制器. */
    protected BtsBaseC getMDetailC() {
        return contentChild;
    }

    protected void setMDetailC(BtsBaseC detailC) {
        contentChild = detailC;
    }

    /** 另一版本的名字: 地图控制器. */
    public BtsDetailMapC getMapC() {
        return mapComp;
    }

    /** 另一版本的名字: 消息控制器. */
    public BtsMsgManagerC getMsgC() {
        return msgManager;
    }

    /** 另一版本的名字: 子控制器的创建参数. */
    protected DetailContext generateDetailContext() {
        return createDetailContext();
    }

    /** 内容区顶部(其上露出地图)的位置; 加载动画收起到这个高度. */
    protected int getTopOffset() {
        return observeModel();
    }

    @Override
    protected int getCollapsedHeight() {
        return getTopOffset();
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
        tag2 = getTag2();
        // The check prevents registering twice with EventBus.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }

        String orderId = getStore2().getPageParams().orderId;
        Logger.get().debug(StringUtils.concat("onCreate orderId->", orderId));
        // Only a non-empty order id is recorded for tracing.
        if (!TextUtils.isEmpty(orderId)) {
            DetailTraceHelper.addOrder(getActivity2(), orderId);
        }

        DetailOrderEvents.register(this);
    }

    @Override
    public void onDestroy2() {
        // Teardown order: release tracing, cancel any pending guide removal, destroy the web view,
        // run the superclass teardown (IM polling and the alert), then leave both event buses.
        DetailTraceHelper.release(getActivity2());
        UiThreadUtils.removeCallbacks(hideWebRunnable);
        onSwitchRequested();
        super.onDestroy2();

        EventBusHelper.getInstance().unregister(this);

        DetailOrderEvents.unregister(this);
    }

    @Override
    protected void onDataLoaded(Model model, boolean isFullProject) {
        super.onDataLoaded(model, isFullProject);

        // A full load posts the order and parent ids and builds a new content child with a fresh
        // context. The guide check below runs on every load.
        if (isFullProject) {
            EventBusHelper.getInstance().post(new OrderRouteEvents.OrderInfoEvent(getStore2().getOrderId(), getStore2().getParentOrderId()));
            // 创建内容子视图。
            contentChild = createContentChild(createDetailContext());
            addChild(contentChild);
        }

        showGuideWebView();

    }

    @CallSuper
    @Override
    protected void onDataUpdated(Model model, boolean isFullProject) {
        // Sub, parent and list order ids are recorded before the superclass and the children
        // process the update.
        onBackRequested();

        super.onDataUpdated(model, isFullProject);
        onDataChanged(model, !isFullProject);
    }

    @Override
    protected ViewGroup getContainer() {
        return getActivity().findViewById(R.id.content_container);
    }

    /**
     * 创建内容控制器，用于在详情页面中作为内容展示部分。
     */
    protected abstract BtsBaseC createContentChild(DetailContext param);

    /**
     * 创建map表控制器，用于显示具体的位置线路等信息。
     */
    protected abstract BtsDetailMapC createMapComp(DetailContext param);

    /**
     * 创建消息管理控制器。
     */
    protected abstract BtsMsgManagerC<Model, Store, Vm> createMsgManager(DetailContext param);

    /**
     * 创建操作执行器。
     */
    protected abstract BtsActionExecutor<Model, Store, Vm> createActionExecutor();

    /**
     * 展示操作面板。
     */
    protected abstract OpTriggerCallback createOpPanel(List<BtsOpBean> list);

    private void onBackRequested() {
        String subOrderId = getStore2().getSubOrderId();
        // Each null id is skipped.
        if (subOrderId != null) {
            DetailTraceHelper.addOrder(getActivity2(), subOrderId);
        }
        String parentOrderId = getStore2().getParentOrderId();
        if (parentOrderId != null) {
            DetailTraceHelper.addOrder(getActivity2(), parentOrderId);
        }

        List<String> orderIds = getStore2().getOrderIds();
        String orderId;
        if (orderIds != null) {
            for (String s :
                    orderIds) {
                orderId = s;
                if (orderId != null) {
                    DetailTraceHelper.addOrder(getActivity2(), orderId);
                }
            }
        }
    }

    /**
     * Builds a new context on each call. Its container is content_container, and it shares this
     * controller's timer and store.
     */
    protected DetailContext createDetailContext() {
        DetailContext param = new DetailContext();
        param.activity = getActivity2();
        param.container = getActivity().findViewById(R.id.content_container);
        param.timer = timer;
        param.store = getStore();
        return param;
    }

    /**
     * 移除并销毁引导页 WebView。
     */
    private void onSwitchRequested() {
        // The view is detached from its parent before it is destroyed. Setting the field to null
        // makes repeated calls do nothing.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public String getFromSource() {
        // Role 1 gives "351"; any other role gives "250".
        final int role = getRole();
        return role != 1 ? "250"
                : "351";
    }

    public int getRole() {
        return hideShimmer();
    }

    /** getRole under the other version's name: 1 driver (default), 0 passenger. */
    public int hideShimmer() {
        return 1;
    }

    //------------------------------ Listener ------------------------------

    /**
     * 支付后回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public
    @androidx.annotation.Keep
    void onOrderPayFinish(OrderRouteEvents.CouponChangedEvent event) {
        // Only an event whose order id matches the page's order id leads to state 4.
        if (TextUtils.equals(event.orderId, getStore2().getOrderId())) {
            updateState(4);
        }
    }

    /**
     * 取消后回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public
    @androidx.annotation.Keep
    void cancelOrder(OrderRouteEvents.OrderCancelEvent event) {
        // Every cancel event leads to state 4, with no check of the order id.
        updateState(4);
    }

    @Override
    public void onOrderCancelled(String orderId) {
        // Example: role 1 with orderIds [A, B] and A cancelled. A is a shared card and the list
        // has more than one id, so A is removed from tracing, the store refreshes and state 20 is
        // requested. With [A] alone, A is not removed, but the page still refreshes.
        boolean isSharedCard = false;
        if (getRole() == 1) {
            List<String> orderIds = getStore2().getOrderIds();
            if (orderIds != null) {
                isSharedCard = orderIds.contains(orderId);
                if (isSharedCard && orderIds.size() > 1) {
                    DetailTraceHelper.removeOrder(getActivity2(), orderId);
                }
            }
        }

        // && binds tighter than ||, so this reads as (not shared and the id equals the page order)
        // or shared.
        if (!isSharedCard && TextUtils.equals(orderId, getStore2().getOrderId())
                || isSharedCard) {
            // 成功后刷新
            getStore2().refresh(true);
            Logger.get().info("BtsBaseBizC", "receive cancel success, refresh detail.");

            updateState(20);
        }
    }

    @Subscribe
    public
    @androidx.annotation.Keep
    void onDrvStopCarpool(OrderRouteEvents.DrvStopCarpoolEvent event) {
        // With no threadMode given, EventBus calls this on the posting thread.
        updateState(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public
    @androidx.annotation.Keep
    void onPageRefreshRequest(OrderRouteEvents.PageRefreshEvent event) {
        // The driver and passenger detail routes need a non-empty order_id that the store matches,
        // and then give state 1. The generic route compares its role parameter with getRole and
        // gives state 128. A missing role reads as 0 through optInt, so it matches role 0.
        if (TextUtils.equals(event.route.url, "/beatles_driver_orderdetail")
                || TextUtils.equals(event.route.url, "/beatles_passenger_orderdetail")) {
            if (event.route.params != null && !TextUtils.isEmpty(event.route.params.optString
                            ("order_id"))
                    && getStore2().matchesOrder(event.route.params.optString("order_id"))) {
                // 刷新页面
                updateState(1);
            }
        } else if (TextUtils.equals(event.route.url, "/beatles_orderdetail")) {
            if (event.route.params != null && getRole() == event.route.params.optInt("role")) {
                Logger.get().info("BtsBaseBizC", StringUtils.concat(
                        "onPageRefreshRequest, key=beatles_orderdetail, role=", Integer.valueOf(getRole())));
                updateState(128);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public
    @androidx.annotation.Keep
    void onPageCloseEvent(OrderRouteEvents.PageCloseEvent event) {
        Logger.get().info("BtsBaseBizC", "onPageCloseEvent");
        // Any close event finishes the activity, whatever the event holds.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Destroys the guide view. It is posted 1 s after the web page finishes and is cancelled on
     * destroy or before a new guide is built.
     */
    private final Runnable hideWebRunnable
            = new Runnable() {
        @Override
        public void run() {
            onSwitchRequested();
        }
    };

    void showGuideWebView() {
        // Only V3 detail models can carry a guide.
        if (!(getStore2().getDetailModel() instanceof BtsDetailModelV3)) {
            return;
        }

        final BtsDetailModelV3 detail = getStore2().getDetailModel();
        // When there is no guide URL, the listener receives true; after a guide is added, it
        // receives false.
        if (detail.safe == null || TextUtil.isEmpty(detail.safe.guideUrl)) {
            if (getGuideListener() != null) {
                getGuideListener().onGuideStateChanged(true);
            }
            return;
        }

        // Any pending removal is cancelled and any earlier view is dropped first, so at most one
        // guide view exists.
        UiThreadUtils.removeCallbacks(hideWebRunnable);
        onSwitchRequested();
        final BtsWebView guideView = new BtsWebView(getActivity());
        final ViewGroup contentView = getActivity().findViewById(android.R.id.content);
        guideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets the page script call "finishCurrentPage", which closes the activity and returns
        // null.
        guideView.addFunction(new CouponSelectCallback() {
            @Override
            public JSONObject onCall(FlexBox flexBox, JSONObject jsonObject) {
                getActivity2().finish();
                return null;
            }

            @Override
            public String getName() {
                return "finishCurrentPage";
            }
        });
        guideView.setNormalCallback(new WebFinishCallback() {
            @Override
            public void onFinishCall(FlexBox flexBox, boolean success) {
                Logger.get().debug("BtsFullWebViewDialog onFinishCall");
                UiThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view is detached only if it is still inside contentView; it is
                        // destroyed one second later through hideWebRunnable.
                        if (guideView.getParent() == contentView) {
                            contentView.removeView(guideView);
                        }
                        UiThreadUtils.postDelayed(hideWebRunnable, 1000L);
                    }
                });
            }
        });
        // init runs before the view is attached and before the URL loads.
        guideView.init();
        contentView.addView(guideView);
        guideView.loadUrl2(detail.safe.guideUrl);
        // Kept so that onSwitchRequested can later detach and destroy it.
        webView = guideView;

        if (getGuideListener() != null) {
            getGuideListener().onGuideStateChanged(false);
        }
    }

}
