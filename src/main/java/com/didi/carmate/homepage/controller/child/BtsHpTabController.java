/*
 * Keeps the home page's tab strip and view pager in step with a tab list held in an
 * activity-scoped view model. Changes to the global home-tab config or to the virtual user info
 * push config into the view model's TabConfigHandler and refresh it. Each new tab list is turned
 * into fragments, reusing any existing fragment whose tab id matches, and is handed to the pager
 * adapter and the tab view. The starting tab depends on whether both express-store addresses are
 * set, on firstLoad, and on roleChanged, which a sticky role-change event sets after it switches
 * to the passenger or driver tab.
 */
package com.didi.carmate.homepage.controller.child;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeRoleData;
import com.didi.carmate.common.layer.func.config.store.GlobalConfigVm;
import com.didi.carmate.common.layer.func.config.model.BtsGlobalConfig;
import com.didi.carmate.common.layer.func.data.BtsSourceMarkedRef;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.user.BtsUserInfo;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.homepage.controller.BtsHpRootController;
import com.didi.carmate.homepage.controller.base.BtsHpController;
import com.didi.carmate.homepage.data.handler.TabConfigHandler;
import com.didi.carmate.homepage.data.vm.BtsHpTabViewModel;
import com.didi.carmate.homepage.data.vm.BtsHpTabViewModel.Tab;
import com.didi.carmate.homepage.data.vm.TabRoleVm;
import com.didi.carmate.homepage.psnger.view.widget.BtsHpPsngerTabView;
import com.didi.carmate.homepage.view.adapter.TabPagerAdapter;
import com.didi.carmate.homepage.view.tab.HpTabPageView;
import com.didi.carmate.homepage.view.fragment.base.BtsHpBaseFragment;
import com.didi.carmate.microsys.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BtsHpTabController extends BtsHpController<BtsHpRootController, HpTabPageView> {

    /**
     * True until the first non-empty tab list without both addresses schedules its default tab;
     * only selectInitialTab's default-tab branch clears it.
     */
    private boolean firstLoad = true;
    private HpTabPageView tabView;
    private Fragment fragment;
    private TabPagerAdapter tabAdapter;
    /**
     * Set once a role-change event has switched tabs; after that getInitialTabPosition stops using
     * the default position and a pending posted default switch is dropped.
     */
    private boolean roleChanged = false;

    public BtsHpTabController(Fragment fragment, BtsHpRootController parent,
                              HpTabPageView view) {
        super(fragment, parent, view);
        tabView = view;
        this.fragment = fragment;
        // Pages are added through the hosting fragment's child fragment manager, so they are
        // nested children of that fragment.
        tabAdapter = new TabPagerAdapter(fragment.getChildFragmentManager());

        // The pager may be absent from the view; then no adapter is attached and switchTab later
        // returns early.
        if (tabView.getViewPager() != null) {
            tabView.getViewPager().setAdapter(tabAdapter);
            // Keeps up to three pages on each side of the current one alive, so moving between
            // nearby tabs does not recreate their fragments.
            tabView.getViewPager().setOffscreenPageLimit(3);
            tabView.getTabLayout().setupWithViewPager(tabView.getViewPager());
        }

        bindScrollView(tabView);

        // Each observer below is tied to the fragment as its lifecycle owner.
        observeConfig();
        observeUserInfo();
        observeTabs();
        observeTabItems();
        observeRole();
    }

    public int isActivityRoot() {
        return tabView.getTabLayout().getTabStatus();
    }

    public int findTabPosition(String id) {
        return tabView.getTabLayout().getTabPosition(id);
    }

    public HpTabPageView buildDebugString() {
        return tabView;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tabView.getTabLayout().onCreate();
        // Guarded so a repeated onCreate does not register the same subscriber twice.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            // Because changeRole is a sticky subscriber, registering delivers any pending
            // role-change event at once.
            EventBusHelper.getInstance().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tabView.getTabLayout().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tabView.getTabLayout().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tabView.getTabLayout().onDestroy();
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
    }

    /**
     * Stores each new home-tab config in the handler and then asks it to refresh; the tab list
     * that observeTabs watches comes from the same view model.
     */
    private void observeConfig() {
        GlobalConfigVm.getInstance().getHomeTabs().observe(fragment, new Observer<BtsSourceMarkedRef<List<BtsGlobalConfig
                .HomeTab>>>() {
            @Override
            public void onChanged(BtsSourceMarkedRef<List<BtsGlobalConfig.HomeTab>> ref) {
                ((TabConfigHandler)BtsHpTabController.this.getActivityVM(BtsHpTabViewModel
                        .class).getHandler())
                        .updateConfig(ref);
                ((TabConfigHandler)BtsHpTabController.this.getActivityVM(BtsHpTabViewModel
                        .class).getHandler())
                        .refresh();
            }
        });
    }

    /**
     * A change in virtual user info only refreshes the handler; the config stays as observeConfig
     * last set it.
     */
    private void observeUserInfo() {
        BtsUserInfoStore.getInstance().observeVirtualUserInfo(getFragment(), new BtsUserInfoStore.Listener<BtsUserInfo.BtsVirtualUserInfo>() {
            @Override
            public void onChanged(BtsUserInfo.BtsVirtualUserInfo data) {
                ((TabConfigHandler)BtsHpTabController.this.getActivityVM(BtsHpTabViewModel
                        .class).getHandler())
                        .refresh();
            }
        });
    }

    private void observeTabs() {
        ((BtsHpTabViewModel)getActivityVM(BtsHpTabViewModel.class)).getTabs().observe(getFragment(),
                new Observer<LinkedList<BtsHpTabViewModel.Tab>>() {
                    @Override
                    public void onChanged(LinkedList<BtsHpTabViewModel.Tab> tabs) {
                        // A null or empty list is logged and ignored, so the current tabs and
                        // pages stay in place.
                        if (tabs == null || tabs.size() == 0) {
                            Logger.getLogger().error("tabs is null");
                            return;
                        }
                        // fragments and usedTabs are filled together, so index i of one always
                        // belongs to index i of the other.
                        ArrayList<BtsHpBaseFragment> fragments = new ArrayList<>();
                        ArrayList<Tab> usedTabs = new ArrayList<>();
                        try {
                            // Example: pages exist for ids A and B and the new tabs are B and C;
                            // B's fragment is reused with its state, C gets a new instance, and
                            // A's fragment is dropped from the adapter. A tab with a null
                            // menuNumId never matches and always gets a new fragment.
                            for (Tab tab : tabs) {
                                boolean need = false;
                                for (BtsHpBaseFragment f : tabAdapter.getFragments()) {
                                    if (tab.menuNumId != null
                                            && tab.menuNumId.equals(f.getTabId())) {
                                        // 已有的Fragment页面 保持原有状态
                                        fragments.add(f);
                                        usedTabs.add(tab);
                                        need = true;
                                        break;
                                    }
                                }
                                if (!need) {
                                    // Created by reflection through the tab class's no-argument
                                    // constructor; if that throws, the loop stops and no later tab
                                    // gets a fragment.
                                    BtsHpBaseFragment f = tab.implKlass.newInstance();
                                    Bundle arg = new Bundle();
                                    arg.putString("menu_num_id", tab.menuNumId);
                                    arg.putString("menu_type", tab.menuType);
                                    arg.putString("link", tab.link);
                                    f.setArguments(arg);
                                    // This tab id is what the reuse check above compares against
                                    // on the next update.
                                    f.setTabId(tab.menuNumId);
                                    fragments.add(f);
                                    usedTabs.add(tab);
                                }
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        }
                        tabAdapter.setTabs(tabs);
                        // Computed before selectInitialTab runs, so it still sees the current
                        // firstLoad; the flag is true when the chosen starting position is 0.
                        tabAdapter.setFirstTabDefault(getInitialTabPosition(usedTabs) == 0);
                        tabAdapter.setFragments(fragments);
                        // Runs after the adapter has its new fragments, so the pager sees the new
                        // count before the tab view is updated and a tab is selected.
                        tabAdapter.notifyDataSetChanged();
                        tabView.setTabs(usedTabs);
                        selectInitialTab(usedTabs);

                    }
                });
    }

    /**
     * Makes the same choice as selectInitialTab without posting anything: both addresses set gives
     * the passenger tab, a first load with no role change gives the layout's default for usedTabs,
     * and any other case gives 0. For example, a later update with no addresses returns 0.
     */
    private int getInitialTabPosition(ArrayList<Tab> usedTabs) {
        if (null != Address.getFromAddressFromExpressStore() &&
                null != Address.getToAddressFromExpressStore()) {
            return tabView.getTabLayout().getPsgTabPosition();
        }
        if (firstLoad && !roleChanged) {
            return tabView.getTabLayout().getDefaultTabPosition(usedTabs);
        }
        return 0;
    }

    /**
     * The switch is posted, so it runs on a later main-thread pass after this update has finished.
     * When both addresses are set, the passenger tab is forced on every tab update; otherwise the
     * default tab is applied only on the first load.
     */
    private void selectInitialTab(ArrayList<Tab> usedTabs) {
        ViewPager viewPager = tabView.getViewPager();
        if (null != Address.getFromAddressFromExpressStore() &&
                null != Address.getToAddressFromExpressStore()) {
            final int position = tabView.getTabLayout().getPsgTabPosition();
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    switchTab(position);
                }
            });
        } else if (firstLoad) {
            final int position = tabView.getTabLayout().getDefaultTabPosition(usedTabs);
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // A role change that arrives before this posted run takes priority, and the
                    // default switch is skipped.
                    if (roleChanged) {
                        return;
                    }
                    switchTab(position);
                }
            });
            // Cleared now rather than inside the Runnable, so a second tab update that arrives
            // before the Runnable runs does not schedule another default switch.
            firstLoad = false;
        }
    }

    /**
     * Moves the pager to index. First, if the view model's tab at that index has a non-empty menu
     * type, that type is passed to TabRoleVm's selector.
     */
    private void switchTab(int index) {
        ViewPager viewPager = tabView.getViewPager();
        // An index at or past the adapter's page count is logged and ignored.
        if (viewPager == null || index >= tabAdapter.getCount()) {
            Logger.getLogger().error("switchTab： viewPager==null 或 index越界");
            return;
        }

        List<Tab> tabs = ((BtsHpTabViewModel)getActivityVM(BtsHpTabViewModel.class)).getTabs().getValue();
        TabRoleVm vm = TabRoleVm.getInstance();
        if (tabs != null && tabs.size() > 0 && vm != null) {
            Tab tab = null;
            try {
                // The view model's list may be shorter than index; then tab stays null, nothing is
                // selected, and the pager still moves.
                tab = tabs.get(index);
            } catch (IndexOutOfBoundsException ie) {
                // do nothing
            }
            if (tab != null && tab.menuType != null &&
                    !TextUtils.isEmpty(tab.menuType)) {
                ((TabRoleVm.TabSelector)vm.getHandler()).select(tab.menuType);
            }
        }
        viewPager.setCurrentItem(index);
    }

    private void observeTabItems() {
        ((BtsHpTabViewModel)getActivityVM(BtsHpTabViewModel.class)).getRoleItems().observe(getFragment(),
                new Observer<LinkedList<BtsHpTabViewModel.RoleItem>>() {
                    @Override
                    public void onChanged(LinkedList<BtsHpTabViewModel.RoleItem> items) {
                        // A null or empty list is ignored, so the role items last shown stay in
                        // place.
                        if (items == null || items.isEmpty()) {
                            return;
                        }
                        tabView.setRoleItems(items);
                    }
                });
    }

    private void observeRole() {
        // Only the passenger tab view shows role info, so other views never observe role data.
        if (!(tabView instanceof BtsHpPsngerTabView)) {
            return;
        }
        ((BtsHpTabViewModel)getActivityVM(BtsHpTabViewModel.class)).getRoleData().observe(getFragment(),
                new Observer<BtsHomeRoleData.RoleInfo>() {
                    @Override
                    public void onChanged(BtsHomeRoleData.RoleInfo role) {
                        // A null role reaches the view only when the user is logged out; while
                        // logged in, a null value is ignored and the last role stays.
                        if (LoginHelperFactory.getInstance().isLogin() && role == null) {
                            return;
                        }
                        ((BtsHpPsngerTabView) tabView).setRoleInfo(role);
                    }
                });
    }

    private void bindScrollView(HpTabPageView tabPageView) {
        HorizontalScrollView scrollView = tabPageView.getHScrollView();
        // Gives the tab layout the view's horizontal scroll view to keep in sync.
        tabPageView.getTabLayout().setSyncHScrollView(scrollView);
    }

    @Override
    protected <TD> TD findChildController(Class<TD> classz) {
        // Only this exact runtime class is answered with this; every other class, subclasses
        // included, goes to the base search.
        if (classz == getClass()) {
            return classz.cast(this);
        }
        return super.findChildController(classz);
    }

    /**
     * Sticky main-thread subscriber. Target role 0 switches to the passenger tab and 1 to the
     * driver tab, and each sets roleChanged; any other value switches nothing. The event is always
     * removed afterwards so it is not delivered again on later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @androidx.annotation.Keep
    public void changeRole(OrderRouteEvents.RoleChangeEvent event) {
        if (event.info.getTargetRole() == 0) {
            // 乘客端
            switchTab(tabView.getTabLayout().getPsgTabPosition());
            roleChanged = true;
        } else if (event.info.getTargetRole() == 1) {
            // 司机端
            switchTab(tabView.getTabLayout().getDrvTabPosition());
            roleChanged = true;
        }
        EventBusHelper.getInstance().removeStickyEvent(event);
    }

    /**
     * Empty override, so this controller dispatches nothing on resume.
     */
    @Override
    protected void dispatchResume() {

    }
}
