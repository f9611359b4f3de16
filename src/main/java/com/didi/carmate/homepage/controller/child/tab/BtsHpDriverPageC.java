/*
 * Drives the driver home tab: it registers the card holders for the list, then observes the driver
 * view model, the shared HpStore addresses and the global config flags, and merges them into one
 * list of area models that is bound through adapterCallback. Publish actions from the cards go
 * through a login check, a permission check and then either a route page, an optional route-guide
 * screen or a direct PublishFlow publish. Shared state such as models, visible, loginPending and
 * the pending explore guide links the lifecycle callbacks to the click handlers. onCreate
 * registers publish listeners and starts HpServerManager, and onDestroy undoes both.
 */
package com.didi.carmate.homepage.controller.child.tab;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.utils.ImLog;
import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.addr.utils.AddressUtils;
import com.didi.carmate.common.analysis.ViewAnalysis;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.dispatcher.UrlBuilder;
import com.didi.carmate.common.drvlevel.DrvLevelHelper;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.geo.GeoUtils;
import com.didi.carmate.common.geo.ReverseGeocoder;
import com.didi.carmate.common.layer.biz.hpserver.HpServerManager;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeAreaBase;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeDriverData;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeDrvPendingInfoModel;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeDrvPreExplore;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeFixedRoute;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeGuessPoiModel;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomePubAreaModel;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeRoleData;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeRouteGuideModel;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeTopModel;
import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeSprAreaItem;
import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeSprDrvAreaItem;
import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeSprDrvAreaModel;
import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeSprTopModel;
import com.didi.carmate.common.layer.biz.publish.PublishFlow;
import com.didi.carmate.common.layer.biz.publish.model.DirectPublishParams;
import com.didi.carmate.common.layer.biz.publish.model.PublishResult;
import com.didi.carmate.common.layer.func.config.model.BtsGlobalConfig;
import com.didi.carmate.common.layer.func.config.vm.GlobalConfigVm;
import com.didi.carmate.common.layer.func.data.BtsSourceMarkedRef;
import com.didi.carmate.common.layer.func.loader.DataLoader;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.map.sug.BtsSugActivity;
import com.didi.carmate.common.map.sug.SugBuilder;
import com.didi.carmate.common.operation.OperationHandler;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.didi.carmate.common.widget.solidlist.adapter.SolidAdapterBuilder;
import com.didi.carmate.common.widget.solidlist.view.SolidRecyclerView;
import com.didi.carmate.framework.AppContextHolder;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.framework.utils.StringUtil;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.gear.login.LoginInfo;
import com.didi.carmate.gear.util.UiThreadUtils;
import com.didi.carmate.homepage.controller.base.BtsHpListController;
import com.didi.carmate.homepage.controller.child.BtsHpTabController;
import com.didi.carmate.homepage.controller.support.refresh.BtsHpDriverListRefreshC;
import com.didi.carmate.homepage.data.binder.HomeCardBinder;
import com.didi.carmate.homepage.data.binder.HpStore;
import com.didi.carmate.homepage.data.binder.RoleBinder;
import com.didi.carmate.homepage.data.binder.driver.TabSelectionData;
import com.didi.carmate.homepage.data.vm.BtsHpTabViewModel;
import com.didi.carmate.homepage.data.vm.DriverVm;
import com.didi.carmate.homepage.data.vm.HomeCardVm;
import com.didi.carmate.homepage.data.vm.HomeKeys;
import com.didi.carmate.homepage.model.InterceptInfo;
import com.didi.carmate.homepage.view.activity.BtsHpFixedRouteGuideActivity;
import com.didi.carmate.homepage.view.fragment.BtsHpDriverFragment;
import com.didi.carmate.homepage.view.holder.CommonCardHolder;
import com.didi.carmate.homepage.view.holder.DriverPageActions;
import com.didi.carmate.homepage.view.holder.ExploreHolder;
import com.didi.carmate.homepage.view.holder.FirstPocBlankHolder;
import com.didi.carmate.homepage.view.holder.FixedRouteHolder;
import com.didi.carmate.homepage.view.holder.PendingOrderHolder;
import com.didi.carmate.homepage.view.holder.PreRegisterHolder;
import com.didi.carmate.homepage.view.holder.PreRouteHolder;
import com.didi.carmate.homepage.view.holder.PreSafetyHolder;
import com.didi.carmate.homepage.view.holder.PreTaskHolder;
import com.didi.carmate.homepage.view.holder.TopPubHolder;
import com.didi.carmate.homepage.view.holder.VisibleHolder;
import com.didi.carmate.homepage.view.holder.spr.SprDrvPubHolder;
import com.didi.carmate.homepage.view.holder.spr.SprTopCardHolder;
import com.didi.carmate.homepage.view.widget.BtsHomeDrvPreExploreGuideView;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.publish.service.PublishCallbacks;
import com.didi.carmate.publish.service.PublishHelper;
import com.didi.carmate.res.R;
import com.didi.carmate.spr.publish.api.PublishApi;
import com.didi.carmate.spr.publish.api.SprPublishCallbacks;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.util.collection.CollectionUtils;
import com.sdk.address.address.AddressResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 车主端Tab Content主控制器 （首页）
 */
public abstract class BtsHpDriverPageC extends BtsHpListController implements
        DriverPageActions, ExploreHolder.Listener {

    /**
     * Tag used for this controller's log lines. Because the class is abstract, getClass() gives
     * the concrete subclass name, not this class's name.
     */
    private String logTag = getClass().getSimpleName();

    // 首页发单监听器
    private final PublishCallbacks.Listener publishListener = () -> onPublishSuccess();
    /**
     * Both listeners lead to onPublishSuccess. They are kept as fields so that onDestroy can
     * remove the same instances that onCreate added.
     */
    private final SprPublishCallbacks.Listener sprPublishListener = () -> onPublishSuccess();
    /**
     * Built in the constructor and never reassigned. It refreshes the list after a publish
     * succeeds and after a direct publish result with action 1.
     */
    private final BtsHpDriverListRefreshC refreshController;
    /**
     * Created in onCreate only when the host fragment is a BtsHpDriverFragment, and removed from
     * that fragment in onDestroy.
     */
    private OperationHandler drvLevelHandler;
    /**
     * Set by reportViewInit so that onResume posts the view_init report only until it has run
     * once.
     */
    private boolean viewInitReported = false;
    /**
     * Makes sure the "request" launch mark is recorded only for the first area-list delivery in
     * handleModels.
     */
    private boolean requestReported = false;
    // 未登陆用户点击发单：登陆完成后，继续发单
    private boolean loginPending = false;
    /**
     * Last parameters passed to dispatchPublish. They are stored before the login check so that
     * dispatchVisible can replay the publish after login.
     */
    private Map<String, String> pubParams;
    // 页面不可见时暂存的探索出行引导
    private BtsHomeDrvPreExplore pendingExplore = null;
    /**
     * -1 means no explore guide is waiting. It is set together with pendingExplore when the page
     * is hidden, and both are cleared by removeExploreGuide or after the guide is shown.
     */
    private int pendingExploreIndex = -1;
    /**
     * True between dispatchVisible and pausePage. It decides whether an explore guide is shown now
     * or deferred, and whether a cached-source tab change applies at once.
     */
    private boolean visible = false;
    /**
     * Area models currently bound to the adapter. They come from area live data or from
     * placeholders built in postScrollCheck, and initExtraModules resets them to null.
     */
    private List<BtsHomeAreaBase> models;
    /**
     * Drives the load in requestPermissionOnResume and is marked dirty after each successful
     * publish.
     */
    private DataLoader dataLoader;

    /**
     * HpStore is reset before any observer is attached, so the page starts from empty shared
     * address state. Missing publish services throw only in debug builds; otherwise they stay null
     * and every later use checks for null.
     */
    public BtsHpDriverPageC(Fragment fragment, BtsHpTabController parent) {
        super(fragment, parent);
        refreshController = new BtsHpDriverListRefreshC(fragment, this);
        HpStore.INSTANCE.reset();

        publishHelper = ServiceLocator.get(PublishHelper.class);
        if (publishHelper == null && GearConfig.debug) {
            throw new IllegalStateException("没有找到发单页服务");
        }
        publishApi = ServiceLocator.get(PublishApi.class);
        if (publishApi == null && GearConfig.debug) {
            throw new IllegalStateException("没有找到超级顺路发单页服务");
        }

        // Created once per controller with argument 1 and shared by the resume load and the
        // post-publish markDirty calls.
        dataLoader = new DataLoader(1);
    }

    /**
     * 发单成功回调
     */
    private void onPublishSuccess() {
        // Refreshes the list with false. It then clears the stored start address, using source 0,
        // and flags location as loading. A following location update that is not blocked by source
        // 3 then finds start null and reverse geocodes again.
        if (refreshController != null) {
            Logger.get().info(logTag, "IBtsDriverPublishListener 发单成功刷新首页");
            refreshController.refresh(false);
        }
        HpStore.INSTANCE.setStartAddress(null, 0);
        HpStore.INSTANCE.setLocationLoading(true);
        dataLoader.markDirty();
    }

    /**
     * Despite its name it only fetches DriverVm through getVM. Every area, op, role, pending and
     * binder read in this class goes through it.
     */
    private DriverVm observeLegalConfig() {
        return getVM(DriverVm.class);
    }

    @Override
    public boolean dispatchBackPressed() {
        // While any pending order carries status code "204000", back is consumed (returns true)
        // and a dialog appears; the cancel button does nothing, so the page stays. In all other
        // cases back handling goes to the parent.
        if (hasPendingOrder()) {
            // 弹框阻拦
            CommonDialog.CommonDialogListener listener = new CommonDialog.CommonDialogListener() {
                @Override
                public void onPositiveClick() {
                    // The confirm button starts the launcher with ACTION_MAIN plus CATEGORY_HOME,
                    // which sends the app to the background instead of finishing the activity. A
                    // failure is rethrown in debug builds and only logged otherwise.
                    try {
                        // 车主有待拼,退到后台
                        Intent backHome = new Intent(Intent.ACTION_MAIN);
                        backHome.addCategory(Intent.CATEGORY_HOME);
                        getRootActivity().startActivity(backHome);
                    } catch (Exception e) {
                        if (GearConfig.debug) {
                            throw e;
                        }
                        Logger.get().exception(e);
                    }
                }

                @Override
                public void onNegativeClick() {
                }
            };

            CommonDialog commonDialog = DialogFactory.create(getRootActivity(),
                    ResUtils.getString(R.string.bts_keep_app_open),
                    ResUtils.getString(R.string.bts_keep_app_open_notice),
                    ResUtils.getString(R.string.bts_back_to_background), ResUtils.getString(R.string.bts_home_cancel),
                    listener);
            commonDialog.setTag("keep_app_open");
            commonDialog.show();

            return true;
        }

        return super.dispatchBackPressed();
    }

    @Override
    protected void onCreate() {
        // super.onCreate runs first. The level operation handler, the publish listeners and
        // HpServerManager are then set up in that order.
        super.onCreate();

        // 如果是车主首页则创建等级运营位
        if (getFragment() instanceof BtsHpDriverFragment) {
            drvLevelHandler = DrvLevelHelper.create(getFragment().getContext(),
                    (BtsHpDriverFragment) getFragment());
            ((BtsHpDriverFragment) getFragment()).addHandler(drvLevelHandler);
        } else {
            ImLog.error("fragment is error impossible !!! " + getFragment().getClass().getName());
        }

        // Each service is null-checked because release builds keep running when ServiceLocator
        // found no implementation.
        if (publishHelper != null) {
            publishHelper.addListener(publishListener);
        }
        if (publishApi != null) {
            publishApi.addListener(sprPublishListener);
        }

        // 启动运营化服务
        HpServerManager.getInstance().start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The report is posted to the list view's queue so it runs after the pending UI work. The
        // flag is set only when the posted task runs.
        if (getSolidRecyclerView() != null && !viewInitReported) {
            getSolidRecyclerView().post(() -> reportViewInit());
        }
    }

    private void reportViewInit() {
        // Marks view_init on launch_hp_driver, then starts and ends the hp_driver analysis;
        // handleModels later completes launch_hp_driver against this view_init mark.
        ViewAnalysis.of("hp_driver").mark("launch_hp_driver", "view_init");
        ViewAnalysis.of("hp_driver").start("launch_hp_driver");
        ViewAnalysis.of("hp_driver").end();
        viewInitReported = true;
    }

    @Override
    protected void onDestroy() {
        // Mirrors onCreate: the level handler is removed, HpServerManager is stopped and the
        // publish listeners are unregistered.
        super.onDestroy();

        // 如果是车主首页则移除等级运营位
        if (getFragment() instanceof BtsHpDriverFragment) {
            ((BtsHpDriverFragment) getFragment()).removeHandler(drvLevelHandler);
        } else {
            ImLog.error("fragment is error impossible !!! " + getFragment().getClass().getName());
        }

        // 关闭运营化服务
        HpServerManager.getInstance().stop();

        if (publishHelper != null) {
            publishHelper.removeListener(publishListener);
        }
        if (publishApi != null) {
            publishApi.removeListener(sprPublishListener);
        }

        // The shared HpStore is cleared on destroy only outside debug mode, so debug builds keep
        // its state across page destruction.
        if (!AppContextHolder.isDebugMode()) {
            HpStore.INSTANCE.clear();
        }
    }

    @Override
    protected void dispatchVisible() {
        // visible is set before super.dispatchVisible, so code reached from the parent, and the
        // deferred guide below, already sees the page as visible.
        visible = true;

        super.dispatchVisible();

        // Replays a publish that was interrupted by login, but only if login has completed. The
        // flag is cleared either way, so a user who returns without logging in loses that pending
        // publish.
        if (loginPending && !LoginHelperFactory.getInstance().needLogin()) {
            dispatchPublish(pubParams);
        }
        loginPending = false;

        // A guide that showExploreGuide deferred while the page was hidden is retried now that
        // visible is true.
        if (pendingExploreIndex != -1 && pendingExplore != null) {
            showExploreGuide(pendingExploreIndex, pendingExplore);
        }

        initViews();
        setItemsVisible(true);

        GlobalConfigVm.getInstance().markEntrance("entrance_drv");

        // Called last, after the views are initialised and holders are marked visible.
        requestPermissionOnResume();
    }

    /**
     * Skips the data load while the operation H5 value has a non-empty shadeUrl. For example, a
     * cached op value with shadeUrl set means dataLoader.load is not called on this visible
     * dispatch.
     */
    private void requestPermissionOnResume() {
        BtsSourceMarkedRef<BtsHomeRoleData.BtsHomeOpH5> homeOpH5 =
                (BtsSourceMarkedRef) observeLegalConfig().getOpLiveData().getValue();
        if (homeOpH5 != null && homeOpH5.getValue() != null && !TextUtils.isEmpty(homeOpH5.getValue().shadeUrl)) {
            //有遮罩不请求
            return;
        }
        dataLoader.load();
    }

    @Override
    public void pausePage() {
        visible = false;

        super.pausePage();

        setItemsVisible(false);
    }

    /**
     * Walks every adapter position. findViewHolderForAdapterPosition returns null for positions
     * not laid out, so only attached holders that implement VisibleHolder receive the flag.
     */
    private void setItemsVisible(boolean visible) {
        SolidRecyclerView recyclerView = getSolidRecyclerView();
        if (recyclerView == null) {
            return;
        }

        // A list with no adapter counts as zero items, so the loop does not run.
        int size = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        for (int i = 0; i < size; i++) {
            RecyclerView.ViewHolder vH = recyclerView.findViewHolderForAdapterPosition(i);
            if (vH == null || !(vH instanceof VisibleHolder)) {
                continue;
            }
            VisibleHolder vHolder = (VisibleHolder) vH;
            vHolder.setVisible(visible);
        }
    }

    /**
     * Maps each holder class to its layout. This controller is the listener for every holder
     * except FirstPocBlankHolder, which gets null.
     */
    @Override
    public SolidAdapterBuilder createAdapter() {
        return new SolidAdapterBuilder()
                .add(TopPubHolder.class,
                        R.layout.bts_home_top_pub_holder_drv_layout, this)
                .add(PreRouteHolder.class,
                        R.layout.bts_home_drv_pre_route_layout, this)
                .add(PreTaskHolder.class,
                        R.layout.bts_home_drv_pre_task_layout, this)
                .add(PreSafetyHolder.class,
                        R.layout.bts_home_drv_pre_safety_task_layout, this)
                .add(PreRegisterHolder.class,
                        R.layout.bts_home_drv_pre_register_layout, this)
                .add(ExploreHolder.class,
                        R.layout.bts_home_drv_pre_explore_layout, this)
                .add(FirstPocBlankHolder.class,
                        R.layout.bts_home_firstpoc_blank_layout, null)
                .add(FixedRouteHolder.class,
                        R.layout.bts_home_fixed_route_vholder_layout, this)
                .add(CommonCardHolder.class,
                        R.layout.bts_home_common_card_layout, this)
                .add(SprTopCardHolder.class,
                        R.layout.bts_hp_spr_top_card_layout, this)
                .add(SprDrvPubHolder.class,
                        R.layout.bts_home_spr_drv_pub_holder_layout, this)
                .add(PendingOrderHolder.class,
                        R.layout.bts_home_drv_pending_order_view_layout, this);
    }

    /**
     * Sends the tab page-view event on every visible dispatch, with current_tab fixed at 2.
     */
    public void initViews() {
        Logger.get().info("", "home pv logTabViewPv");

        Map<String, Object> map = new HashMap<>();
        map.put("current_tab", 2);
        // is_red is 1 only when a parent exists and its tab position for the from-page is not 0;
        // for example, position 1 gives 1, and a missing parent gives 0.
        map.put("is_red", getParent() != null && getParent().findTabPosition(getFromPage()) != 0 ? 1 : 0);
        Logger.tracker().track("beat_p_home_tab_sw", map);
    }

    @Override
    public void initHeaderModules() {
        // Nothing is observed when the view is missing. Otherwise the observer is bound to the
        // fragment as its lifecycle owner.
        if (isViewMissing()) {
            return;
        }
        GlobalConfigVm.getInstance().getInterceptMask().observe(getFragment(), new Observer() {
            @Override
            public void onChanged(Object o) {
                handleInterceptMask((BtsSourceMarkedRef) o);
            }

            public void handleInterceptMask(BtsSourceMarkedRef<BtsGlobalConfig.InterceptMask> interceptMask) {
                // Returns when the fragment has no root view, since the card binder needs the root
                // ViewGroup.
                if (getFragment().getView() == null) {
                    return;
                }
                // A shade is requested only when a mask reference exists and its operationDrv
                // equals 1. Any other value binds the card without a shade.
                boolean needShade = interceptMask != null && interceptMask.getValue().operationDrv == 1;
                ((HomeCardBinder) ((HomeCardVm) getEntranceVM(HomeCardVm.class)).getBinder())
                        .bindCard((ViewGroup) getFragment().getView(), needShade);
            }
        });
    }

    @Override
    public void initOperationModules() {
        // Skipped when the view is missing, like the header modules.
        if (isViewMissing()) {
            return;
        }

        // 车主端全局H5运营功能
        observeLegalConfig().getOpLiveData().observe(getFragment(), new Observer() {
            @Override
            public void onChanged(Object o) {
                handleOpH5((BtsSourceMarkedRef) o);
            }

            public void handleOpH5(BtsSourceMarkedRef<BtsHomeRoleData.BtsHomeOpH5> homeOpH5) {
                if (homeOpH5 == null || getFragment().getView() == null) {
                    return;
                }
                // 拉取到最新的url即显示，遮罩URL为空时隐藏
                if (homeOpH5.getSource() == BtsSourceMarkedRef.Source.NETWORK) {
                    if (operationHandler != null) {
                        operationHandler.show();
                        if (TextUtils.isEmpty(homeOpH5.getValue().shadeUrl)) {
                            operationHandler.hide();
                        }
                    }
                }
                ((HomeCardBinder) ((HomeCardVm) getEntranceVM(HomeCardVm.class)).getBinder())
                        .bindCard((ViewGroup) getFragment().getView(), false);
                // The card is first bound without a shade and then filled with the op value and
                // its source. The root gets a tag of "drv-" plus its hash code, for example
                // "drv-12345".
                ViewGroup rootView = (ViewGroup) getFragment().getView();
                rootView.setTag("drv-" + rootView.hashCode());
                ((HomeCardBinder) ((HomeCardVm) getEntranceVM(HomeCardVm.class)).getBinder())
                        .bindCardValue(rootView, homeOpH5.getValue(), homeOpH5.getSource());
            }
        });
    }

    @Override
    public void initThemeModules() {
        // Unlike the other init methods there is no isViewMissing check here. Role background text
        // goes to the RoleBinder of the activity-scoped tab view model.
        observeLegalConfig().getRoleLiveData().observe(getFragment(), new Observer() {
            @Override
            public void onChanged(Object roleBgText) {
                handleRoleBg((BtsHomeRoleData.RoleBgText) roleBgText);
            }

            public void handleRoleBg(BtsHomeRoleData.RoleBgText roleBgText) {
                ((RoleBinder) ((BtsHpTabViewModel) getActivityVM(BtsHpTabViewModel.class)).getBinder())
                        .bindRole(roleBgText);
            }
        });
    }

    /**
     * Sticky, so an event posted before registration is still delivered. Only type 2 acts. With no
     * pending data yet, the index is stored in tabIndex for later. Network-sourced pending data
     * selects the tab at once; cached data selects it only while visible, and otherwise stores it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Keep
    public void onModelChangeReceived(OrderRouteEvents.ModelChangeEvent event) {
        if (event == null) {
            return;
        }

        if (event.type == 2) {
            if (observeLegalConfig().getPendingLiveData().getValue() == null) {
                // 当待拼未到达时，记录待处理事件
                tabIndex = event.index;
            } else {
                if (((BtsSourceMarkedRef<BtsHomeDriverData>) observeLegalConfig().getPendingLiveData().getValue()).getSource() == BtsSourceMarkedRef.Source.NETWORK) {
                    setTopSelected(event.index);
                } else {
                    if (visible) {
                        setTopSelected(event.index);
                    } else {
                        tabIndex = event.index;
                    }
                }
            }
        }
    }

    /**
     * Acts only when the super-route flag is on. It selects the tab, then requires a start address
     * with a display name, showing a toast otherwise, before opening the destination picker with
     * request code 10002.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onHomePub(OrderRouteEvents.HomePubEvent event) {
        if (event == null) {
            return;
        }

        if ((Boolean) GlobalConfigVm.getInstance().getSprEnabled().getValue()) {
            setTopSelected(event.index);
            Address address = (Address) HpStore.INSTANCE.startAddressLiveData().getValue();
            if (address == null || TextUtils.isEmpty(address.getDisplayName())) {
                ToastUtils.showToast(AppContextHolder.getContext(), R.string.bts_first_select_start_address);
                return;
            }
            // 跳转 sug地址选择页
            new SugBuilder()
                    .from(getEntranceFragment())
                    .requestCode(10002)
                    .hint(ResUtils.getString(R.string.bts_common_addr_add_end_hint))
                    .editable(false)
                    .setSource(2)
                    .setScene(2)
                    .resultCode(100)
                    .currentAddress((Address) HpStore.INSTANCE.startAddressLiveData().getValue())
                    .start();
        }
    }

    @Override
    public void initNetworkModules() {
        // The observer is attached only when the area live data exists. The first delivery records
        // the request mark and completes the launch measurement.
        if (observeLegalConfig().getAreaLiveData() != null) {
            observeLegalConfig().getAreaLiveData().observe(getFragment(), new Observer() {
                @Override
                public void onChanged(Object models) {
                    handleModels((List) models);
                }

                public void handleModels(List<BtsHomeAreaBase> models) {
                    if (!requestReported) {
                        ViewAnalysis.of("hp_driver").mark("launch_hp_driver", "request");
                        ViewAnalysis.of("hp_driver").complete("launch_hp_driver", "view_init");
                        requestReported = true;
                    }
                    // A stored tabIndex is applied only when the list is non-empty and its first
                    // model came from the network. For example, tabIndex 1 with a network list
                    // selects tab 1, resets tabIndex to -1 and leaves models unchanged for that
                    // delivery.
                    if (tabIndex != -1 && models.size() > 0 && models.get(0).isFromNet()) {
                        setTopSelected(tabIndex);
                        tabIndex = -1;
                    } else {
                        // 移除引导
                        removeExploreGuide();

                        // A dark background is used unless isLightTheme holds, and that in turn
                        // needs a light binder theme and a non-empty area list.
                        if (!isLightTheme()) {
                            updateSafeGuard(getRootActivity().getResources().getColor(R.color.bts_palette_bg_dark));
                        } else {
                            updateSafeGuard(getRootActivity().getResources().getColor(R.color.bts_palette_bg_light));
                        }
                        // Stores the delivered list and then runs postScrollCheck, which fills in
                        // the address fields and binds it.
                        BtsHpDriverPageC.this.models = models;
                        postScrollCheck();
                    }
                }
            });
        }
    }

    @Override
    protected void dispatchLocationChange(DIDILocation location) {
        super.dispatchLocationChange(location);

        // Location updates are ignored while the from source is 3, which is the source
        // dispatchActivityResult writes when the user picks a start address by hand. A manual pick
        // is therefore not overwritten.
        if (location != null && HpStore.INSTANCE.getFromSource() != 3) {
            // 位置更新->逆地址解析
            int distance = ApolloConfig.getInstance().getConfig(
                    "bts_locate_freq_config",
                    "bts_locate_distance_config",
                    Integer.valueOf(500)).intValue();
            Address start = (Address) HpStore.INSTANCE.startAddressLiveData().getValue();
            if (start == null
                    || GeoUtils.isOverDistance(distance,
                    start.getLongitude(),
                    start.getLatitude(),
                    location.getLongitude(),
                    location.getLatitude())) {
                Logger.get().info(getClass().getSimpleName(),
                        StringUtil.join("distance=", Integer.valueOf(distance), ", reverse."));

                GeoUtils.reverseGeocode(getRootActivity(), location,
                        getClass().getSimpleName(), new ReverseGeocoder.GeocodeListener() {
                            @Override
                            public void onResult(Address address) {
                                // A geocoded address is kept only when its city matches the global
                                // config city. It is then stored with source 1 and recorded as the
                                // picker's locating city.
                                if (address != null
                                        && address.getCityId() == ((Integer) GlobalConfigVm.getInstance().getCityId().getValue()).intValue()) {
                                    HpStore.INSTANCE.setStartAddress(address, 1);
                                    // 记录当前定位城市用于sug的定位城市
                                    BtsSugActivity.setCity(address);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void initFunctionModules() {
        // Each change to the start address re-runs postScrollCheck, which copies the new address
        // into the area models and rebinds them.
        HpStore.INSTANCE.startAddressLiveData().observe(getFragment(), new Observer() {
            @Override
            public void onChanged(Object address) {
                handleAddress((Address) address);
            }

            public void handleAddress(Address address) {
                BtsHpDriverPageC.this.postScrollCheck();
            }
        });
    }

    @Override
    public void initSafetyModules() {
        // Each change to the guessed destination re-runs requestPageFocus, which pushes it into
        // the models.
        HpStore.INSTANCE.guessEndLiveData().observe(getFragment(), new Observer() {
            @Override
            public void onChanged(Object guessEndAddress) {
                handleGuess((BtsHomeGuessPoiModel) guessEndAddress);
            }

            public void handleGuess(BtsHomeGuessPoiModel model) {
                requestPageFocus();
            }
        });
    }

    /**
     * Does nothing until models is non-empty. It decides by the super-route area flag, which
     * differs from the super-route flag used by postScrollCheck. It updates only the first
     * matching area model, skips null items, and rebinds the whole list.
     */
    private void requestPageFocus() {
        if (CollectionUtils.isEmpty(models)) {
            return;
        }

        if ((Boolean) GlobalConfigVm.getInstance().getSprAreaEnabled().getValue()) {
            // 超级顺路
            for (BtsHomeAreaBase model : models) {
                if (model instanceof BtsHomeSprDrvAreaModel) {
                    List<BtsHomeSprDrvAreaItem> sprDrvAreaItems = ((BtsHomeSprDrvAreaModel) model)
                            .getAreaList();
                    for (BtsHomeSprDrvAreaItem item : sprDrvAreaItems) {
                        if (item != null) {
                            item.getSendArea().setGuessEndAddress(
                                    (BtsHomeGuessPoiModel) HpStore.INSTANCE.guessEndLiveData().getValue());
                        }
                    }
                    break;
                }
            }
        } else {
            for (BtsHomeAreaBase model : models) {
                if (model instanceof BtsHomePubAreaModel) {
                    ((BtsHomePubAreaModel) model).guessEndAddress =
                            (BtsHomeGuessPoiModel) HpStore.INSTANCE.guessEndLiveData().getValue();
                    break;
                }
            }
        }

        adapterCallback.bindModels(models);
    }

    @Override
    public void onLocationChanged(DIDILocation location, boolean isUploading) {
        // Forwards only the uploading flag to HpStore; the location itself reaches the store
        // through dispatchLocationChange.
        HpStore.INSTANCE.setLocationLoading(isUploading);
    }

    @Override
    public void initExtraModules() {
        // Dropping the models makes the next postScrollCheck build placeholders unless area data
        // has arrived first.
        models = null;
    }

    @Override
    public void onPageShown() {
        // Resets the shared store every time the page is shown, as the constructor does.
        HpStore.INSTANCE.reset();
    }

    /**
     * Both branches build placeholder models when the list is empty. They then copy the from
     * source, start address and guessed end from HpStore into the first matching area model only,
     * and bind the list.
     */
    private void postScrollCheck() {
        if ((Boolean) GlobalConfigVm.getInstance().getSprEnabled().getValue()) {
            // 超级顺路
            if (CollectionUtils.isEmpty(models)) {
                models = new ArrayList<>();
                // Placeholder super-route list: a top model followed by a driver area model
                // holding two send-area entries.
                models.add(new BtsHomeSprTopModel());
                BtsHomeSprDrvAreaModel sprDrvAreaModel = new BtsHomeSprDrvAreaModel();
                List<BtsHomeSprDrvAreaItem> btsHomeSprAreaItemList = new ArrayList<>();
                BtsHomeSprDrvAreaItem sprAreaItem = new BtsHomeSprDrvAreaItem();
                sprAreaItem.setSendArea(new BtsHomeSprAreaItem.SendArea());
                btsHomeSprAreaItemList.add(sprAreaItem);
                // Both list entries are the same item object, so the loop below updates one shared
                // SendArea twice.
                btsHomeSprAreaItemList.add(sprAreaItem);
                sprDrvAreaModel.setAreaList(btsHomeSprAreaItemList);
                models.add(sprDrvAreaModel);
            }
            for (BtsHomeAreaBase model : models) {
                if (model instanceof BtsHomeSprDrvAreaModel) {
                    List<BtsHomeSprDrvAreaItem> sprDrvAreaItems = ((BtsHomeSprDrvAreaModel) model).getAreaList();
                    for (BtsHomeSprDrvAreaItem item : sprDrvAreaItems) {
                        item.getSendArea().setFromSource(HpStore.INSTANCE.getFromSource());
                        item.getSendArea().setStartAddress((Address) HpStore.INSTANCE.startAddressLiveData().getValue());
                        item.getSendArea().setGuessEndAddress(
                                (BtsHomeGuessPoiModel) HpStore.INSTANCE.guessEndLiveData().getValue());
                    }
                    break;
                }
            }
            adapterCallback.bindModels(models);
        } else {
            if (CollectionUtils.isEmpty(models)) {
                // 创建假的数据
                models = new ArrayList<>();
                models.add(new BtsHomeTopModel());    // 顶位
                models.add(new BtsHomePubAreaModel()); // 引导位
            }

            for (BtsHomeAreaBase model : models) {
                if (model instanceof BtsHomePubAreaModel) {
                    BtsHomePubAreaModel pubModel = ((BtsHomePubAreaModel) model);
                    pubModel.fromSource = HpStore.INSTANCE.getFromSource();
                    pubModel.startAddress = (Address) HpStore.INSTANCE.startAddressLiveData().getValue();
                    pubModel.guessEndAddress = (BtsHomeGuessPoiModel) HpStore.INSTANCE.guessEndLiveData().getValue();
                    break;
                }
            }
            adapterCallback.bindModels(models);
        }

    }

    /**
     * Every link is null-checked. The result is true only when the binder says light and the area
     * live data holds a non-empty list, so a light theme with an empty list still gives false.
     */
    private boolean isLightTheme() {
        return observeLegalConfig() != null && observeLegalConfig().getBinder() != null &&
                ((TabSelectionData) observeLegalConfig().getBinder()).isLightTheme()
                && observeLegalConfig().getAreaLiveData() != null
                && !CollectionUtils.isEmpty((Collection) observeLegalConfig().getAreaLiveData().getValue());
    }

    /**
     * Sets the background on the fragment's root view and does nothing when the fragment or its
     * view is absent.
     */
    private void updateSafeGuard(int bgColor){
        Fragment fragment = getFragment();
        if(fragment == null || fragment.getView() == null){
            return;
        }
        fragment.getView().setBackgroundColor(bgColor);
    }

    /**
     * Reads driver data, not pending live data. It returns true on the first non-null entry whose
     * status code equals "204000", and false for null data, an empty list or no match.
     */
    private boolean hasPendingOrder() {
        BtsHomeDriverData driverData = observeLegalConfig().getDriverData();

        if (driverData != null && !CollectionUtils.isEmpty(driverData.btsHomeDrvPendingInfoList)) {
            for (BtsHomeDrvPendingInfoModel model : driverData.btsHomeDrvPendingInfoList) {
                if (model != null
                        && model.status != null
                        && !TextUtils.isEmpty(model.status.code)
                        && TextUtils.equals(model.status.code, "204000")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 车主首页，一键发布
     */
    @Override
    public void dispatchPublish(Map<String, String> data) {
        if (getRootActivity() == null) {
            return;
        }

        // The trip counts as cross-city only when the flag value is exactly "1"; a missing key
        // gives false.
        boolean isCrossCity = TextUtils.equals(data.get(HomeKeys.KEY_FLAG), "1");

        pubParams = data;

        // 检查登录状态
        LoginInfo loginHelper = LoginHelperFactory.getInstance();
        // A user who is not logged in is sent to login and the publish is parked. dispatchVisible
        // later replays it with pubParams.
        if (loginHelper.needLogin()) {
            loginHelper.launchLogin(getRootActivity());
            loginPending = true;
            return;
        }

        prepareLaunch();

        // 检查定位权限
        if (!hasPermission(true)) {
            return;
        }

        Map<String, Object> params = new HashMap<>(2);
        params.put("from_source", "101");
        params.put("iscrosscity", isCrossCity ? 1 : 0);
        params.put("is_support_flash", data.get("BTS_HP_PUB_PARAMS_FLASH"));
        // Goes through dispatchRoutePage, so a route-guide screen may come before the picker.
        dispatchRoutePage("/beatles/driver_sug", params);
    }

    /**
     * 首页卡片位”首次添加路线“点击
     */
    @Override
    public void addFixedRoute(BtsHomeFixedRoute route) {
        if (getRootActivity() == null) {
            return;
        }

        if (!hasPermission(true)) {
            return;
        }

        Map<String, Object> params = new HashMap<>(3);
        params.put("from_source", "101");
        params.put("alias", route == null ? "" : String.valueOf(route.alias));
        params.put("route_type", route == null ? "" : String.valueOf(route.routeType));
        dispatchRoutePage("/beatles/common/route/add", params);
    }

    /**
     * 首页卡片位“常用路线”点击
     */
    @Override
    public void publishFixedRoute(BtsHomeFixedRoute route) {
        // A null route is ignored. String.valueOf turns null names into the text "null" rather
        // than skipping them.
        if (getRootActivity() == null || route == null) {
            return;
        }

        prepareLaunch();

        if (!hasPermission(true)) {
            return;
        }

        Map<String, Object> params = new HashMap<>(8);
        params.put("from_source", "101");
        params.put("route_id", String.valueOf(route.routeId));
        params.put("from_name", String.valueOf(route.fromName));
        params.put("from_city_name", String.valueOf(route.fromCityName));
        params.put("to_name", String.valueOf(route.toName));
        params.put("to_city_name", String.valueOf(route.toCityName));
        params.put("route_type", String.valueOf(route.routeType));
        // route_source is 4 when label equals 1, and 5 for any other label.
        params.put("route_source", route.label == 1 ? 4 : 5);

        params.put("pub_route_type", 1);
        // Optional address, coordinate and POI fields are added only when non-null, while both
        // city ids are always sent.
        if (route.fromAddress != null) {
            params.put("from_address", route.fromAddress);
        }
        if (route.fromLat != null) {
            params.put("from_lat", route.fromLat);
        }
        if (route.fromLng != null) {
            params.put("from_lng", route.fromLng);
        }
        if (route.startPoiId != null) {
            params.put("starting_poi_id", route.startPoiId);
        }
        params.put("from_city_id", route.fromCityId);
        if (route.toAddress != null) {
            params.put("to_address", route.toAddress);
        }
        if (route.toLat != null) {
            params.put("to_lat", route.toLat);
        }
        if (route.toLng != null) {
            params.put("to_lng", route.toLng);
        }
        if (route.destPoiId != null) {
            params.put("dest_poi_id", route.destPoiId);
        }
        params.put("to_city_id", route.toCityId);

        // 直接发单
        if (route.directPub) {
            // An empty pickerId gives route id 1; otherwise it is converted with ColorUtils.toInt.
            // pubType 2 maps to 2, and every other value maps to 1.
            int publishRouteId = TextUtils.isEmpty(route.pickerId) ? 1 : ColorUtils.toInt(route.pickerId);
            BtsCommonAddress addressWrap = new BtsCommonAddress(route);
            addressWrap.routeSource = 8;
            DirectPublishParams publishParams = new DirectPublishParams(addressWrap,
                    null, null, publishRouteId,
                    route.pubType == 2 ? 2 : 1
            );
            publishParams.setFlash(route.flash == 1);

            // The params map built above is captured by the callback, so handlePublishResult can
            // extend it and fall back to the route page.
            PublishFlow.with(getRootActivity())
                    .params(publishParams)
                    .build()
                    .publish(getRootActivity(), result -> handlePublishResult(params, route, result));
        } else {
            // Without direct publish, the route page opens with pub_action_type "0" and the
            // route's flash value.
            params.put("pub_action_type", "0");
            params.put("is_support_flash", route.flash);
            dispatchRoutePage("/beatles/driver_publishroute", params);
        }
    }

    /**
     * Action 1 marks the loader dirty, refreshes the list and follows a non-empty jump scheme.
     * Action 2 reopens the publish-route page with pub_action_type "1", the time range and any car
     * details. Other actions do nothing.
     */
    private void handlePublishResult(Map params, BtsHomeFixedRoute route, PublishResult result) {
        if (result.action == 1) {
            dataLoader.markDirty();
            if (refreshController != null) {
                refreshController.refresh(false);
            }
            if (result.jump != null && !TextUtils.isEmpty(result.jump.scheme)) {
                Dispatcher.getInstance().dispatch(getRootActivity(), result.jump.scheme);
            }
        } else if (result.action == 2) {
            params.put("pub_action_type", "1");
            params.put("start_time", result.startTime);
            params.put("end_time", result.endTime);
            params.put("is_support_flash", route.flash);
            if (result.car != null) {
                params.put("car_id", result.car.carId);
                params.put("car_number", result.car.carNumber);
                params.put("seat_count", result.car.seatCount);
                params.put("have_friend", result.car.haveFriend);
            }
            dispatchRoutePage("/beatles/driver_publishroute", params);
        }
    }

    /**
     * 首页卡片位，”管理常用路线“点击
     */
    @Override
    public void manageFixedRoute() {
        // Opens route management with only from_source, after the activity and permission checks.
        if (getRootActivity() == null) {
            return;
        }

        if (!hasPermission(true)) {
            return;
        }

        Map<String, Object> params = new HashMap<>(1);
        params.put("from_source", "101");
        dispatchRoutePage("/beatles/common/route/manage", params);
    }

    /**
     * 以当前出发地和猜测的目的地发布路线
     */
    @Override
    public void publishFromHome(Map<String, String> pubParams) {
        // Publishes only when both a start address and a guessed end are stored; otherwise, after
        // the permission check, it does nothing. It dispatches directly and never shows the
        // route-guide screen.
        if (!hasPermission(true)) {
            return;
        }

        if (HpStore.INSTANCE.startAddressLiveData().getValue() != null
                && HpStore.INSTANCE.guessEndLiveData().getValue() != null) {
            BtsCommonAddress addressWrap = AddressUtils.INSTANCE.buildRoute(
                    (Address) HpStore.INSTANCE.startAddressLiveData().getValue(),
                    ((BtsHomeGuessPoiModel) HpStore.INSTANCE.guessEndLiveData().getValue()).getAddress());

            // A cleared route id, pubRouteType 3 and routeSource 9 mark this as a new route built
            // from the home page addresses.
            addressWrap.routeId = null;
            addressWrap.pubRouteType = 3;
            addressWrap.routeSource = 9;

            Map<String, Object> params = AddressUtils.INSTANCE.toMap(addressWrap);

            // 超级顺路
            if ((Boolean) GlobalConfigVm.getInstance().getSprEnabled().getValue()
                    && ((Integer) GlobalConfigVm.getInstance().getSprType().getValue()).intValue() == 4) {
                Dispatcher.getInstance().dispatch(getRootActivity(), "/beatles/spr_drv_publish",
                        params);
            } else {
                Dispatcher.getInstance().dispatch(getRootActivity(), "/beatles/driver_publishroute", params);
            }
        }
    }

    @Override
    public void updateStartSource(int sourceType) {
        // Re-stores the current start address under the new source type and does nothing when no
        // start is stored.
        if (HpStore.INSTANCE.startAddressLiveData().getValue() != null) {
            HpStore.INSTANCE.updateStartAddress((Address) HpStore.INSTANCE.startAddressLiveData().getValue(), sourceType);
        }
    }

    @Override
    public void setTopSelected(int index) {
        ((TabSelectionData) observeLegalConfig().getBinder()).setSelectedType(index);
    }

    @Override
    public void checkExploreGuide(int position, BtsHomeDrvPreExplore explore) {
        // Skipped once the preference flag is set or when the data did not come from the network.
        if (Logger.prefs().getBoolean(getRootActivity(), "Pre_Explore_guide", false) || !explore.isFromNet()) {
            return;
        }

        // 引导图、手势图、任务状态不为空才显示引导
        if (TextUtils.isEmpty(explore.guideHandUrl) || TextUtils.isEmpty(explore.bgImg)
                || TextUtils.isEmpty(explore.finishTask)) {
            return;
        }

        // 任务已完成
        if (TextUtils.equals(explore.finishTask, "1")) {
            return;
        }

        // Reached only for network data with all three fields present and finishTask not "1".
        showExploreGuide(position, explore);
    }

    /**
     * 展示引导动画弹窗，引导动画弹窗默认3s后消失
     */
    private boolean showExploreGuide(int position, final BtsHomeDrvPreExplore explore) {
        // Returns true when the guide was added or was already on screen, and false otherwise. A
        // negative position or null data is rejected before any state changes.
        if (position < 0 || explore == null) {
            return false;
        }

        // While hidden, the request is stored and replayed from dispatchVisible.
        if (!visible) {
            pendingExplore = explore;
            pendingExploreIndex = position;
            return false;
        }

        // 有H5遮罩时，不显示探索出行
        InterceptInfo interceptInfo = (InterceptInfo) ((HomeCardVm) getEntranceVM(HomeCardVm.class))
                .getInterceptLiveData().getValue();
        if (interceptInfo != null && interceptInfo.mask != null && !TextUtils.isEmpty(interceptInfo.mask.text)) {
            Logger.get().info("BtsHomeDrvPageController", "has op mask");
            return false;
        }

        // 已经显示过了
        if (Logger.prefs().getBoolean(this, "Pre_Explore_guide", false)) {
            return false;
        }

        if (!(getRecyclerView().getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }

        // getChildAt indexes the child views currently attached to the list, so position selects
        // among the views on screen.
        View anchor = getRecyclerView().getChildAt(position);
        if (anchor == null) {
            return false;
        }

        // 已经添加了，不再重复添加
        if (getFragment().getView() != null
                && getFragment().getView().findViewById(R.id.bts_home_drv_explore_guide_container) != null) {
            Logger.get().info("BtsHomeDrvPageController", "explore guide view had add");
            // Counts as shown, so the caller gets true without a second view being added.
            return true;
        }

        // Not shown while the anchor's top edge is at or above the list's top.
        if (anchor.getTop() <= 0) {
            return false;
        }

        final BtsHomeDrvPreExploreGuideView guideView =
                new BtsHomeDrvPreExploreGuideView(getRootActivity());
        guideView.bindAnchor(anchor, explore.bgImg);
        guideView.setHandleViewAnimation(explore.guideHandUrl);
        guideView.setId(R.id.bts_home_drv_explore_guide_container);
        // A guide click removes the guide and logs type 2. A close click removes it, opens a
        // non-empty target URL and logs type 1.
        guideView.setOnGuideClickListener(new BtsHomeDrvPreExploreGuideView.GuideClickListener() {
            @Override
            public void onGuideClick(View view) {
                removeExploreGuide();
                logExploreGuideClick(explore, 2);
            }

            @Override
            public void onCloseClick(View view) {
                removeExploreGuide();
                if (!TextUtils.isEmpty(explore.targetUrl)) {
                    Dispatcher.getInstance().dispatch(getRootActivity(), explore.targetUrl);
                }
                logExploreGuideClick(explore, 1);
            }
        });
        // All of these steps need the root view. Once added, the pending state is cleared, removal
        // is scheduled for 3000 ms later, and the preference flag stops the guide from ever
        // showing again.
        if (getFragment().getView() != null) {
            ((ViewGroup) getFragment().getView()).addView(guideView);
            pendingExploreIndex = -1;
            pendingExplore = null;
            UiThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeExploreGuide();
                }
            }, 3000L);
            Logger.prefs().putBoolean(this, "Pre_Explore_guide", true);
            logExploreGuideShow(explore);
        }

        return true;
    }

    // 探索出行弹窗上报
    private void logExploreGuideClick(BtsHomeDrvPreExplore explore, int type) {
        // ck_op carries the type from the guide listener: 2 for a guide click and 1 for a close
        // click.
        Logger.tracker().event("beat_d_newhome_guide_ck")
                .trace(getTraceService())
                .param("page_type", explore.pageType)
                .param("ck_op", Integer.valueOf(type))
                .send();
    }

    private void logExploreGuideShow(BtsHomeDrvPreExplore explore) {
        Logger.tracker().event("beat_d_newhome_guide_sw")
                .trace(getTraceService())
                .param("page_type", explore.pageType)
                .send();
    }

    private void removeExploreGuide() {
        // Clearing the pending fields here also cancels a guide that was deferred while hidden,
        // for example when new area data arrives.
        this.pendingExploreIndex = -1;
        this.pendingExplore = null;
        ViewGroup root = (ViewGroup) getFragment().getView();
        if (root != null) {
            View guideView = getFragment().getView().findViewById(R.id.bts_home_drv_explore_guide_container);
            if (guideView != null) {
                root.removeView(guideView);
            }
        }
    }

    /**
     * With the guide enabled and a routeGuide present in the driver data's publish area, the guide
     * activity is launched with the fully built destination URL. In every other case the raw URL
     * and params are dispatched directly.
     */
    private void dispatchRoutePage(String rawUrl, Map<String, Object> params) {
        if (BtsHpFixedRouteGuideActivity.isGuideEnabled()) {
            String destUrl = UrlBuilder.buildUrl(rawUrl, params);
            BtsHomeRouteGuideModel routeGuideData = null;

            BtsHomeDriverData data = observeLegalConfig().getDriverData();
            BtsHomePubAreaModel pubData = data == null ? null : data.btsHomePubAreaModel;
            if (pubData != null) {
                routeGuideData = pubData.routeGuide;
            }

            if (routeGuideData != null) {
                BtsHpFixedRouteGuideActivity.launch(getRootActivity(), routeGuideData, destUrl);
            } else {
                Dispatcher.getInstance().dispatch(getRootActivity(), rawUrl, params);
            }
        } else {
            Dispatcher.getInstance().dispatch(getRootActivity(), rawUrl, params);
        }
    }

    /**
     * 下拉刷新时上报
     */
    @Override
    protected void onPullRefresh() {
        // page_type is fixed at 2 for the driver home page.
        Logger.tracker().event("beat_p_homepage_down_sd")
                .trace(getTraceService())
                .param("page_type", Integer.valueOf(2)).send();
    }

    @Override
    public void pickFromAddress() {
        // Opens an editable start-address picker with request code 103 and result code 100, which
        // is the pair dispatchActivityResult handles for start addresses.
        if (!hasPermission(true)) {
            return;
        }

        Logger.tracker().event("beat_d_front_coding_from_ck")
                .trace(getCommonParams(1)).send();

        new SugBuilder()
                .from(getEntranceFragment())
                .requestCode(103)
                .setEditable(1)
                .hint(ResUtils.getString(R.string.bts_common_addr_add_start_hint))
                .setSource(1)
                .resultCode(100)
                .setScene(2)
                .start();
    }

    @Override
    public void pickToAddress(Map<String, String> data) {
        if (!hasPermission(true)) {
            return;
        }
        // The picker is editable only for cross-city trips, which means the flag value is exactly
        // "1". The stored start address is passed as the current address.
        boolean isCrossCity  = TextUtils.equals(data.get(HomeKeys.KEY_FLAG), "1");
        Logger.tracker().event("beat_d_front_coding_to_ck").trace(getTraceService())
                .trace(getCommonParams(1))
                .send();

        new SugBuilder()
                .from(getEntranceFragment())
                .requestCode(10002)
                .hint(ResUtils.getString(R.string.bts_common_addr_add_end_hint))
                .editable(isCrossCity)
                .setSource(2)
                .setScene(2)
                .resultCode(100)
                .currentAddress((Address) HpStore.INSTANCE.startAddressLiveData().getValue())
                .start();
    }

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles the result first. A null intent is logged and ends handling for both
        // request codes.
        super.dispatchActivityResult(requestCode, resultCode, data);

        if (data == null) {
            Logger.get().error(logTag, "data is null");
            return;
        }
        // Start pick: the extra must be an Address. A city different from the config city is
        // recorded for the picker, and the address is stored with source 3, which
        // dispatchLocationChange then leaves alone.
        if (requestCode == 103 && resultCode == 100) {
            Serializable serializable = data.getSerializableExtra("address_result");
            if (!(serializable instanceof Address)) {
                Logger.get().error(logTag, "result data is null or not Address Object");
                return;
            }
            Address selected = (Address) serializable;
            if (selected.getCityId() != ((Integer) GlobalConfigVm.getInstance().getCityId().getValue()).intValue()) {
                // 跨城记录city
                BtsSugActivity.setCity(selected);
            }
            HpStore.INSTANCE.setStartAddress(selected, 3);
            return;
        }
        // Destination pick: it needs RESULT_OK and an AddressResult extra. Nothing is published
        // unless a start address is stored. The route uses routeSource 1 and is routed like
        // publishFromHome.
        if (10002 == requestCode && resultCode == Activity.RESULT_OK) {
            Serializable serializable = data.getSerializableExtra("ExtraAddressResult");
            if (!(serializable instanceof AddressResult)) {
                Logger.get().error(logTag, "result data is null or not AddressResult Object");
                return;
            }
            AddressResult addr = (AddressResult) serializable;
            Address address = new Address(addr.address);
            if (HpStore.INSTANCE.startAddressLiveData().getValue() != null) {
                BtsCommonAddress addressWrap = AddressUtils.INSTANCE.buildRoute(
                        (Address) HpStore.INSTANCE.startAddressLiveData().getValue(), address);
                addressWrap.routeId = null;
                addressWrap.pubRouteType = 3;
                addressWrap.routeSource = 1;
                Map<String, Object> params = AddressUtils.INSTANCE.toMap(addressWrap);

                // 超级顺路
                if ((Boolean) GlobalConfigVm.getInstance().getSprEnabled().getValue()
                        && ((Integer) GlobalConfigVm.getInstance().getSprType().getValue()).intValue() == 4) {
                    Dispatcher.getInstance().dispatch(getRootActivity(), "/beatles/spr_drv_publish", params);
                } else {
                    Dispatcher.getInstance().dispatch(getRootActivity(), "/beatles/driver_publishroute", params);
                }
            }
        }
    }

    @Override
    public int getPendingCount() {
        // Reads pending live data rather than driver data. It returns the pending list size, or 0
        // when the reference or its list is null.
        BtsSourceMarkedRef<BtsHomeDriverData> homeDrvDataRef =
                (BtsSourceMarkedRef) ((DriverVm) getVM(DriverVm.class)).getPendingLiveData().getValue();
        if (homeDrvDataRef != null
                && homeDrvDataRef.getValue().btsHomeDrvPendingInfoList != null) {
            return homeDrvDataRef.getValue().btsHomeDrvPendingInfoList.size();
        }
        return 0;
    }

    @Override
    public void initExtraModulesStub() {
    }

    @Override
    protected boolean isNewStyle() {
        // Always reports the new style for this page.
        return true;
    }

}
