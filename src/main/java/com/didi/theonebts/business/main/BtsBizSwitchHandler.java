/*
 * Decides whether the app may leave the "galrotra" business for another one, and is registered as
 * a PairChecker service provider. check logs the request and lets a switch within "galrotra"
 * through. For a switch away from it, check either shows a one-button tip dialog through
 * showSwitchTip, which blocks the switch, or sends a click tracking event and allows it.
 * trackBusinessClick reads state from the static BtsEntranceFragment instance and its passenger
 * fragment.
 */
package com.didi.theonebts.business.main;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.api.app.lifecycle.PairChecker;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;
import com.didi.theonebts.business.main.fragment.BtsEntrancePsgFragment;
import com.didi.theonebts.business.main.store.BtsMainFragmentStore;
import com.didi.theonebts.business.main.ui.holder.BtsHomeTopPubHolder;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(PairChecker.class)
public class BtsBizSwitchHandler implements PairChecker {
    public BtsBizSwitchHandler() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns the value for check: true lets the switch go ahead when no dialog can be shown,
     * because there is no live activity or it is not a FragmentActivity. False blocks the switch
     * after the tip dialog is shown.
     */
    private boolean showSwitchTip() {
        Activity activity = AppContext.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return true;
        }

        // Fragments表达dialog的时候只能用V4FragmentActivity
        if (!(activity instanceof FragmentActivity)) {
            return true;
        }

        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        try {
            //可能报异常，忽略
            BtsDialogFactory.showOneButtonDialog(fragmentActivity,
                    ResourceStrings.getString2(R.string.bts_switch_tab_default_text),
                    ResourceStrings.getString2(R.string.bts_switch_tab_default_cancel_btn), null)
                    .show("switch_tip_dialog");
        } catch (Exception e) {
            // A dialog that throws still blocks the switch, the same as one that shows.
            return false;
        }

        return false;
    }

    /**
     * Returns true to allow the switch. Only a "galrotra" fromPkg with a valid main fragment cache
     * can yield false, and then only through showSwitchTip.
     */
    @Override
    public boolean check(String fromPkg, String toBiz) {
        LogUtils2.info("", "BtsBizSwitchHandler switchBusiness-->from: " + fromPkg + ", to: " + toBiz);
        boolean canSwitch = true;

        /*
         * 俩个拼车之间的切换不拦截
         */
        if (TextUtils.equals("galrotra", fromPkg)
                && TextUtils.equals("galrotra", toBiz)) {

            return canSwitch;
        }

        // Only switches away from "galrotra" are checked; any other fromPkg returns true.
        switch (fromPkg) {
            // fromPkg must be non-null here, because switching on a null String throws
            // NullPointerException.
            case "galrotra":
                // With a valid cache, leaving asks the user first. Without one, the switch is only
                // tracked and canSwitch stays true.
                if (BtsMainFragmentStore.isCacheValid()) {
                    canSwitch = showSwitchTip();
                } else {
                    trackBusinessClick(toBiz);
                }
                break;
        }

        return canSwitch;
    }

    /**
     * Sends "beat_p_nova_trip_busi_ck" only when both the static entrance fragment and its
     * passenger fragment exist. Otherwise it returns without tracking anything.
     */
    public void trackBusinessClick(String busiOp) {
        BtsEntranceFragment instance = BtsEntranceFragment.sInstance;
        if (instance == null) {
            return;
        }
        BtsEntrancePsgFragment psgFragment = instance.getPassengerFragment();
        if (psgFragment == null) {
            return;
        }

        boolean isPublish = instance.isPublishShowing();
        OmegaTracker.EventBuilder eventBuilder = OmegaTracker.createEventBuilder("beat_p_nova_trip_busi_ck");
        // page_from is 2 while the publish view is showing, for example, and 1 on the plain home
        // page.
        eventBuilder.putParam("page_from", isPublish ? 2 : 1);
        eventBuilder.putParam("busi_op", busiOp);

        if (isPublish) {
            PublishPriceView publishPriceView = BtsServiceProvider.getService(PublishPriceView.class);
            if (publishPriceView != null) {
                // The builder is handed to the PublishPriceView service, when one is registered,
                // before it is sent.
                publishPriceView.setMapListener(eventBuilder);
            }
        } else {
            BtsHomeTopPubHolder holder = psgFragment.getHolder();
            if (holder != null) {
                // tab_op is 1 when the cross-city tab is not selected and 2 when it is.
                eventBuilder.putParam("tab_op", !holder.crossCitySelected ? 1 : 2);
                eventBuilder.putParam("from_source", holder.startSource);
            }
        }
        // The event is still sent when the holder or service is missing, carrying only page_from
        // and busi_op.
        eventBuilder.send();
    }
}
