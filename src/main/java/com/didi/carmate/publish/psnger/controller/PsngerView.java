/*
 * bind must run first: it finds every child view and wires the button to publish. It also wires
 * the price area's switch back to the listener, counted as a user tap that reprices. The other
 * methods assume those views exist. showPriceList keeps the list so that setCarpoolChecked can
 * later select the entry for the chosen way of riding. setButtonText remembers a text that
 * restoreButton brings back after setButtonState has changed the button for a while.
 */
package com.didi.carmate.publish.psnger.controller;

import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.base.controller.PubView;
import com.didi.carmate.publish.base.model.BtsPubInsuranceInfo;
import com.didi.carmate.publish.base.model.BtsPubPriceInfo;
import com.didi.carmate.publish.base.model.BtsPubRichInfo;
import com.didi.carmate.publish.widget.BtsInsuranceView;
import com.didi.carmate.publish.widget.pricearea.BtsPubPriceViewGroup;
import com.didi.carmate.publish.widget.pricearea.PriceAreaView;
import com.didi.carmate.publish.widget.pubarea.PubAreaView;

import java.util.Collections;
import java.util.List;

/**
 * The passenger publish page's view: the areas (route, time, seats), the price area (the prices in
 * their style, with the share-the-car choice), the insurance note and the publish button.
 */
public class PsngerView extends PubView {

    /**
     * Also reports a switch between sharing the car and riding alone, and a change of price style.
     */
    public interface ViewListener extends PubView.ViewListener {
        void onCarpoolSwitch(boolean carpool, boolean isUserClick, boolean calculate);

        void onPriceStyleChanged(int style);
    }

    private final ViewListener listener;
    private View root;
    private PubAreaView areaView;
    private BtsPubPriceViewGroup priceView;
    private TextView tipView;
    private TextView buttonView;
    /**
     * Empty until a price list arrives, so setCarpoolChecked before that selects nothing.
     */
    private List<BtsPubPriceInfo> prices = Collections.emptyList();
    private BtsInsuranceView insuranceView;
    private CharSequence buttonText;

    public PsngerView(ViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(View root) {
        this.root = root;
        areaView = root.findViewById(R.id.bts_pub_psnger_area);
        priceView = root.findViewById(R.id.bts_pub_psnger_price);
        tipView = root.findViewById(R.id.bts_pub_psnger_tip);
        insuranceView = root.findViewById(R.id.bts_pub_psnger_insurance);
        buttonView = root.findViewById(R.id.bts_pub_psnger_button);
        buttonView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.publish();
            }
        });
        priceView.setCarpoolListener(new PriceAreaView.CarpoolListener() {
            @Override
            public void onCarpoolChanged(boolean carpool) {
                // A tap on the switch counts as the user's own and asks for a new price, so both
                // flags are true.
                listener.onCarpoolSwitch(carpool, true, true);
            }
        });
    }

    @Override
    public void setArea(PubAreaView.PubAreaData data, PubAreaView.AreaAdapter adapter) {
        areaView.setup(data, adapter);
    }

    @Override
    public void refreshAreas() {
        areaView.refresh();
    }

    /**
     * Has the same effect as refreshAreas: the whole area view refreshes, not only the route.
     */
    public void refreshRoute() {
        areaView.refresh();
    }

    /**
     * Queues the action to run later on the UI thread through the root view; bind must have set
     * root first.
     */
    public void postAction(Runnable action) {
        root.post(action);
    }

    public void setAreaLoading(int type, boolean loading) {
        areaView.setLoading(type, loading);
    }

    /**
     * The remembered text is what restoreButton shows again, so set it before any setButtonState.
     */
    public void setButtonText(CharSequence text) {
        buttonText = text;
        buttonView.setText(text);
    }

    /**
     * buttonText is left as it was, so restoreButton undoes this temporary label and enables the
     * button.
     */
    @Override
    public void setButtonState(String text, boolean enabled) {
        buttonView.setText(text);
        buttonView.setEnabled(enabled);
    }

    @Override
    public void restoreButton() {
        buttonView.setText(buttonText);
        buttonView.setEnabled(true);
    }

    @Override
    public void resetPrice() {
        priceView.reset();
    }

    public void showLoading() {
        priceView.setNetText(new BtsRichInfo(ResUtils.getString(R.string.bts_pub_psnger_calculating)));
    }

    public void updateInsurance(BtsPubInsuranceInfo.BtsInsuranceLayerInfo layerInfo, int state, TraceService trace) {
        if (layerInfo == null) {
            insuranceView.setVisibility(View.GONE);
        } else {
            insuranceView.setVisibility(View.VISIBLE);
            insuranceView.bindInsuranceInfo(layerInfo, state, trace);
        }
    }

    public void showCostError(int priceStyle, SafeClickListener retry) {
        // The area loading marks are cleared, the error text replaces the prices, and a tap on the
        // price area calls retry.
        areaView.clearLoading();
        priceView.setNetText(new BtsRichInfo(ResUtils.getString(R.string.bts_pub_psnger_price_error)));
        priceView.setClickListener(retry);
    }

    public void showInterceptMsg(int priceStyle, BtsRichInfo msg) {
        // The server's message takes the place of the prices.
        areaView.clearLoading();
        priceView.setNetText(msg);
    }

    /** Shows the prices in their style with the chosen way of riding; showing and tapping are tracked. */
    public void showPriceList(List<BtsPubPriceInfo> prices, boolean carpool, int priceStyle, BtsPubRichInfo bottomInfo,
                              final PriceTrackListener trackListener) {
        // Loading is cleared and the list is stored before the price view is filled, so the
        // selection below can find its entry.
        areaView.clearLoading();
        this.prices = prices;
        priceView.setPriceList(priceStyle, prices, bottomInfo, new PriceAreaView.EventListener() {
            @Override
            public void onPriceShow() {
                trackListener.onPriceShow();
            }

            @Override
            public void onPriceClick() {
                trackListener.onPriceClick();
            }
        });
        // Selects the price for the chosen way; with no match nothing is selected.
        setCarpoolChecked(carpool);
    }

    public void showSingleTip() {
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showSingleTip, which only shows the tip, this also hides it when single is false.
     */
    public void setSingleMode(boolean single) {
        tipView.setVisibility(single ? View.VISIBLE : View.GONE);
    }

    public void setCarpoolChecked(boolean carpool) {
        // Only the first match is selected. E.g. for [alone, shared, shared] with carpool true,
        // the first shared entry's type is selected.
        for (BtsPubPriceInfo price : prices) {
            if (price.isCarpoolPrice() == carpool) {
                priceView.setPriceState(price.priceType, true);
                return;
            }
        }
    }

    public void setPriceStyle(int priceStyle) {
        // Kept only as the price view's tag.
        priceView.setTag(priceStyle);
    }
}
