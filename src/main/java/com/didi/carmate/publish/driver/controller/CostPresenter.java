/*
 * Holds the views of the driver page's cost panel once bind runs and updates them on request;
 * every other method reads these fields, so bind must come first. The publish button forwards to
 * Listener.publish, and updateCost reads the first tier's price from the shared model in
 * DriverPubManager. Each show method hides its view on null input and shows it otherwise.
 */
package com.didi.carmate.publish.driver.controller;

import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.autoinvite.BtsDrvAutoInviteBanner;
import com.didi.carmate.common.widget.autoinvite.model.BtsDrvAutoInviteBannerInfo;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.base.core.PubBasePresenter;
import com.didi.carmate.publish.base.model.BtsPubInsuranceInfo;
import com.didi.carmate.publish.driver.data.DriverPubManager;
import com.didi.carmate.publish.driver.data.DriverPubModel;
import com.didi.carmate.publish.driver.model.BtsPubDriverCalCostInfo;
import com.didi.carmate.publish.widget.BtsInsuranceView;

/**
 * The lower part of the driver's publish page: the auto-invite banner, the channel info, the
 * price, the insurance bar and the publish button.
 */
public class CostPresenter extends PubBasePresenter {

    /**
     * Host callbacks; of these, only publish is called in this class.
     */
    public interface Listener {
        void publish();

        void recalculate();

        void refreshTitle();

        int getPubType();
    }

    private final Listener listener;
    private View root;
    private BtsDrvAutoInviteBanner autoInviteBanner;
    private TextView transView;
    private TextView priceView;
    private BtsInsuranceView insuranceView;
    private TextView button;

    public CostPresenter(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(View root) {
        this.root = root;
        autoInviteBanner = root.findViewById(R.id.bts_pub_driver_auto_invite);
        transView = root.findViewById(R.id.bts_pub_driver_trans);
        priceView = root.findViewById(R.id.bts_pub_driver_price);
        insuranceView = root.findViewById(R.id.bts_pub_driver_insurance);
        button = root.findViewById(R.id.bts_pub_driver_button);
        button.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.publish();
            }
        });
    }

    /**
     * Runs once the page has laid out its views.
     */
    public void runWhenReady(Runnable runnable) {
        // View.post queues the runnable on the UI thread to run later, not inline; root is null
        // until bind has run.
        root.post(runnable);
    }

    /**
     * State 1: nothing to publish yet (the button looks inactive); loading: a price is on its way.
     */
    public void setButtonState(int state, boolean loading) {
        // Active only when state is not 1 and no price is loading: state 2 with loading false
        // activates, while state 1 or any loading deactivates.
        button.setActivated(state != 1 && !loading);
    }

    public void setButtonText(CharSequence text) {
        // Null or empty text keeps the current label, so a missing server text never blanks the
        // button.
        if (text != null && text.length() > 0) {
            button.setText(text);
        }
    }

    public void showCalculating() {
        priceView.setText(R.string.bts_pub_driver_calculating);
    }

    /**
     * Shows the price of the model's last answer.
     */
    public void updateCost(boolean hasRoute, boolean selfProofEdu, boolean haveFriendTip) {
        DriverPubModel model = DriverPubManager.getInstance().getModel();
        BtsPubDriverCalCostInfo info = model != null ? model.getCostInfo() : null;
        // Cleared first so an old price never stays when the new answer has no usable first tier.
        priceView.setText("");
        // Each link is checked in turn: no model, no answer, a null or empty list, or a null price
        // all leave the view empty.
        if (info != null && info.priceInfoList != null && !info.priceInfoList.isEmpty()
                && info.priceInfoList.get(0).price != null) {
            info.priceInfoList.get(0).price.bindView(priceView);
        }
        // The button's active state follows hasRoute here, overriding whatever setButtonState set
        // before.
        button.setActivated(hasRoute);
    }

    public void showTransInfo(BtsPubDriverCalCostInfo.DriverTransInfo info, boolean fromChannel) {
        if (info == null) {
            transView.setVisibility(View.GONE);
            return;
        }
        info.bindView(transView);
        // Collapsed to one line on each show; expandTransInfo lifts the limit.
        transView.setMaxLines(1);
        transView.setVisibility(View.VISIBLE);
    }

    public void expandTransInfo() {
        transView.setMaxLines(Integer.MAX_VALUE);
    }

    public void showAutoInviteBanner(final BtsDrvAutoInviteBannerInfo banner, BtsCommonAddress address, boolean show) {
        if (banner == null || !show) {
            autoInviteBanner.setVisibility(View.GONE);
            return;
        }
        // Data is bound and the listener set before the banner becomes visible, so it is never
        // shown empty.
        autoInviteBanner.bindData(banner);
        autoInviteBanner.setEventListener(new BtsDrvAutoInviteBanner.EventListener() {
            @Override
            public void onCloseClick() {
                autoInviteBanner.setVisibility(View.GONE);
            }

            @Override
            public void onBannerClick() {
                // A banner tap opens the banner's scheme through the dispatcher, using the banner
                // view's context.
                Dispatcher.getInstance().dispatch(autoInviteBanner.getContext(), banner.scheme);
            }
        });
        autoInviteBanner.setVisibility(View.VISIBLE);
    }

    public void showInsurance(BtsPubInsuranceInfo.BtsInsuranceLayerInfo layerInfo, int type, TraceService traceService) {
        if (layerInfo == null) {
            insuranceView.setVisibility(View.GONE);
            return;
        }
        insuranceView.bindInsuranceInfo(layerInfo, type, traceService);
        insuranceView.setVisibility(View.VISIBLE);
    }
}
