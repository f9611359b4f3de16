/*
 * Adds trace reporting on top of BtsFeatPackDC while keeping the parent's behavior. It overrides
 * lifecycle, render and half-style hooks, and wraps the parent's bottom-bar and card-price
 * listeners so each runs the parent listener first and then reports an event through
 * Logger.getTracer(). Most reports are passed to AsyncTaskUtils.execute, read the package model
 * from getStore(), and return without reporting when the model or its packingInfo is null. The
 * only timing state is resumeTime, set on resume and used to compute stay time when the half style
 * changes.
 */
package com.didi.carmate.detail.ft;

import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.base.m.m.BtsTracer;
import com.didi.carmate.detail.cm.TrafficVm;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;
import com.didi.carmate.detail.pre.pack.v.v.BtsPackBottomBar;
import com.didi.carmate.detail.pre.pack.v.v.BtsPackCardView;
import com.didi.carmate.framework.async.AsyncTaskUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;

public class BtsFeatPackDCTraceImpl extends BtsFeatPackDC {

    /**
     * Millisecond timestamp of the last onResume; traceStayTime subtracts it from the current
     * time, e.g. resume at 1000 and a style change at 4500 reports stay_time 3500.
     */
    private long resumeTime;
    /**
     * Chooses the branch in createAlphaClickListener: false reports the card-show event, true
     * reports the invite-show event; as a private field it starts at false.
     */
    private boolean isListMode;

    public BtsFeatPackDCTraceImpl(DetailContext context, BackListener backListener) {
        super(context, backListener);
    }

    @Override
    public void onResume() {
        // Stamped before delegating, so stay time counts from the start of resume handling.
        resumeTime = System.currentTimeMillis();
        super.onResume();
    }

    @Override
    protected void onViewCreated(View view) {
        // The parent must build the view first; after that, the route-condition LiveData of the
        // activity-scoped TrafficVm is observed with this as lifecycle owner, so each true
        // emission reports a show event.
        super.onViewCreated(view);

        //used to trace
        bindViews().getRouteConditionVisible().observe(this, this::traceRouteConditionShow);
    }

    private void traceRouteConditionShow(Boolean aBoolean) {
        // A false emission reports nothing, so only transitions to visible are traced.
        if (aBoolean) {
            traceRouteConditionClick(new BtsTracer().setEventId("beat_d_route_conditon_sw"));
        }
    }

    private TrafficVm bindViews() {
        // Scoped to the activity, so this is the same TrafficVm instance other components of that
        // activity get.
        return ViewModelProviders.of(getActivity2()).get(TrafficVm.class);
    }

    @Override
    public void onRender(BtsPackDetailModel model, boolean hasPrice) {
        super.onRender(model, hasPrice);

        // With a price the invite-show event is reported directly; without one, the isListMode
        // check decides which show event goes out.
        if (hasPrice) {
            checkAndClose();
        } else {
            createAlphaClickListener();
        }
    }

    private void createAlphaClickListener() {
        if (!isListMode) {
            handleInvite();
        } else {
            checkAndClose();
        }
    }

    /**
     * The alt flag is not read here; the call repeats the no-price branch of onRender.
     */
    @Override
    protected void setAltRoute(boolean alt) {
        //setAltRoute后，需要重走一遍
        createAlphaClickListener();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void checkAndClose() {
        // Passes the report to AsyncTaskUtils.execute instead of building it inline.
        AsyncTaskUtils.execute(this::onBackClick);
    }

    private void onBackClick() {
        // Several fields below come from packingInfo, so the event is skipped entirely when it or
        // the model is missing.
        if (getStore().getModel() == null || getStore().getModel().packingInfo == null) {
            return;
        }

        Logger.getTracer().newEvent("beat_d_package_invite_sw").add("package_id", getStore().getPackageId()).add("route_id", getStore().getRouteId()).add("orders", getStore().getModel().cardListToString())
                .add("way_similar", getStore().getModel().packingInfo.bywayDegree).add("package_price", doInvite()).add("trace_id", getStore().getModel().traceId)
                .add("page_status", getStore().getModel().packingInfo.status).add("from_source", getStore().getPageParams().fromSource).report();
    }

    private void handleInvite() {
        // Passes the card-show report to AsyncTaskUtils.execute.
        AsyncTaskUtils.execute(this::needSafeConfirm);
    }

    private void needSafeConfirm() {
        // Same fields as the invite-show event in onBackClick, only the event id differs; skipped
        // without model or packingInfo.
        if (getStore().getModel() == null || getStore().getModel().packingInfo == null) {
            return;
        }

        Logger.getTracer().newEvent("beat_d_package_card_sw").add("package_id", getStore().getPackageId()).add("route_id", getStore().getRouteId()).add("orders", getStore().getModel().cardListToString())
                .add("way_similar", getStore().getModel().packingInfo.bywayDegree).add("package_price", doInvite()).add("trace_id", getStore().getModel().traceId)
                .add("page_status", getStore().getModel().packingInfo.status).add("from_source", getStore().getPageParams().fromSource).report();
    }

    /**
     * Returns the package display price, or null when the store, model, packingInfo or price is
     * null, so callers can add it to a report without their own checks.
     */
    private String doInvite() {
        if (getStore() == null || getStore().getModel() == null || getStore().getModel().packingInfo == null || getStore().getModel().packingInfo.price == null) {
            return null;
        }
        return getStore().getModel().packingInfo.price.displayPrice;
    }

    @Override
    protected void onHalfStyleChanged(boolean halfStyle) {
        AsyncTaskUtils.execute(() -> traceStayTime(halfStyle));

    }

    private void traceStayTime(boolean halfStyle) {
        BtsPackDetailModel model = getStore().getModel();
        if (model == null || model.packingInfo == null) {
            return;
        }
        // current_page is "320" when halfStyle is true and "320_1" otherwise; stay_time is
        // measured from the last onResume.
        Logger.getTracer().newEvent("beat_d_package_invite_time_sw").add("stay_time", System.currentTimeMillis() - resumeTime).add("current_page", halfStyle ? "320" : "320_1")
                .add("orders", model.cardListToString()).add("route_id", getStore().getRouteId()).add("page_status", model.packingInfo.status).add("package_id", getStore().getPackageId())
                .add("from_source", getStore().getPageParams().fromSource).report();
    }

    @Override
    protected BtsPackBottomBar.OnBottomClickListener createBottomClickListener() {
        // The parent's listener is captured once; the returned lambda runs it first, then reports
        // the invite click, and tolerates a null parent listener.
        BtsPackBottomBar.OnBottomClickListener listener = super.createBottomClickListener();
        return (ac) -> onBottomBarClick(listener, ac);
    }

    private void onBottomBarClick(BtsPackBottomBar.OnBottomClickListener listener, BtsUserAction ac) {
        if (listener != null) {
            listener.onBottomClick(ac);
        }
        traceCardInviteClick();
    }

    @Override
    protected BtsPackCardView.PriceListener createCardListener() {
        // Both callbacks of the returned listener delegate to the parent's listener when present
        // and then report a price click.
        BtsPackCardView.PriceListener listener = super.createCardListener();

        return new BtsPackCardView.PriceListener() {
            @Override
            public void onCardPriceChanged(BtsPackDetailModel.PackCard packCard, BtsDisplayPrice priceAction) {
                if (listener != null) {
                    listener.onCardPriceChanged(packCard, priceAction);
                }
                onCardPriceClick(packCard, priceAction);
            }

            @Override
            public void onPriceChanged(BtsDisplayPrice priceAction) {
                if (listener != null) {
                    listener.onPriceChanged(priceAction);
                }

                onPriceClick(priceAction);
            }
        };
    }

    private void onPriceClick(BtsDisplayPrice priceAction) {
        // Passes the price-click report to AsyncTaskUtils.execute.
        AsyncTaskUtils.execute(() -> tracePriceClick(priceAction));
    }

    private void tracePriceClick(BtsDisplayPrice priceAction) {
        // Needs only the model, not packingInfo; a null priceAction reports a null package_price.
        if (getStore() == null || getStore().getModel() == null) {
            return;
        }
        Logger.getTracer().newEvent("beat_d_package_price_ck").add("route_id", getStore().getRouteId()).add("package_id", getStore().getPackageId())
                .add("orders", getStore().getModel().cardListToString()).add("package_price", priceAction == null ? null : priceAction.displayPrice)
                .report();
    }

    /**
     * Runs directly rather than through AsyncTaskUtils; order_id is null when the card or its
     * orderInfo is null.
     */
    private void onCardPriceClick(BtsPackDetailModel.PackCard packCard, BtsDisplayPrice priceAction) {
        String orderId = packCard != null && packCard.orderInfo != null ? packCard.orderInfo.id : null;
        Logger.getTracer().newEvent("beat_d_package_card_price_ck").add("route_id", getStore().getRouteId()).add("package_id", getStore().getPackageId())
                .add("package_price", priceAction != null ? priceAction.displayPrice : null).add("order_id", orderId).report();
    }

    /**
     * Builds on the event carried by argsBundle; invite id, state and byway degree are added only
     * when a card found by the bundle's order id has inviteInfo, and current_page is fixed at
     * "320_1".
     */
    private void traceInviteRecall(BtsTracer argsBundle) {
        if (getStore() == null || getStore().getModel() == null) {
            return;
        }

        String orderId = argsBundle.getOrderId();
        BtsPackDetailModel.PackCard card = getStore().getModel().getPackCardById(orderId);
        TraceEventAdder adder = argsBundle.createTrace().add("route_id", getStore().getRouteId()).add("order_id", orderId);
        if (card != null && card.inviteInfo != null) {
            adder.add("invite_id", card.inviteInfo.id).add("invite_state", card.inviteInfo.status).add("way_similar", card.inviteInfo.bywayDegree);
        }
        adder.add("trace_id", getStore().getModel().traceId).add("package_id", getStore().getPackageId()).add("current_page", "320_1").report();
    }

    @Override
    protected void onMsgShown(BtsTracer argsBundle) {
        super.onMsgShown(argsBundle);

        // After the parent has handled the message, nothing is reported without a model; the event
        // id then picks the trace: recall, the two route-condition events, or the bundle's own
        // event reported unchanged.
        if (getStore().getModel() == null) {
            return;
        }

        switch (argsBundle.eventId) {
            case "beat_d_invite_recall_ck":
                traceInviteRecall(argsBundle);
                break;
            case "beat_d_route_condition_ck":
            case "beat_d_route_condition_btn_sw":
                traceRouteConditionClick(argsBundle);
                break;
            default:
                argsBundle.createTrace().report();
        }
    }

    private void traceCardInviteClick() {
        // Passes the card-invite-click report to AsyncTaskUtils.execute.
        AsyncTaskUtils.execute(this::showSafeAlert);
    }

    private void showSafeAlert() {
        // Unlike the show events, this one carries current_page from getCurrentPage instead of
        // page_status.
        if (getStore().getModel() == null || getStore().getModel().packingInfo == null) {
            return;
        }

        Logger.getTracer().newEvent("beat_d_package_card_invite_ck").add("package_id", getStore().getPackageId()).add("route_id", getStore().getRouteId()).add("orders", getStore().getModel().cardListToString()).add("way_similar", getStore().getModel().packingInfo.bywayDegree).add("package_price", doInvite()).add("trace_id", getStore().getModel().traceId).add("current_page", getCurrentPage()).add("from_source", getStore().getPageParams().fromSource).report();
    }

    private void traceRouteConditionClick(BtsTracer argsBundle) {
        // is_first is always "1"; is_invite is added only when the main card has inviteInfo,
        // otherwise the event goes out without it.
        TraceEventAdder adder = argsBundle.createTrace().add("route_id", getStore().getRouteId()).add("order_id", getStore().getOrderId()).add("is_first", "1");
        if (getStore().getModel() == null || getStore().getModel().getMainCard() == null || getStore().getModel().getMainCard().inviteInfo == null) {
            adder.report();
        } else {
            adder.add("is_invite", getStore().getModel().getMainCard().inviteInfo.status).report();
        }
    }
}
