/*
 * Drives the passenger tab of the home page list by joining LiveData from the page view model, the
 * global config view model and the shared HpDataCenter singleton into one list of home area
 * models. refreshModels rebuilds that list and hands it to adapterCallback for the recycler view.
 * Start address, location and guessed destination live in HpDataCenter, and observers registered
 * in the init*Modules hooks re-run refreshModels or updateGuessEndPoi when they change. Clicks
 * open the address suggestion page or go to a publish page through dispatchRoute, and activity
 * results for request codes 103 and 1000 write picked addresses back. Publish callbacks are
 * registered in onCreate and removed in onDestroy, and they reset start address and location after
 * an order is published.
 */
package com.didi.carmate.homepage.controller.child.tab;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.analysis.Tracer;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.layer.biz.hpserver.HpServerCallback;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeAreaBase;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeGuessPoiModel;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomePsgData;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomePubAreaModel;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeRoleData;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeTopModel;
import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeSprAreaItem;
import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeSprPsgAreaItem;
import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeSprPsgAreaModel;
import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeSprTopModel;
import com.didi.carmate.common.layer.func.config.model.BtsGlobalConfig;
import com.didi.carmate.common.layer.func.config.vm.GlobalConfigVm;
import com.didi.carmate.common.layer.func.data.BtsSourceMarkedRef;
import com.didi.carmate.common.location.LocationUtils;
import com.didi.carmate.common.location.geo.AddressCallback;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.map.sug.BtsSugActivity;
import com.didi.galrotra.common.map.sug.BtsSugHelper;
import com.didi.carmate.common.map.sug.SugRequestBuilder;
import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.didi.carmate.common.widget.solidlist.adapter.SolidAdapterBuilder;
import com.didi.carmate.common.widget.solidlist.view.SolidRecyclerView;
import com.didi.carmate.framework.ApiFactory;
import com.didi.carmate.framework.AppContextHolder;
import com.didi.carmate.framework.api.search.SearchHistoryApi;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.homepage.controller.base.BtsHpListController;
import com.didi.carmate.homepage.controller.child.BtsHpTabController;
import com.didi.carmate.homepage.controller.support.BtsHpPsgRotationController;
import com.didi.carmate.homepage.controller.support.refresh.BtsHpPsgListRefreshC;
import com.didi.carmate.homepage.data.core.HpBannerAdapter;
import com.didi.carmate.homepage.data.core.HpDataCenter;
import com.didi.carmate.homepage.data.core.HpRoleAdapter;
import com.didi.carmate.homepage.data.core.tab.HpTabAdapter;
import com.didi.carmate.homepage.data.vm.BtsHpTabViewModel;
import com.didi.carmate.homepage.data.vm.HpEntranceVm;
import com.didi.carmate.homepage.data.vm.HpPageVm;
import com.didi.carmate.homepage.data.vm.HpShadeVm;
import com.didi.carmate.homepage.view.holder.AdapterProvider;
import com.didi.carmate.homepage.view.holder.CycleBannerHolder;
import com.didi.carmate.homepage.view.holder.PendingOrderHolder;
import com.didi.carmate.homepage.view.holder.ShadeHolder;
import com.didi.carmate.homepage.view.holder.TopPubHolder;
import com.didi.carmate.homepage.view.holder.spr.SprPubHolder;
import com.didi.carmate.homepage.view.holder.spr.SprTopCard;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.publish.service.PublishHelper;
import com.didi.carmate.publish.service.listener.PublishCallback;
import com.didi.carmate.resources.AppResources;
import com.didi.carmate.spr.publish.api.PublishApi;
import com.didi.carmate.spr.publish.api.listener.SprPublishCallback;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.util.collection.CollectionUtils;
import com.sdk.address.address.AddressResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 乘客首页
 */
public abstract class BtsHpPsngerPageC extends BtsHpListController
        implements HpServerCallback, AdapterProvider {
    /**
     * Guards the one-time view_init trace in onResume. It is set only inside the posted runnable,
     * so onResume calls that happen before the runnable runs can each post another one.
     */
    private boolean viewInitLogged = false;
    /**
     * Makes sure only the first home-model emission records the request event and starts the
     * view_init span that onResume's runnable later ends.
     */
    private boolean requestLogged = false;

    /**
     * Builds the rotation and pull-refresh helpers, resets HpDataCenter so this page starts from
     * the singleton's reset state, and looks up the two publish services. In debug builds a
     * missing service throws. In release builds the field stays null, and every later use checks
     * for null.
     */
    public BtsHpPsngerPageC(Fragment fragment, BtsHpTabController parent) {
        super(fragment, parent);
        rotationController = new BtsHpPsgRotationController(fragment, this);
        HpDataCenter.instance.reset();
        listRefreshController = new BtsHpPsgListRefreshC(fragment, this);

        publishHelper = ServiceLocator.get(PublishHelper.class);
        if (publishHelper == null && GearConfig.isDebug) {
            throw new IllegalStateException("没有找到发单页服务");
        }

        publishApi = ServiceLocator.get(PublishApi.class);
        if (publishApi == null && GearConfig.isDebug) {
            throw new IllegalStateException("没有找到超级顺路发单页服务");
        }
    }

    /**
     * Set by onToClick from the shade info and sent as "iscrosscity" 1 or 0 by dispatchRoute. It
     * keeps its last value until the next onToClick.
     */
    protected boolean isCrossCity = false;

    /**
     * Both callbacks run the same reset. They are held in fields so that onDestroy can unregister
     * the exact instances that onCreate registered.
     */
    private final PublishCallback publishCallback = () -> reloadAfterPublish();
    private final SprPublishCallback sprPublishCallback = () -> reloadAfterPublish();

    protected BtsHpPsgRotationController rotationController;
    BtsHpPsgListRefreshC listRefreshController;

    @Override
    protected boolean isNewStyle() {
        return false;
    }

    // 发单后重置下拉刷新与出发地、定位状态
    private void reloadAfterPublish() {
        if (listRefreshController != null) {
            listRefreshController.setEnabled(false);
        }

        HpDataCenter.instance.setStartAddress(null, 0);
        HpDataCenter.instance.setLocation(null);
        HpDataCenter.instance.setLocating(true);
    }

    @Override
    protected void dispatchVisible() {
        // isShowing is set before calling super, so anything that super triggers already sees the
        // tab as shown. onModelChangeReceived reads this flag to decide whether to select a tab
        // now or defer it.
        isShowing = true;
        super.dispatchVisible();

        logTabPv();
        setItemsVisible(true);

        // Records in the global config that the passenger entrance is the one now visible.
        GlobalConfigVm.getInstance().markEntrance("entrance_psg");
    }

    @Override
    protected void dispatchInvisible() {
        super.dispatchInvisible();
        setItemsVisible(false);
    }

    @Override
    public void pausePage() {
        // Only pausePage clears isShowing, because dispatchInvisible leaves it untouched. A paused
        // page therefore defers tab changes that come from cached data.
        isShowing = false;
        super.pausePage();
    }


    /**
     * Walks every adapter position and toggles the shade on banner and shade holders.
     * findViewHolderForAdapterPosition gives null for positions that are not laid out, so only
     * attached holders change. For example, with 10 items and 4 on screen, at most 4 holders are
     * touched.
     */
    private void setItemsVisible(boolean visible) {
        SolidRecyclerView rv = getSolidRecyclerView();
        if (rv == null) {
            return;
        }

        RecyclerView.Adapter adapter = rv.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                continue;
            }
            if (holder instanceof CycleBannerHolder) {
                ((CycleBannerHolder) holder).setShadeVisible(visible);
            } else if (holder instanceof ShadeHolder) {
                ((ShadeHolder) holder).setShadeVisible(visible);
            }
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        if (publishHelper != null) {
            publishHelper.registerCallback(publishCallback);
        }
        if (publishApi != null) {
            publishApi.registerCallback(sprPublishCallback);
        }
        // 出发地更新
        HpDataCenter.instance.getStartAddressLive().observe(getRootActivity(), new Observer<Address>() {
            @Override
            public void onChanged(Address address) {
                // This observer is bound to the root activity's lifecycle rather than the
                // fragment's, so the city address keeps following the start address for as long as
                // the activity lives.
                onAddressChanged(address);
            }

            private void onAddressChanged(Address address) {
                // Copies every start-address change, including null, into GlobalConfigVm's city
                // address.
                GlobalConfigVm.getInstance().setCityAddress(address);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting to the recycler view delays the trace until after the pending layout pass, so
        // view_init is measured once the list has been laid out.
        if (getSolidRecyclerView() != null && !viewInitLogged) {
            getSolidRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    // Records view_init, then ends and commits the launch span that
                    // onHomeModelsChanged started when the first models arrived.
                    Tracer.create("hp_psnger").event("launch_hp_psnger", "view_init");
                    Tracer.create("hp_psnger").end("launch_hp_psnger");
                    Tracer.create("hp_psnger").commit();
                    viewInitLogged = true;
                }
            });
        }
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////////适配器创建////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    @Override
    public SolidAdapterBuilder buildAdapter() {
        // Registers each holder type with its layout and passes this controller as the provider
        // for holder creation. Models whose holder class is not listed here have no view type.
        return new SolidAdapterBuilder()
                .add(CycleBannerHolder.class, AppResources.LayoutIds.bts_home_cycle_banner_layout, this)
                .add(TopPubHolder.class, AppResources.LayoutIds.bts_home_top_pub_holder_layout, this)
                .add(SprTopCard.class, AppResources.LayoutIds.bts_hp_spr_top_card_layout, this)
                .add(SprPubHolder.class, AppResources.LayoutIds.bts_home_spr_pub_holder_layout, this)
                .add(PendingOrderHolder.class, AppResources.LayoutIds.bts_home_psg_pending_order_view_layout, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (publishHelper != null) {
            publishHelper.unregisterCallback(publishCallback);
        }
        if (publishApi != null) {
            publishApi.unregisterCallback(sprPublishCallback);
        }
        // The singleton's data is cleared only when the app is no longer active, so the next page
        // instance can reuse it while the app stays in use.
        if (!AppContextHolder.isAppActive()) {
            HpDataCenter.instance.clear();
        }
    }

    protected HpPageVm getPageVm() {
        return getVM(HpPageVm.class);
    }

    /**
     * current_tab is always 1. is_red is 1 only when a parent exists and its getTabIndex for the
     * from-page is non-zero. For example, an index of 2 gives 1, while no parent or an index of 0
     * gives 0.
     */
    public void logTabPv() {
        Logger.getLogger().info("", "home pv logTabViewPv");
        Map<String, Object> params = new HashMap<>();
        params.put("current_tab", 1);
        params.put("is_red", getParent() != null && getParent().getTabIndex(getFromPage()) != 0 ? 1 : 0);
        Logger.getAnalytics().track("beat_p_home_tab_sw", params);
    }

    @Override
    public void initHeaderModules() {
        // Without a view no observer is registered, and this hook does not retry later.
        if (isViewMissing()) {
            return;
        }
        // 切屏墙
        GlobalConfigVm.getInstance().getInterceptMaskLive().observe(getFragment(), new Observer<BtsSourceMarkedRef<BtsGlobalConfig.InterceptMask>>() {
            @Override
            public void onChanged(BtsSourceMarkedRef<BtsGlobalConfig.InterceptMask> mask) {
                onInterceptMaskChanged(mask);
            }

            private void onInterceptMaskChanged(BtsSourceMarkedRef<BtsGlobalConfig.InterceptMask> mask) {
                // The mask is shown only when a value is present and operationPsg equals 1. An
                // operationPsg of 0, or a null mask, hides it.
                if (getFragment() == null
                        || getFragment().getView() == null) {
                    return;
                }
                ((HpBannerAdapter) ((HpEntranceVm) getEntranceVM(HpEntranceVm.class)).getAdapter()).setMaskVisible(
                        (ViewGroup) getFragment().getView(),
                        mask != null
                                && mask.getValue().operationPsg == 1);
            }
        });
    }

    @Override
    public void onLocationChanged(DIDILocation location, boolean isLocating) {
        // Only the locating flag is stored here. Handling of the location itself happens in
        // dispatchLocationChange.
        HpDataCenter.instance.setLocating(isLocating);
    }

    @Override
    public void initOperationModules() {
        if (isViewMissing()) {
            return;
        }
        getPageVm().getOpH5Live().observe(getFragment(), new Observer<BtsSourceMarkedRef<BtsHomeRoleData.BtsHomeOpH5>>() {
            @Override
            public void onChanged(BtsSourceMarkedRef<BtsHomeRoleData.BtsHomeOpH5> btsHomeOpH5) {
                onOpH5Changed(btsHomeOpH5);
            }

            private void onOpH5Changed(BtsSourceMarkedRef<BtsHomeRoleData.BtsHomeOpH5> h5) {
                // When the view or the value is missing, the mask is left as it was.
                if (getFragment().getView() == null || h5 == null) {
                    return;
                }
                ((HpBannerAdapter) ((HpEntranceVm) getEntranceVM(HpEntranceVm.class)).getAdapter()).
                        setMaskVisible((ViewGroup) getFragment().getView(), false);
                // Tags the container with the "psg-" prefix plus its hash code before
                // bindOperation receives it. A hash of 12345, for example, gives "psg-12345".
                ViewGroup container = (ViewGroup) getFragment().getView();
                container.setTag("psg-" + container.hashCode());
                ((HpBannerAdapter) ((HpEntranceVm) getEntranceVM(HpEntranceVm.class)).getAdapter()).
                        bindOperation(container, h5.getValue(), h5.getSource());

                // Cached values still bind the operation view, but the shade state and the
                // operation handler are updated only for data from the network.
                if (h5.getSource() == BtsSourceMarkedRef.Source.NETWORK) {
                    HpShadeVm shadeVm = (HpShadeVm) getActivityVM(HpShadeVm.class);
                    // A non-empty shadeUrl first closes any open shade through the subclass and
                    // then marks the shade as shown. An empty URL marks it as not shown.
                    if (!TextUtils.isEmpty(h5.getValue().shadeUrl)) {
                        if (shadeVm.isShadeOpen()) {
                            setShadeVisible(false);
                        }
                        ((HpShadeVm.ShadeAdapter) shadeVm.getAdapter()).setShadeShown(true);
                    } else {
                        ((HpShadeVm.ShadeAdapter) shadeVm.getAdapter()).setShadeShown(false);
                    }
                    // The handler ends up hidden when shadeUrl is empty and shown otherwise.
                    if (operationHandler != null) {
                        operationHandler.show();
                        if (TextUtils.isEmpty(h5.getValue().shadeUrl)) {
                            operationHandler.hide();
                        }
                    }
                }
            }
        });
    }

    /**
     * Implemented by subclasses. It is called when network data brings a shade URL while a shade
     * is already open.
     */
    public abstract void setShadeVisible(boolean visible);

    @Override
    public void initThemeModules() {
        // Each role background emission is passed straight to the role adapter of the
        // activity-scoped tab view model.
        getPageVm().getRoleBgLive().observe(getFragment(), new Observer<BtsHomeRoleData.RoleBgText>() {
            @Override
            public void onChanged(BtsHomeRoleData.RoleBgText roleBgText) {
                onRoleBgChanged(roleBgText);
            }

            private void onRoleBgChanged(BtsHomeRoleData.RoleBgText roleBg) {
                ((HpRoleAdapter) ((BtsHpTabViewModel) getActivityVM(BtsHpTabViewModel.class)).getAdapter()).bindRoleBg(roleBg);
            }
        });
    }

    /**
     * Being sticky, the last posted event is delivered as soon as this object registers, even if
     * it was posted earlier. Only events of type 1 are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Keep
    public void onModelChangeReceived(OrderRouteEvents.ModelChangeEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == 1) {
            // With no passenger data yet, the position is stored in tabIndex, and
            // onHomeModelsChanged applies it once network models arrive.
            if (getPageVm().getPsgDataLive().getValue() == null) {
                tabIndex = event.position;
            } else if (getPageVm().getPsgDataLive().getValue().getSource() == BtsSourceMarkedRef.Source.NETWORK) {
                setTabSelected(event.position);
            } else {
                // With cached data, the tab is selected right away only while the page is showing.
                // Otherwise the position waits in tabIndex.
                if (isShowing) {
                    setTabSelected(event.position);
                } else {
                    tabIndex = event.position;
                }
            }
        }
    }

    @Override
    public void initNetworkModules() {
        getPageVm().getHomeModelsLive().observe(getFragment(), new Observer<List<BtsHomeAreaBase>>() {
            @Override
            public void onChanged(List<BtsHomeAreaBase> models) {
                onHomeModelsChanged(models);
            }

            private void onHomeModelsChanged(List<BtsHomeAreaBase> models) {
                if (!requestLogged) {
                    Tracer.create("hp_psnger").event("launch_hp_psnger", "request");
                    Tracer.create("hp_psnger").start("launch_hp_psnger", "view_init");
                    requestLogged = true;
                }
                // A pending tabIndex is applied only when the first model comes from the network.
                // For example, with tabIndex 2 and a network list, tab 2 is selected, tabIndex
                // goes back to -1, and this emission neither stores nor refreshes the models. A
                // cached list falls through to refreshModels and keeps the tab pending.
                if (tabIndex != -1 && models != null && models.size() > 0 && models.get(0).isFromNet()) {
                    setTabSelected(tabIndex);
                    tabIndex = -1;
                    return;
                }
                homeModels = models;
                refreshModels();
            }
        });
    }

    @Override
    public void initExtraModules() {
    }

    /**
     * Read by onModelChangeReceived. It is written by dispatchVisible and pausePage.
     */
    private boolean isShowing = false;

    @Override
    public void initFunctionModules() {
        // Tied to the fragment's lifecycle. Every start-address change rebuilds the list through
        // refreshModels.
        HpDataCenter.instance.getStartAddressLive().observe(getFragment(), new Observer<Address>() {
            @Override
            public void onChanged(Address address) {
                onStartAddressChanged(address);
            }

            private void onStartAddressChanged(Address address) {
                refreshModels();
            }
        });
    }

    @Override
    public void initSafetyModules() {
        // Any change to the guessed destination re-applies it through updateGuessEndPoi. The
        // emitted model is not read there, because the value is fetched again from HpDataCenter.
        HpDataCenter.instance.getEndGuessLive().
                observe(getFragment(), model -> onGuessPoiChanged(model));
    }

    private void onGuessPoiChanged(BtsHomeGuessPoiModel model) {
        updateGuessEndPoi();
    }

    @Override
    public void onPageHidden() {
        // Dropping the list means the next refreshModels call starts from the default placeholder
        // models.
        homeModels = null;
    }

    @Override
    public void onPageShown() {
        // Resets the shared singleton each time the page is shown, as the constructor does.
        HpDataCenter.instance.reset();
    }

    /**
     * Holds the last network list or the placeholder list. It is written by onHomeModelsChanged
     * and refreshModels and cleared by onPageHidden.
     */
    private List<BtsHomeAreaBase> homeModels;

    /**
     * Picks the branch from the global flag for the spr mode. When no list exists it builds
     * placeholders, then writes the source, start address and guessed end from HpDataCenter into
     * the first matching area model, and finally pushes the list to adapterCallback.
     */
    public void refreshModels() {
        if (GlobalConfigVm.getInstance().getSprEnabledLive().getValue()) {
            if (CollectionUtils.isEmpty(homeModels)) {
                homeModels = new ArrayList<>();

                // Placeholder for spr mode: a top model and one area model, so the page has
                // content before network data arrives.
                BtsHomeSprTopModel topModel = new BtsHomeSprTopModel();
                homeModels.add(topModel);

                BtsHomeSprPsgAreaModel areaModel = new BtsHomeSprPsgAreaModel();
                List<BtsHomeSprPsgAreaItem> data = new ArrayList<>();
                BtsHomeSprPsgAreaItem hostItem = new BtsHomeSprPsgAreaItem();
                BtsHomeSprAreaItem.SendArea sendArea = new BtsHomeSprAreaItem.SendArea();
                hostItem.setSendArea(sendArea);
                data.add(hostItem);
                // The area list gets the same item instance twice, so both positions share one
                // SendArea. getPendingCount reads positions 0 and 1 of such a list.
                data.add(hostItem);
                areaModel.setAreaList(data);
                homeModels.add(areaModel);
            }

            // Only the first spr area model is filled. The break stops the loop right after it.
            for (BtsHomeAreaBase model : homeModels) {
                if (model instanceof BtsHomeSprPsgAreaModel) {
                    List<BtsHomeSprPsgAreaItem> items = ((BtsHomeSprPsgAreaModel) model).getAreaList();
                    for (BtsHomeSprPsgAreaItem areaItem : items) {
                        areaItem.getSendArea().setFromSource(HpDataCenter.instance.getFromSource());
                        areaItem.getSendArea().setStartAddress(HpDataCenter.instance.getStartAddressLive().getValue());
                        areaItem.getSendArea().setGuessEndAddress(HpDataCenter.instance.getEndGuessLive().getValue());
                    }
                    break;
                }
            }
        } else {
            // Placeholder for the classic mode: a top model followed by a publish area model.
            if (CollectionUtils.isEmpty(homeModels)) {
                homeModels = new ArrayList<>();
                homeModels.add(new BtsHomeTopModel());
                homeModels.add(new BtsHomePubAreaModel());
            }

            // The loop stops at the first publish area model. A top model placed after it is never
            // visited, but in the placeholder order the top model comes first.
            for (BtsHomeAreaBase model : homeModels) {
                if (model instanceof BtsHomeTopModel) {
                    BtsHomeTopModel topModel = (BtsHomeTopModel) model;
                    // A new-style top model gets the rotation banner model, and rotation starts
                    // for the current start address. Any other top model turns rotation off.
                    if (topModel.newTopType()) {
                        topModel.rotationBannerModel = rotationController.getBannerModel();
                        rotationController.updateRotation(true, HpDataCenter.instance.getStartAddressLive().getValue());
                    } else {
                        rotationController.updateRotation(false, null);
                    }
                } else if (model instanceof BtsHomePubAreaModel) {
                    ((BtsHomePubAreaModel) model).fromSource = HpDataCenter.instance.getFromSource();
                    ((BtsHomePubAreaModel) model).startAddress = HpDataCenter.instance.getStartAddressLive().getValue();
                    ((BtsHomePubAreaModel) model).guessEndAddress = HpDataCenter.instance.getEndGuessLive().getValue();
                    break;
                }
            }

            // Top zoom is updated only in the classic branch. The spr branch leaves it as it was.
            updateTopZoom();
        }

        // The list is pushed even when nothing in it changed, so the adapter always gets the
        // latest address fields.
        adapterCallback.update(homeModels);
    }

    /**
     * Uses the first top model: zoom is on unless topNotZoom says otherwise, and the second flag
     * is true only for gear type 2. With no top model it logs an error and leaves the zoom
     * unchanged.
     */
    private void updateTopZoom() {
        if (recyclerView == null || homeModels == null) {
            return;
        }
        for (BtsHomeAreaBase model : homeModels) {
            if (model instanceof BtsHomeTopModel) {
                recyclerView.setTopZoom(!((BtsHomeTopModel) model).topNotZoom(), GearConfig.getGearType() == 2);
                return;
            }
        }

        Logger.getLogger().error("updateTopZoom can't find top model");
    }

    /**
     * A lighter form of refreshModels that only rewrites the guessed end. It does nothing before a
     * list exists, so the first refresh is the one that picks up the value.
     */
    private void updateGuessEndPoi() {
        if (CollectionUtils.isEmpty(homeModels)) {
            return;
        }
        if (GlobalConfigVm.getInstance().getSprEnabledLive().getValue()) {
            for (BtsHomeAreaBase model : homeModels) {
                if (GlobalConfigVm.getInstance().getSprEnabledLive().getValue() && model instanceof BtsHomeSprPsgAreaModel) {
                    List<BtsHomeSprPsgAreaItem> items = ((BtsHomeSprPsgAreaModel) model).getAreaList();
                    for (BtsHomeSprPsgAreaItem areaItem : items) {
                        // Null items are skipped here, while refreshModels dereferences every
                        // item.
                        if (areaItem != null) {
                            areaItem.getSendArea().setGuessEndAddress(HpDataCenter.instance.getEndGuessLive().getValue());
                        }
                    }
                    break;
                }
            }
        } else {
            for (BtsHomeAreaBase model : homeModels) {
                if (model instanceof BtsHomePubAreaModel) {
                    ((BtsHomePubAreaModel) model).guessEndAddress = HpDataCenter.instance.getEndGuessLive().getValue();
                    break;
                }
            }
        }

        adapterCallback.update(homeModels);
    }

    @Override
    protected void dispatchLocationChange(DIDILocation location) {
        // Calls super first, then decides whether the new fix needs a reverse-address request. A
        // null location returns early, and so does a from-source of 3, the same value passed to
        // setStartAddress after a start address is picked on the suggestion page.
        super.dispatchLocationChange(location);
        /**
         * 获取配置信息，定位间隔频率
         * 定位间隔，距离上一次逆地址结果，经纬度差距大于 distance时，进行逆地址请求
         */
        if (location == null
                || HpDataCenter.instance.getFromSource() == 3) {
            return;
        }

        // The threshold comes from remote config and falls back to 500 when no value is set.
        final int distance = ApolloConfig.getInstance()
                .getInt("bts_locate_freq_config",
                        "bts_locate_distance_config", Integer.valueOf(500)).intValue();
        // 根据距离比较，判断是否进行逆地址请求
        Address startAddress = HpDataCenter.instance.getStartAddressLive().getValue();
        // A missing start address always triggers the request. Otherwise the request runs only
        // when isOutOfRange reports that the fix is farther than the threshold from the stored
        // start address.
        if (startAddress == null || LocationUtils.isOutOfRange(distance,
                startAddress.getLongitude(), startAddress.getLatitude(),
                location.getLongitude(), location.getLatitude())) {
            Logger.getLogger().info("BtsPsgEntranceFragment",
                    StringUtils2.concat("distance=", distance, ", reverse."));
            LocationUtils.requestAddress(getRootActivity(), location, "BtsPsgEntranceFragment", new AddressCallback() {
                @Override
                public void onResult(Address result) {
                    // Results outside the current city are dropped. Accepted results are stored
                    // with source 1.
                    if (result == null
                            || result.getCityId() != GlobalConfigVm.getInstance().getCityIdLive().getValue()) {
                        return;
                    }

                    HpDataCenter.instance.setStartAddress(result, 1);
                }
            });
        }
    }
    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////////回调处理////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        super.dispatchActivityResult(requestCode, resultCode, data);
        Logger.getLogger().info(LogBuilder.create().append("onActivityResult->").append(requestCode).toString());

        // 103 is the request code that onFromClick gives the suggestion page. poiChanged stays 2
        // unless a previous address existed and the new address text differs. For example, old "A"
        // and new "B" give 1, while no old address gives 2. A cancelled pick still logs 2.
        if (requestCode == 103) {
            int poiChanged = 2;
            // Only result code 100 with data carries a picked address. Other result codes skip
            // straight to the analytics event.
            if (100 == resultCode && data != null) {
                Address address = (Address) data.getSerializableExtra("address_result");
                // A null address returns before the analytics event is sent.
                if (address == null) {
                    return;
                }
                // Picks in a different city than the current one are added to the suggestion
                // history.
                if (address.getCityId() != GlobalConfigVm.getInstance().getCityIdLive().getValue()) {
                    BtsSugActivity.addHistory(address);
                }

                // Any exception while comparing addresses is only logged, and poiChanged keeps its
                // default of 2.
                try {
                    Address oldAddr = HpDataCenter.instance.getStartAddressLive().getValue();
                    poiChanged = oldAddr != null && !TextUtils.equals(address.getAddress(), oldAddr.getAddress()) ? 1 : 2;
                } catch (Exception e) {
                    Logger.getLogger().error(StringUtils2.concat(getClass(), e.toString()));
                }
                // Stored with source 3, which later makes dispatchLocationChange skip
                // reverse-address requests.
                HpDataCenter.instance.setStartAddress(address, 3);
            }

            // Cross-city pages send a different event name that also includes the current tab.
            if (getPageVm().isCrossCity()) {
                Logger.getAnalytics()
                        .event("beat_p_crosscity_order_sw")
                        .attach(getTraceService())
                        .put("current_tab", GlobalConfigVm.getInstance().getCurrentTabLive().getValue())
                        .put("poi_changed", poiChanged)
                        .putAll(buildPageParams(0))
                        .send();
            } else {
                wrapEvent(Logger.getAnalytics().event("beat_p_home_trip_sw"))
                        .attach(getTraceService())
                        .put("poi_changed", poiChanged)
                        .putAll(buildPageParams(0))
                        .send();
            }
        }

        // A destination result is saved to the search history and to the publish helper.
        if (1000 == requestCode
                && Activity.RESULT_OK == resultCode && data != null) {
            AddressResult addressResult = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (addressResult != null) {
                Address endGuess = new Address(addressResult.address);
                ApiFactory.get(SearchHistoryApi.class).
                        saveHistory(endGuess.getTheOneAddress());
                saveAddress(endGuess);

                // Opens the spr publish page straight away only when spr is enabled, the current
                // tab is 4 and a start address exists.
                if (GlobalConfigVm.getInstance().getSprEnabledLive().getValue()
                        && GlobalConfigVm.getInstance().getCurrentTabLive().getValue() == 4
                        && HpDataCenter.instance.getStartAddressLive().getValue() != null) {
                    dispatchRoute("/beatles/spr_psg_publish",
                            HpDataCenter.instance.getStartAddressLive().getValue(),
                            endGuess, null);
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////点击事件/////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    @Override
    public void onFromClick() {
        // Without permission neither the click event nor the suggestion page goes out.
        if (!hasPermission(true)) {
            return;
        }

        startEvent("beat_p_home_trip_from_ck", buildTraceParams(0)).send();
        // Request code 103 makes the picked address arrive in dispatchActivityResult, which stores
        // it as the new start address.
        new SugRequestBuilder()
                .setFragment(getEntranceFragment())
                .setMode(1)
                .setStartAddress(HpDataCenter.instance.getStartAddressLive().getValue())
                .setSugType(1)
                .setShowHistory(true)
                .setRequestCode(103)
                .setMaxCount(1)
                .setParams(BtsSugHelper.buildParams(true))
                .start();
    }

    @Override
    public void onToClick(Map<String, String> shadeInfo) {
        // The flag becomes true only when the shade value is exactly "1". A missing or different
        // value makes it false.
        isCrossCity = TextUtils.equals(shadeInfo.get(HpShadeVm.KEY), "1");
        startEvent("beat_p_home_trip_to_ck", buildTraceParams(0)).send();
    }

    @Override
    public void onCreateOrderClick(Map<String, String> orderMap) {
        if (!hasPermission(true)) {
            return;
        }
        BtsHomeGuessPoiModel endGuess = HpDataCenter.instance.getEndGuessLive().getValue();
        Map<String, Object> params = buildTraceParams(0);
        // Coordinates are added to the event only when a guessed destination exists.
        if (endGuess != null) {
            params.put("lng", endGuess.getAddress().getLongitude());
            params.put("lat", endGuess.getAddress().getLatitude());
        }
        startEvent("beat_p_home_to_pop_ck", params).send();

        Address address = HpDataCenter.instance.getStartAddressLive().getValue();
        // Without a start address nothing is dispatched, although the click event has already been
        // sent.
        if (address != null) {
            // Spr mode on tab 4 goes to the spr publish route. Everything else goes to the regular
            // create-order route, with a null destination when there is no guess.
            if (GlobalConfigVm.getInstance().getSprEnabledLive().getValue()
                    && GlobalConfigVm.getInstance().getCurrentTabLive().getValue() == 4) {
                dispatchRoute("/beatles/spr_psg_publish", address,
                        endGuess != null ? endGuess.getAddress() : null, orderMap);
            } else {
                dispatchRoute("/beatles/passenger_createorder", address,
                        endGuess != null ? endGuess.getAddress() : null, orderMap);
            }
        }
    }

    @Override
    public void resetStartAddress(int from) {
        if (HpDataCenter.instance.getStartAddressLive().getValue() != null) {
            HpDataCenter.instance.updateStartAddress(HpDataCenter.instance.getStartAddressLive().getValue(), 0);
        }
    }

    @Override
    public void setTabSelected(int index) {
        // The global current tab is updated before the tab adapter, so anything reading the tab
        // state during the selection already sees the new index.
        GlobalConfigVm.getInstance().setCurrentTab(index);
        ((HpTabAdapter) getPageVm().getAdapter()).selectTab(index);
    }

    @Override
    public int getHpType() {
        return 1;
    }

    @Override
    protected void onPullRefresh() {
        Logger.getAnalytics()
                .event("beat_p_homepage_down_sd")
                .attach(getTraceService())
                .put("page_type", 1)
                .send();
    }

    /**
     * For spr, the area list needs at least two items. Item 0 counts when its type equals the
     * current tab, and item 1 counts otherwise. For example, a matching item 0 with 3 orders gives
     * 3. A list of one item, or no passenger data, gives 0.
     */
    @Override
    public int getPendingCount(boolean isSpr) {
        BtsSourceMarkedRef<BtsHomePsgData> marked = ((HpPageVm) getVM(HpPageVm.class)).getPsgDataLive().getValue();
        if (marked == null) {
            return 0;
        }

        int count = 0;
        if (isSpr) {
            BtsHomeSprPsgAreaModel sprAreaModel = marked.getValue().sprAreaModel;
            if (sprAreaModel != null && sprAreaModel.getAreaList().size() > 1) {
                BtsHomeSprPsgAreaItem sprPsgAreaItem = sprAreaModel.getAreaList().get(0);
                if (sprPsgAreaItem == null) {
                    return 0;
                }
                if (GlobalConfigVm.getInstance().getCurrentTabLive().getValue().equals(sprPsgAreaItem.getType())) {
                    if (sprPsgAreaItem.getList() != null) {
                        count = sprPsgAreaItem.getList().size();
                    }
                } else {
                    sprPsgAreaItem = sprAreaModel.getAreaList().get(1);
                    if (sprPsgAreaItem == null) {
                        return 0;
                    }
                    if (sprPsgAreaItem.getList() != null) {
                        count = sprPsgAreaItem.getList().size();
                    }
                }
            }
        } else {
            // In classic mode the count is just the size of the pending-info list, and 0 when that
            // list is null.
            if (marked.getValue().btsHomePsgPendingInfoList != null) {
                count = marked.getValue().btsHomePsgPendingInfoList.size();
            }
        }
        return count;
    }

    /**
     * Does nothing without the publish helper. Extra values are merged first, so the fixed keys
     * set afterwards replace any same-named entries from extra.
     */
    public void dispatchRoute(String route, Address from, Address to, Map<String, String> extra) {
        if (publishHelper != null) {
            Map<String, Object> params = publishHelper.buildRouteParams(from, to);
            if (extra != null) {
                params.putAll(extra);
            }
            params.put("to_data_source", "100_1");
            params.put("from_source", "100");
            params.put("sug_type", 2);
            params.put("show_picker", 1);
            // 跨域参数，传至发单页
            params.put("iscrosscity", isCrossCity ? 1 : 0);
            Dispatcher.getInstance().dispatch(getRootActivity(), route, params);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////////////Helper////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    private void saveAddress(Address address) {
        if (publishHelper != null) {
            publishHelper.saveAddress(address);
        }
    }

    /**
     * Rejects null, a city id of -1, and a zero latitude or longitude. For example, latitude 0
     * with a non-zero longitude is invalid.
     */
    protected boolean isValidAddress(Address address) {
        return address != null
                && address.getCityId() != -1
                && address.getLatitude() != 0
                && address.getLongitude() != 0;
    }

}
