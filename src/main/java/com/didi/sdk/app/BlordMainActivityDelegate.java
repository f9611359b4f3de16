package com.didi.sdk.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.base.IMainActivityDelegate;
import com.didi.sdk.app.home.HomeNaviFragment;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.ISidebarComponent;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.home.ITabSelectedListener;
import com.didi.sdk.home.ITitleBarDelegate;
import com.didi.sdk.home.navibar.TabInfo;
import com.didi.sdk.home.reminder.IUnOpenReminderDelegate;
import com.didi.sdk.home.store.HomeTabStore;
import com.didi.sdk.misconfig.store.IUpdateMainTabListener;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.sidebar.AbsSideBar;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen on MainActivity: the title bar, the page of the selected tab and HomeNaviFragment
 * as the tab bar. The tabs come from HomeTabStore, which builds them from the menu configuration
 * (its cache, else the default file in the assets); the page of a tab is the Fragment registered
 * through ServiceProvider(Fragment.class) with the tab's id as alias. A tab that no business
 * registers a page for leaves the content empty. The tab that shows is the current business
 * (BusinessContextManager). The side bar that the ISidebarComponent provider makes is the drawer of
 * the screen: it slides in from the left edge (no control of the title bar opens it).
 */
@ServiceProvider(IMainActivityDelegate.class)
public class BlordMainActivityDelegate implements IMainActivityDelegate {

    /** The stores are process-wide: they are set up once, by the first main screen. */
    private static boolean storesInitialized;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Fragment> pages = new HashMap<>();

    private MainActivity activity;
    private HomeNaviFragment naviFragment;
    private List<TabInfo.TabItemInfo> tabItems;
    private Fragment shownPage;
    private AbsSideBar sideBar;
    private boolean destroyed;

    /**
     * HomeTabStore calls this on the thread of the configuration update, so the tabs are passed on
     * on the main thread.
     */
    private final IUpdateMainTabListener tabUpdateListener = new IUpdateMainTabListener() {
        @Override
        public void onTabUiUpdate(final TabInfo tabInfo, int seqId) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    update(tabInfo);
                }
            });
        }
    };

    @Override
    public void onCreate() {
    }

    @Override
    public int getContentViewLayout() {
        return R.layout.a_home;
    }

    @Override
    public void initUI(MainActivity activity) {
        this.activity = activity;
        naviFragment = (HomeNaviFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.home_navi_fragment);
        naviFragment.setNaviOnSelectedListener(new ITabSelectedListener() {
            @Override
            public void onFirstSelected(int position) {
                showPage(position);
            }
        });

        Context app = activity.getApplicationContext();
        if (!storesInitialized) {
            storesInitialized = true;
            HomeTabStore.getInstance().init(app);
            MisConfigStore.getInstance().init(app);
        }
        // Registering gives the tabs at once when a configuration is already in place; reading the
        // cache brings one in otherwise.
        HomeTabStore.getInstance().registerTabUpdateListener(tabUpdateListener);
        MisConfigStore.getInstance().getMisConfigFromCache();
        hostSideBar();
    }

    /** The host calls createView once, then onShow each time the side bar slides in and onHide when it goes. */
    private void hostSideBar() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.home_drawer);
        ISidebarComponent component = ComponentLoadUtil.getComponent(ISidebarComponent.class);
        if (component == null) {
            return;
        }
        sideBar = component.createNewSideBar();
        ViewGroup panel = (ViewGroup) activity.findViewById(R.id.home_side_bar);
        panel.addView(sideBar.createView(activity, panel));
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                sideBar.onShow();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                sideBar.onHide();
            }
        });
    }

    /**
     * Shows the page of the tab at position and hides the one shown before; each page is made
     * once and kept.
     */
    private void showPage(int position) {
        if (destroyed || tabItems == null || position < 0 || position >= tabItems.size()) {
            return;
        }
        String tabId = tabItems.get(position).getId();
        Fragment page = pages.containsKey(tabId) ? pages.get(tabId)
                : activity.getSupportFragmentManager().findFragmentByTag(tabId);
        if (page == null && !pages.containsKey(tabId)) {
            page = loadPage(tabId);
        }
        pages.put(tabId, page);
        if (page == shownPage) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (shownPage != null) {
            transaction.hide(shownPage);
            shownPage.setUserVisibleHint(false);
        } else {
            for (Fragment restored : fm.getFragments()) {
                if (restored != page && restored.getId() == R.id.main_content) {
                    transaction.hide(restored);
                    restored.setUserVisibleHint(false);
                }
            }
        }
        if (page != null) {
            if (page.isAdded()) {
                transaction.show(page);
            } else {
                transaction.add(R.id.main_content, page, tabId);
            }
            page.setUserVisibleHint(true);
        }
        shownPage = page;
        transaction.commitAllowingStateLoss();
        showBusiness(tabItems.get(position));
    }

    /** The shown tab's business becomes the current one; settings, the side bar and the switches read it. */
    private void showBusiness(TabInfo.TabItemInfo item) {
        BusinessContext context = new BusinessContext();
        context.setBusinessInfo(new BusinessInfo(item.getId(), item.getBusinessIdInt()));
        context.setContext(activity);
        if (sideBar != null) {
            sideBar.setBusinessContext(context);
        }
        BusinessContextManager.getInstance().setCurBusinessContext(context);
    }

    /**
     * The registered Fragment whose ServiceProvider alias is tabId, or null.
     */
    private static Fragment loadPage(String tabId) {
        for (Fragment page : ServiceLoader.load(Fragment.class)) {
            ServiceProvider provider = page.getClass().getAnnotation(ServiceProvider.class);
            if (provider != null && provider.alias().equals(tabId)) {
                return page;
            }
        }
        return null;
    }

    @Override
    public ITitleBarDelegate getTitleBarDelegate() {
        return null;
    }

    @Override
    public IUnOpenReminderDelegate getUnOpenReminderDelegate() {
        return null;
    }

    @Override
    public void onDestory() {
        destroyed = true;
        BusinessContext current = BusinessContextManager.getInstance().getCurBusinessContext();
        if (current != null && current.getContext() == activity) {
            BusinessContextManager.getInstance().setCurBusinessContext(null);
        }
        HomeTabStore.getInstance().unRegisterTabUpdateListener(tabUpdateListener);
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void switchFirstTabItem(int tabID) {
        naviFragment.switchFirstTabItem(tabID);
    }

    /**
     * The tab bar is rebuilt and selects its default tab, which shows that tab's page.
     */
    @Override
    public void update(TabInfo topHost) {
        if (destroyed || topHost == null) {
            return;
        }
        tabItems = topHost.mFirstTabItemsInfo;
        naviFragment.update(topHost);
    }

    @Override
    public void updateTabRedDot(String tabKey, int unreadNum) {
        naviFragment.updateTabRedDot(tabKey, unreadNum);
    }

    @Override
    public void clearTabRedDot() {
        naviFragment.clearTabRedDot();
    }
}
