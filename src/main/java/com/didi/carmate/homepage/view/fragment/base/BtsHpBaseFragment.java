/*
 * Base fragment for a homepage tab that drives its page controller from two signals: the
 * user-visible hint and the fragment's resumed state. The page is resumed, op visibility turned on
 * and a tab-switch event reported only when both are true. This happens from whichever of
 * setUserVisibleHint or onResume arrives last. Losing either signal pauses the page and turns op
 * visibility off.
 */
package com.didi.carmate.homepage.view.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.base.ui.BtsBaseOpFragment;
import com.didi.carmate.framework.component.ParentComponentProvider;
import com.didi.carmate.homepage.controller.base.BtsHpTabPageController;
import com.didi.carmate.homepage.controller.child.BtsHpTabController;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.resources.AppResources;

public abstract class BtsHpBaseFragment extends BtsBaseOpFragment implements
        ParentComponentProvider {

    /**
     * Never assigned in this class, and every use checks for null, so a subclass that leaves it
     * unset gets no page callbacks.
     */
    protected BtsHpTabPageController tabPageController;

    /**
     * Keeps the last hint so onResume can act on a hint that arrived while the fragment was not
     * resumed.
     */
    private boolean userVisible;
    private boolean resumed;
    private String tabId;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is discarded; this method always returns the inflated pager
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(AppResources.LayoutIds.bts_hp_pager_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (tabPageController != null) {
            tabPageController.buildDebugString();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // The page resumes here only if the fragment is already resumed; otherwise onResume
        // handles it once it runs.
        if (resumed && isVisibleToUser && tabPageController != null) {
            tabPageController.resumePage();
            setOpVisible(true);
            reportHomePageSwitch();
        }
        // Hiding pauses the page whether or not the fragment is resumed.
        if (!isVisibleToUser && tabPageController != null) {
            tabPageController.pausePage();
            setOpVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        if (tabPageController != null) {
            // A fragment resumed while it is not the visible tab has its controller explicitly put
            // into the paused state.
            if (userVisible) {
                tabPageController.resumePage();
                setOpVisible(true);
                reportHomePageSwitch();
            } else {
                tabPageController.pausePage();
                setOpVisible(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A visible page is paused here; onResume resumes it again.
        resumed = false;
        if (userVisible && tabPageController != null) {
            tabPageController.pausePage();
            setOpVisible(false);
        }
    }

    @Override
    public <T> T findComponent(Class<T> componentClass) {
        // Lookup is delegated entirely to the parent fragment; with no providing parent the result
        // is null.
        if (getParentFragment() != null && getParentFragment() instanceof ParentComponentProvider) {
            ParentComponentProvider componentProvider = (ParentComponentProvider) getParentFragment();
            return componentProvider.findComponent(componentClass);
        }
        return null;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    @Override
    public boolean isOnTop() {
        return userVisible;
    }

    @Override
    protected boolean shouldAttachOp() {
        return false;
    }

    protected abstract int getCurrentTab();

    private void reportHomePageSwitch() {
        // Reported on each transition into visible-and-resumed; r_icon comes from the tab
        // controller that the parent provides.
        Logger.tracker().event("beat_p_home_page_sw")
                .add("current_tab", getCurrentTab())
                .add("r_icon", findComponent(BtsHpTabController.class).isActivityRoot())
                .report();
    }
}
