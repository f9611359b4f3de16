/*
 * Abstract base for home page children. It declares the events the home container pushes in
 * (address, location, refresh, yellow-bar click, reset, role, page, return home). Login and logout
 * are routed to onRoleChanged and onStateReset. Show, hide, resume and pause each log a status
 * tagged with the subclass role, and resume and pause also fire fragment-resumed and
 * fragment-paused events.
 */
package com.didi.theonebts.business.main.fragment;

import com.didi.carmate.common.base.ui.BtsBaseFragment;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.location.DIDILocation;
import com.didichuxing.omega.sdk.Omega;

public abstract class BtsHomeChildFragment extends BtsBaseFragment {

    public boolean showing = false;

    public abstract void onAddressChanged(Address address);

    public abstract void onLocationChanged(DIDILocation location);

    public abstract void onRefresh();

    public abstract void onYellowBarClick();

    public abstract void onStateReset();

    public abstract void onRoleChanged(boolean isDriver);

    public abstract void onPageChanged(int page);

    public abstract void onReturnToHome();

    /**
     * 登录状态变化，同onRoleChanged
     */
    public void onLoginResult(boolean login) {
        // The login flag is passed through as isDriver, so onLoginResult(true) calls
        // onRoleChanged(true).
        onRoleChanged(login);
    }

    /**
     * 退出登录，同onStateReset
     */
    public void onLogoutReset() {
        onStateReset();
    }

    public void onReset() {
    }

    public void onShow(boolean isPageChanged) {
        logStatus("onShow");
    }

    public void onHide() {
        logStatus("onHide");
    }

    @Override
    public void refreshOperation() {
        logStatus("onFragmentResume");
        // The resumed event fires before the superclass refresh runs.
        Omega.fireFragmentResumed(this);
        super.refreshOperation();
    }

    public void onFragmentPause() {
        logStatus("onFragmentPause");
        Omega.fireFragmentPaused(this);
    }

    public void logStatus(String status) {
        // Any subclass other than the passenger and driver fragments is tagged "service". For
        // example, BtsEntranceServiceFragment logs "child = service".
        String childTag = "service";
        if (this instanceof BtsEntrancePsgFragment) {
            childTag = "psg";
        } else if (this instanceof BtsEntranceDriverFragment) {
            childTag = "driver";
        }
        LogUtils2.debug("BtsHomeChildFragment status -->" + status + ";child = " + childTag);
    }
}
