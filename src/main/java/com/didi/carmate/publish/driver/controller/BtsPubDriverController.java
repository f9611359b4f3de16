/*
 * Runs the driver's route-publishing page. It builds a DriverPubModel, uses a CostPresenter and a
 * PublishController as its presenter and view, and turns lifecycle events, item clicks, route
 * changes and auto-invite results into cost recalculations. A successful calculation sets the
 * calculated flag, and checkCanPublish needs that flag before publishRoute may send the route. A
 * failed publish raises the retry counter and restarts the countdown. A successful one marks the
 * page published, sends route-update notifications, dispatches any returned scheme and finishes
 * the activity. The model is registered with DriverPubManager in the constructor and cleared there
 * in onDestroy.
 */
package com.didi.carmate.publish.driver.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.addr.util.AddressUtils;
import com.didi.carmate.common.analysis.AnalysisCodes;
import com.didi.carmate.common.bus.LiveEventBus;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsAddConfigurationResult;
import com.didi.carmate.common.layer.biz.route.ActiveRouteCache;
import com.didi.carmate.common.model.pub.BtsPubDriverActiveRouteInfo;
import com.didi.carmate.common.net.http.BtsHttpCallback;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.framework.AppContextHolder;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.microsys.services.trace.TraceEventImpl;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.carmate.publish.PublishHelper;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.base.core.PubBasePresenter;
import com.didi.carmate.publish.base.core.PubBaseView;
import com.didi.carmate.publish.base.core.PublishBaseController;
import com.didi.carmate.publish.driver.data.DriverPubManager;
import com.didi.carmate.publish.driver.data.DriverPubModel;
import com.didi.carmate.publish.driver.model.BtsPubDriverCalCostInfo;
import com.didi.carmate.publish.driver.model.DriverPubParams;
import com.didi.carmate.publish.track.PubTracker;
import com.didi.carmate.publish.track.PublishTracker;
import com.didi.carmate.publish.track.RouteTracker;
import com.didi.carmate.publish.widget.PubDialog;
import com.didi.carmate.publish.widget.panel.area.listener.PubWidgetListener;
import com.didi.carmate.publish.widget.pubarea.PubAreaConfig;
import com.didi.carmate.publish.widget.pubarea.PubAreaItem;
import com.didi.carmate.publish.widget.pubarea.item.PubAreaAddressItem;
import com.didi.carmate.publish.widget.pubarea.item.PubAreaCountItem;
import com.didi.carmate.publish.widget.pubarea.item.PubAreaSettingItem;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.sdk.util.NetUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The controller is both the page's view listener and the cost presenter's listener, so panel,
 * refresh and route callbacks all land here and are forwarded to the model, presenter or
 * PublishController.
 */
public class BtsPubDriverController extends PublishBaseController
        implements PubBaseView.Listener, CostPresenter.Listener {

    @Override
    public PubBasePresenter createPresenter() {
        // Later code casts getCostPresenter() to CostPresenter, so this factory has to keep
        // returning that type.
        return createCostPresenter();
    }

    @Override
    public PubBaseView createController() {
        // Later code casts getPublishController() to PublishController, so this factory has to
        // keep returning that type.
        return createPublishController();
    }

    /**
     * The host must be able to set the page title and also receive the base controller and widget
     * callbacks through this one object.
     */
    public interface TitleCallback extends PublishBaseController.Callback, PubWidgetListener {
        void setTitle(String title);
    }

    private static final String LOG_TAG = "BtsPubDriverController";

    /**
     * Set to null in onDestroy, which is why every use below checks it for null first.
     */
    private TitleCallback titleCallback;

    // 是否进行了价格计算
    private volatile boolean calculated = false;

    /**
     * Copied from the launch parameters; needPublishConfirm skips the confirmation step only when
     * it equals 1.
     */
    private int routeType;

    /**
     * Dismissed and cleared in onViewDestroyed so a dialog never outlives its view.
     */
    public PubDialog dialog;

    /**
     * Launch-supplied title; when it is empty, updateTitle shows the default driver title string
     * instead.
     */
    private String title;

    // 发单开始时间戳
    private long startTime = 0;
    // 重试次数
    private int retryCount = 0;
    // 上次发单来源
    private int lastCreateSource = 0;

    /**
     * Passed through to initRouteArea when the route area is built in onViewCreated.
     */
    private int entrance;

    // 发单成功标示
    private boolean published = false;
    /**
     * A value of 1 skips the route-area setup in onViewCreated and instead replays a cached
     * active-route result after the first cost calculation. Both the success and failure handlers
     * reset it to 0, so the replay can happen at most once.
     */
    private int pubActionType;

    // 发单上下文数据
    private final TraceService traceService;

    /**
     * Builds the model first, because the model's callback registration and the DriverPubManager
     * registration below both need the instance.
     */
    public BtsPubDriverController(TitleCallback callback) {
        titleCallback = callback;
        model = new DriverPubModel();
        // A single trace service is created per controller and shared with PublishController and
        // with every tracking call, so source and scene are set only once.
        traceService = new TraceEventImpl();
        ((DriverPubModel) model).setCallback(this);
        // The manager keeps this model until onDestroy calls clear().
        DriverPubManager.getInstance().setModel((DriverPubModel) model);
    }

    @Override
    public void onAttach(final Fragment fragment) {
        super.onAttach(fragment);
        // Start of the page session; it is later passed to the publish-success and publish-abandon
        // trackers.
        startTime = System.currentTimeMillis();
        // The isRegistered check stops a second registration if attach runs again for the same
        // controller.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
        PubTracker.trackPageShow();
        // The observer is bound to the fragment's lifecycle. Every auto-invite result triggers a
        // full recalculation, and the result object itself is not read.
        LiveEventBus.INSTANCE
                .with("drv_auto_invite_result", BtsAddConfigurationResult.class)
                .observe(fragment, result -> onAutoInviteChanged(result));
    }

    private void onAutoInviteChanged(BtsAddConfigurationResult result) {
        Logger.get().verbose("invoke calculateCostForLoop by auto invite change");
        calculateCost();
    }

    @Override
    public void onInitParams(FragmentActivity activity, Bundle params) {
        // The parameters are parsed in an order that matters: the model is initialised before
        // trackInit reads its address, source type and trace extra.
        super.onInitParams(activity, params);
        DriverPubParams pubParams = DriverPubParams.fromBundle(params);
        title = pubParams.title;
        entrance = pubParams.entrance;
        pubActionType = pubParams.pubActionType;
        routeType = pubParams.routeType;
        Logger.get().info(LOG_TAG, StringUtils2.concat("[onInitParams] FromSourceId=", pubParams.fromSourceId));
        ((DriverPubModel) model).initParams(pubParams);
        // Source and scene are set before the trace service is handed to PublishController, so the
        // controller sees them filled in.
        traceService.setSource(AnalysisCodes.getCode(pubParams.fromSourceId));
        // The scene code "300" is the same literal that publish passes to trackPublishClick.
        traceService.setScene(AnalysisCodes.getCode("300"));
        ((PublishController) getPublishController()).setTraceService(traceService);
        // 埋点初始化
        PublishTracker.trackInit(
                ((DriverPubModel) model).getAddress(),
                ((DriverPubModel) model).getSourceType(),
                ((DriverPubModel) model).getTraceExtra(),
                traceService);
    }

    /**
     * Passes this controller as the presenter's listener, so cost-panel events come back here.
     */
    public CostPresenter createCostPresenter() {
        return new CostPresenter(this);
    }

    public PublishController createPublishController() {
        // Also receives the title callback, so the view can update the title.
        return new PublishController(activity, (DriverPubModel) model, this, titleCallback);
    }

    @Override
    public void onViewCreated() {
        // Runs before super.onViewCreated so the title and the disabled button state are in place
        // first.
        initViews();
        super.onViewCreated();
        Logger.get().debug(LOG_TAG, StringUtils2.concat("[onViewCreated] PubActionType=", pubActionType));
        // When pubActionType is 1 the route area is not set up here; that launch path instead
        // replays a cached result in handleExistRouteInfo.
        if (pubActionType != 1) {
            // 认为有路线
            final boolean hasRoute = ((DriverPubModel) model).hasRoute();
            ((CostPresenter) getCostPresenter()).runWhenReady(new Runnable() {
                @Override
                public void run() {
                    ((PublishController) getPublishController()).initRouteArea(hasRoute, entrance);
                }
            });
        }
    }

    /**
     * The button starts disabled with the default text, and stays that way until a cost
     * calculation succeeds.
     */
    private void initViews() {
        updateTitle();
        ((CostPresenter) getCostPresenter()).setButtonState(1, false);
        setButtonText(ResUtils.getString(R.string.bts_pub_driver_button_txt));
    }

    private void setButtonText(CharSequence text) {
        ((CostPresenter) getCostPresenter()).setButtonText(text);
    }

    private void updateTitle() {
        if (titleCallback != null) {
            // An empty or null launch title falls back to the resource string.
            titleCallback.setTitle(TextUtils.isEmpty(title)
                    ? ResUtils.getString(R.string.bts_pub_driver_title) : title);
        }
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
        // The dialog is set to null after dismiss so a later destroy does not dismiss it a second
        // time.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first, so no late callback can set a title on a destroyed host.
        titleCallback = null;
        // Abandonment is tracked only when at least one publish failed and none succeeded. For
        // example, two failed attempts followed by leaving the page reports retryCount 2 together
        // with the source of the last failure.
        if (!published && retryCount > 0) {
            PublishTracker.trackPublishAbandon(startTime, lastCreateSource, retryCount);
        }
        DriverPubManager.getInstance().clear();
        // Matches the registration made in onAttach.
        EventBusHelper.getInstance().unregister(this);
    }

    public int getRouteType() {
        return routeType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.get().debug(LOG_TAG, LogBuilder.obtain().append("@onActivityResult ").append(requestCode).toString());
        // The base class always sees the result; only request code 131 is also forwarded to
        // PublishController.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 131:
                ((PublishController) getPublishController())
                        .onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected PubAreaItem createItem(int viewId) {
        // Maps area view ids to items: 3 is the route count, 5 the seat count, 6 the pass-finish
        // count, 7 settings and 8 the address. Any other id yields null.
        switch (viewId) {
            case 5:
                return new PubAreaCountItem(((DriverPubModel) model).getSeatCount());
            case 6:
                return new PubAreaCountItem(((DriverPubModel) model).getPassFinishCount());
            case 7:
                // 设置
                return new PubAreaSettingItem(
                        TextUtils.isEmpty(((DriverPubModel) model).getSettingValue()) ? "" :
                                ResUtils.getString(R.string.bts_publish_setting_text),
                        ((DriverPubModel) model).getSettingSummary());
            case 8:
                // 地址
                BtsCommonAddress address = ((DriverPubModel) model).getAddress();
                // With no address both ends show as empty strings; otherwise each end is formatted
                // from its city name and place name.
                return new PubAreaAddressItem(
                        address != null ? AddressUtils.Format.format(address.fromCityName, address.fromName) : "",
                        address != null ? AddressUtils.Format.format(address.toCityName, address.toName) : ""
                );
            case 3:
                return new PubAreaCountItem(((DriverPubModel) model).getRouteCount());
            default:
        }
        return null;
    }

    @Override
    protected PubAreaConfig.Callback getPubAreaConfig() {
        return ((DriverPubModel) model).getAreaConfig();
    }

    @Override
    public void publish() {
        // checkCanPublish can start a cost calculation as a side effect, so a click before any
        // calculation returns false and the user has to tap again.
        if (isAttached() && checkCanPublish()) {
            // 点击发单
            PublishTracker.trackPublishClick(
                    ((DriverPubModel) this.model).getAddress(),
                    ((DriverPubModel) this.model).getSourceType(),
                    ((DriverPubModel) this.model).getDepartTime(),
                    ((DriverPubModel) this.model).getPriceType(),
                    ((DriverPubModel) this.model).getPassPoints(),
                    ((DriverPubModel) this.model).getRemark(),
                    ((DriverPubModel) this.model).getPreference(),
                    "300",
                    ((DriverPubModel) this.model).getTraceExtra(),
                    traceService);
            // Source 1 marks a user click; retries use 2 and reconfirm events use 3.
            publishRoute(1);
        }
    }

    @Override
    public TraceService getTraceService() {
        return traceService;
    }

    /**
     * 检查数据有效性
     */
    @Override
    protected boolean checkCanPublish() {
        // Until a calculation has succeeded, publishing is refused. Offline, only a toast is
        // shown; online, a new calculation is started. Both cases return false.
        if (!calculated) {
            if (!NetUtil.isNetworkAvailable(activity)) {
                ToastUtils.showInfo(activity, ResUtils.getString(R.string.bts_common_no_net_error_tips2));
            } else {
                calculateCost();
            }
            Logger.get().debug(LOG_TAG, "@checkIsCanPublish, calculate not ok");
            return false;
        }

        // The base checks run only after a calculation has succeeded, and the fixed-route check
        // runs last, with pub type 2.
        if (!super.checkCanPublish()) {
            return false;
        }
        return !isFixedRouteCheck(((DriverPubModel) model).getFixedRoute(), 2);
    }

    @Override
    protected boolean needPublishConfirm() {
        // Every route type except 1 asks for confirmation before publishing.
        return getRouteType() != 1;
    }

    @Override
    public void onItemClick(final int viewId, String extra) {
        Logger.get().debug(LOG_TAG, LogBuilder.obtain().append("[onItemClick] ").append("viewId=").append(viewId)
                .append("; key=").append(extra).toString());
        switch (viewId) {
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
                // The click is posted to the handler, so PublishController handles it after the
                // current dispatch finishes; 2 is the same pub type that getPubType returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((PublishController) getPublishController()).onAreaItemClick(viewId, 2);
                    }
                });
                break;
            default:
                break;
        }

        // Only the address item (8) is tracked, and the tracking runs right away rather than in
        // the posted runnable.
        if (viewId == 8) {
            // 添加行程埋点
            PublishTracker.trackPassLocationClick(
                    ((DriverPubModel) this.model).getAddress(),
                    ((DriverPubModel) this.model).getSourceType(),
                    traceService);
        }
    }

    @Override
    public void onRefresh(int upOrDownSide, boolean animIn) {
        // Ignored after detach so no request starts for a dead page.
        if (!isAttached()) {
            return;
        }
        // Clears any pending calculation state, then always recalculates; the route area is
        // redrawn only when animIn is true.
        resetCalculate();
        calculateCost();

        if (animIn) {
            ((PublishController) getPublishController()).refreshRouteArea();
        }
    }

    @Override
    public void onRouteChanged(boolean animIn) {
        if (!isAttached()) {
            return;
        }
        // The reverse of onRefresh: the route area is always redrawn, but cost is recalculated
        // only when animIn is true.
        resetCalculate();
        ((PublishController) getPublishController()).refreshRouteArea();

        if (animIn) {
            calculateCost();
        }
    }

    @Override
    protected void resetCalculate() {
        super.resetCalculate();
    }

    @Override
    public int getPubType() {
        // Driver pub type 2; the same constant is passed to onAreaItemClick, showInsurance and
        // isFixedRouteCheck.
        return 2;
    }

    @Override
    public void refreshTitle() {
        updateTitle();
    }

    @Override
    public void recalculate() {
        // Uses the same path as calculateCost, so the no-route case also disables the button.
        calculateCost();
    }

    /**
     * 刷新
     */
    @Override
    public void refresh() {
        // A refresh is simply a recalculation.
        recalculate();
    }

    @Override
    public void onPanelShown() {
        // do nothing
    }

    @Override
    public void onModeChanged(int mode) {
        // do nothing
    }

    /**
     * 请求计算
     */
    public void calculateCost() {
        // Without a route no request is sent. The countdown is cancelled, the trans info,
        // auto-invite banner and insurance are cleared, and the button is disabled.
        if (!((DriverPubModel) model).hasRoute()) {
            // 还没选择路线
            countdown.cancel();
            ((CostPresenter) getCostPresenter()).showTransInfo(null, false);
            ((CostPresenter) getCostPresenter()).showAutoInviteBanner(null, null, false);
            // 保险
            ((CostPresenter) getCostPresenter()).showInsurance(null, 2, traceService);
            ((CostPresenter) getCostPresenter()).setButtonState(1, false);
        } else {
            // Cancelling first stops a scheduled refresh from overlapping this request; the
            // success and failure handlers decide whether to schedule the next one.
            countdown.cancel();
            showCalculating();
            ((DriverPubModel) model).calculateCost(new BtsNetCallback<BtsPubDriverCalCostInfo>() {
                @Override
                public void onSuccess(BtsPubDriverCalCostInfo response) {
                    super.onSuccess(response);
                    onCalculateCostSuccess(response);
                }

                @Override
                public void onFailure(int errno, String msg, BtsPubDriverCalCostInfo response) {
                    super.onFailure(errno, msg, response);
                    onCalculateCostFailed(response);
                }

                @Override
                public void onRequestFailure(int errno, String errMsg, Exception exception) {
                    super.onRequestFailure(errno, errMsg, exception);
                    onCalculateCostFailed(null);
                }
            });
        }
    }

    // 显示正在计算
    private void showCalculating() {
        // Skipped once there is no activity, so no UI is touched after the page is gone.
        if (activity != null) {
            ((CostPresenter) getCostPresenter()).setButtonState(1, true);
            ((CostPresenter) getCostPresenter()).showCalculating();
        }
    }

    protected void onCalculateCostSuccess(BtsPubDriverCalCostInfo response) {
        Logger.get().debug(LOG_TAG, LogBuilder.obtain().append("[onCalculateCostSuccess]").toString());

        // A response that arrives after detach is dropped, and calculated stays unchanged.
        if (!isAttached()) {
            return;
        }

        // Only this handler sets the flag that checkCanPublish needs; onCalculateCostFailed clears
        // it again.
        calculated = true;

        // interval is in seconds. For example, 30 schedules a recalculation after 30000 ms; zero
        // or less leaves the countdown cancelled, so there is no automatic refresh.
        if (response.interval > 0) {
            countdown.schedule(response.interval * 1000);
        }

        resetCalculate();

        ((CostPresenter) getCostPresenter()).updateCost(
                ((DriverPubModel) model).hasRoute(),
                response.selfProofEdu == 1,
                response.showHaveFriendTip == 1);

        ((PublishController) getPublishController()).onCostUpdated();

        // 自动邀请运营
        ((CostPresenter) getCostPresenter()).showAutoInviteBanner(response.autoInviteBanner,
                ((DriverPubModel) model).getAddress(), true);

        // 保险
        ((CostPresenter) getCostPresenter()).showInsurance(
                response.insuranceInfo != null ? response.insuranceInfo.layerInfo : null,
                2,
                traceService);

        // 渠道运营位
        ((CostPresenter) getCostPresenter()).showTransInfo(response.transInfo, ((DriverPubModel) model).isFromChannel());

        // 底部按钮文案
        setButtonText(response.buttonText);

        // A page launched from a channel also expands the trans info that was just shown.
        if (((DriverPubModel) model).isFromChannel()) {
            ((CostPresenter) getCostPresenter()).expandTransInfo();
        }

        // 刷新标题
        if (titleCallback != null && response.opData != null) {
            // Server opData replaces whatever title updateTitle set.
            titleCallback.setTitle(response.opData);
        }

        // The cached-route replay is tied to the first successful calculation, and resetting the
        // flag keeps it from running again.
        if (pubActionType == 1) {
            pubActionType = 0;
            handleExistRouteInfo();
        }

    }

    private void handleExistRouteInfo() {
        // 处理已存在的路线数据
        BtsPubDriverActiveRouteInfo info = ActiveRouteCache.get();
        ActiveRouteCache.set(null);
        Logger.get().debug(LOG_TAG, StringUtils2.concat("[handleExistDriverActiveRouteInfo] data=", info));
        // The cached result is fed to BtsHttpCallback.onFailure with its stored errNo and errMsg,
        // so it goes through the same error handling as a live publish. The listener is the same
        // one that publishRoute installs.
        if (info != null && activity != null) {
            BtsHttpCallback<BtsPubDriverActiveRouteInfo> callback = new BtsHttpCallback<>(activity);
            callback.setStateListener(new BtsHttpCallback.BtsHttpStateListener() {
                @Override
                public void onUpdateData(String pn) {
                    ((DriverPubModel) model).setExtraData(pn);
                }

                @Override
                public void onRetry() {
                    if (isAttached()) {
                        // A retry from the replayed result is a normal republish with source 2.
                        republishRoute(2);
                    }
                }

                @Override
                public void onDispatch(FragmentActivity activity, String tips) {
                    Dispatcher.getInstance().dispatch(activity, tips);
                }

                @Override
                public void onFinishPage() {
                    if (BtsPubDriverController.this.activity != null) {
                        BtsPubDriverController.this.activity.finish();
                    }
                }
            });
            callback.onFailure(info.errNo, info.errMsg, info);
        }
    }

    protected void onCalculateCostFailed(BtsPubDriverCalCostInfo response) {
        Logger.get().debug(LOG_TAG, LogBuilder.obtain().append("[onCalculateCostFailed]").toString());
        if (!isAttached()) {
            return;
        }

        // A failed first calculation also cancels any pending cached-route replay.
        pubActionType = 0;
        calculated = false;
        //错误码为-1或没有错误码时重试
        if (null == response || response.errNo == -1) {
            countdown.schedule(3000L);
        }
    }

    /**
     * Delivered on the main thread, since it updates the model and may start a publish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onReconfirmOp(OrderRouteEvents.ReconfirmOpEvent event) {
        // Only op type 30 triggers a republish; any non-empty op data is stored as extra data
        // before the request is sent.
        if (event.op.type == 30) {
            if (!TextUtils.isEmpty(event.op.data)) {
                ((DriverPubModel) model).setExtraData(event.op.data);
            }
            republishRoute(3);
        }
    }

    /**
     * Unlike publish, a republish does no click tracking, but it still passes checkCanPublish and
     * can be refused there.
     */
    private void republishRoute(int createSource) {
        Logger.get().debug(LOG_TAG, StringUtils2.concat("[preRepublishRoute] createSource=", createSource));

        if (!isAttached()) {
            return;
        }

        if (checkCanPublish()) {
            publishRoute(createSource);
        }
    }

    private void publishRoute(final int createSource) {
        Logger.get().debug(LOG_TAG, StringUtils2.concat("[publishRoute] createSource=", createSource));

        // The countdown is cancelled so no periodic recalculation runs while publishing; only a
        // failure restarts it.
        showLoading(ResUtils.getString(R.string.bts_drv_publishing_route), false);
        countdown.cancel();

        BtsHttpCallback<BtsPubDriverActiveRouteInfo> callback = new BtsHttpCallback<BtsPubDriverActiveRouteInfo>(activity) {
            @Override
            public void onSuccess(BtsPubDriverActiveRouteInfo response) {
                super.onSuccess(response);
                // Set before tracking, so onDestroy never reports an abandon once a publish has
                // succeeded.
                published = true;
                PublishTracker.trackPublishSuccess(startTime, createSource, retryCount);
                onPublishFinished(true);
                handleRouteInfo(response);

            }

            @Override
            public void onFailure(int errno, String msg, BtsPubDriverActiveRouteInfo response) {
                super.onFailure(errno, msg, response);
                // retryCount counts failed attempts, and lastCreateSource keeps the source of the
                // latest failure. For example, a failed click followed by a successful retry
                // tracks success with source 2 and retryCount 1.
                retryCount++;
                lastCreateSource = createSource;
                onPublishFinished(false);
            }

            @Override
            public void onRequestFailure(int errno, String errMsg, Exception exception) {
                super.onRequestFailure(errno, errMsg, exception);
                retryCount++;
                lastCreateSource = createSource;
                onPublishFinished(false);
            }

            private void onPublishFinished(boolean success) {
                dismissLoading();
                if (!success) {
                    // After a success the page finishes, so the countdown is restarted only on
                    // failure.
                    countdown.restart();
                }
            }
        };

        // onUpdateData keeps the returned pn as extra data for the next request; onRetry
        // republishes with source 2 only while attached; onFinishPage closes the host activity.
        callback.setStateListener(new BtsHttpCallback.BtsHttpStateListener() {
            @Override
            public void onUpdateData(String pn) {
                ((DriverPubModel) model).setExtraData(pn);
            }

            @Override
            public void onRetry() {
                if (isAttached()) {
                    republishRoute(2);
                }
            }

            @Override
            public void onDispatch(FragmentActivity activity, String tips) {
                Dispatcher.getInstance().dispatch(activity, tips);
            }

            @Override
            public void onFinishPage() {
                if (BtsPubDriverController.this.activity != null) {
                    BtsPubDriverController.this.activity.finish();
                }
            }
        });

        ((DriverPubModel) model).publishRoute(callback);
    }

    private void handleRouteInfo(BtsPubDriverActiveRouteInfo response) {
        RouteTracker.onRoutePublished();
        // A fixed-route update posts its own event; any other publish sends the general
        // route-update notification.
        if (response.isFixedRouteUpdate == 1) {
            EventBusHelper.getInstance().post(new OrderRouteEvents.FixedRouteUpdateEvent());
        } else {
            PublishHelper.getInstance().notifyRouteUpdate();
        }

        if (!TextUtils.isEmpty(response.scheme)) {
            // In multi-business mode the marker is added to the scheme before dispatch.
            if (AppContextHolder.isMultiBusiness()) {
                // 多业务Scheme中增加业务替换标记
                response.scheme = StringUtils2.concat(
                        response.scheme, "&is_switch_business=0");
            }
            Dispatcher.getInstance().dispatch(activity, response.scheme);
        }
        // The page is finished after a successful publish whether or not a scheme was dispatched.
        if (activity != null) {
            activity.finish();
        }
    }

}
