/*
 * Keeps one tooltip at a time on the publish screen and records which tip is current. Each show
 * method first checks store or preference state, mostly through canShowTip. It then calls
 * dismissTip to close the previous tooltip before showing its own, and records the tip and its
 * shown counter. The count tip differs: it shows the publish controller's guide and keeps no
 * tooltip. Clicks on a tooltip and dismissIfShowing both go through dismissTip, which resets the
 * current tip.
 */
package com.didi.theonebts.business.order.publish.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.GuideTooltip;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.LogUtils;
import com.didi.carmate.publish.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.BtsNewNoteInfo;
import com.didi.theonebts.business.order.publish.model.BtsOrderPrice;
import com.didi.theonebts.business.order.publish.picker.other.BtsMessagePickerData;
import com.didi.theonebts.business.order.publish.store.BtsPubPrefs;
import com.didi.theonebts.business.order.publish.store.BtsPubPsgStore;

public class PassengerTipController {

    /**
     * Tip ids stored in currentTip and blockedTip; STATE_NONE (0) means no tip is recorded.
     */
    public static final int TIP_STATION = 1;
    public static final int TIP_PRICE = 2;
    public static final int TIP_FEE = 3;
    public static final int TIP_COUNT = 4;
    public static final int TIP_INSURANCE = 5;

    private static final int STATE_NONE = 0;

    /**
     * The tooltip now on screen, or null after dismissTip; the count tip never sets it.
     */
    public GuideTooltip tipView = null;
    private int currentTip = STATE_NONE;
    private int blockedTip = -1; // -1: no tip blocked

    private boolean isPassenger;

    public PassengerTipController(boolean isPassenger) {
        this.isPassenger = isPassenger;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private SafeClickListener dismissListener = new SafeClickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onViewClick(View v) {
            dismissTip();
        }
    };

    /**
     * Does nothing when no tooltip exists, so the count tip, which has none, is not closed here.
     */
    public void dismissIfShowing(int tip) {
        if (tipView != null && tip == currentTip) {
            LogUtils.debug(getLogTag(), "@showing_" + currentTip + " disappear");
            dismissTip();
        }
    }

    /**
     * Resets currentTip even when no tooltip exists. For the fee tip, it also clears the store's
     * showing flag that showFeeTip set.
     */
    public void dismissTip() {
        LogUtils.info(getLogTag(), "@guideViewDismiss tip= " + currentTip);
        switch (currentTip) {
            case TIP_FEE:
                BtsPubPsgStore.getInstance().setShowingFeeTips(false);
                break;
        }
        if (tipView != null) {
            tipView.dismiss();
            tipView = null;
        }
        currentTip = STATE_NONE;
    }

    /**
     * Skips when the store has no extra info, when the high-speed tip was already shown, or when
     * canShowTip refuses. The stored count caps how often it appears: with feeTipShowTimes 3,
     * counts 0, 1 and 2 let it show and store 1, 2 and 3, and at 3 it stops. Direction is 3 when
     * loop is supported, else 1.
     */
    public void showFeeTip(Context context, final PassengerPublishController publishController) {
        BtsMessagePickerData.BtsExtraInfo extraInfo = BtsPubPsgStore.getInstance().getExtraInfo();
        if (extraInfo == null || BtsPubPsgStore.getInstance().hasShownHighSpeedTip() || !canShowTip(TIP_FEE)) {
            return;
        }
        int maxCount = BtsPubPsgStore.getInstance().getMaxCount(context);
        if (maxCount >= extraInfo.feeTipShowTimes) {
            return;
        }
        dismissTip();
        int direction = BtsPubPsgStore.getInstance().supportsLoop() ? 3 : 1;
        tipView = new GuideTooltip.Builder(context).setText(ResourceStrings.getString(R.string.bts_passenger_publish_fee_tip)).setStyle(2).setDirection(direction)
                .setAutoDismiss(true).setOutsideTouchable(false).setTarget(publishController.findView(7, "")).setShowArrow(true)
                .setOnClickListener(dismissListener).build();

        tipView.show();
        BtsPubPsgStore.getInstance().setShowingFeeTips(true);
        BtsPubPsgStore.getInstance().markHighSpeedTipShown();
        // dismissTip above reset currentTip, so this normally records the fee tip and raises the
        // stored count.
        if (currentTip == STATE_NONE) {
            currentTip = TIP_FEE;
            BtsPubPsgStore.getInstance().setDefaultCount(context, maxCount + 1);
        }
    }

    /**
     * The store's added price is seeded with the default when none is set yet and the default is
     * positive, even if no bubble is shown. The bubble appears only when the price data asks for
     * it, and the thank-tip mark then stops it from showing again.
     */
    public void showPriceBubble(BtsOrderPrice orderPrice, Context context,
            final PassengerPublishController publishController) {
        if (BtsPubPsgStore.getInstance().hasShownThankTip() || !canShowTip(TIP_PRICE)) {
            return;
        }
        int price = BtsPubPsgStore.getInstance().getAddedPrice();
        if (orderPrice.defaultAddPrice > 0 && price <= 0) {
            BtsPubPsgStore.getInstance().setAddedPrice(orderPrice.defaultAddPrice);
        }
        if (orderPrice.showBubble) {
            dismissTip();
            tipView = new GuideTooltip.Builder(context).setText(orderPrice.priceBubbleText).setStyle(2).setDirection(3)
                    .setAutoDismiss(true).setOutsideTouchable(false).setTarget(publishController.findView(9, "")).setOnClickListener(dismissListener)
                    .build();
            tipView.show();
            currentTip = TIP_PRICE;
            BtsPubPsgStore.getInstance().markThankTipShown();
        }
    }

    /**
     * Shows the guide while the preference still asks for it and the shown count is below
     * showTimes; with showTimes 2 it appears at counts 0 and 1. A click hides the guide, clears
     * currentTip and turns the preference off. Since tipView stays null, canShowTip still treats
     * the controller as idle for other tips.
     */
    public void showCountTip(final Context context, final PassengerPublishController publishController, int showTimes) {
        if (BtsPubPrefs.getInstance(context).isPubPriceGuideNeedShow()
                && canShowTip(TIP_COUNT)) {
            int showCount = BtsPubPrefs.getInstance(context).getPubPriceGuideShownTimes();
            if (showCount < showTimes) {
                dismissTip();
                publishController.showGuide(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override

                    public void onClick(View v) {
                        currentTip = STATE_NONE;
                        publishController.hideGuide();
                        BtsPubPrefs.getInstance(context).setPubPriceGuideNeedShow(false);
                    }
                });
                BtsPubPrefs.getInstance(context).setPubPriceGuideShownTimes(showCount + 1);

                currentTip = TIP_COUNT;
            }
        }
    }

    /**
     * An insurance tooltip already held is reused. Otherwise step 4 of the publish controller's
     * guide supplies the builder, and a null result stops here. The store's text is used unless it
     * is empty, in which case the resource default is used. The tip is shown only when it is not
     * already showing.
     */
    public void showInsuranceTip(Context context, final PassengerPublishController publishController) {
        if (tipView == null || currentTip != TIP_INSURANCE) {
            GuideTooltip.Builder tooltip = publishController.createGuideStep(new GuideTooltip.Builder(context), 4);
            if (tooltip == null) {
                return;
            }
            String tip = BtsPubPsgStore.getInstance().getInsuranceTips();
            String text = TextUtils.isEmpty(tip) ? ResourceStrings.getString(R.string.bts_insurance_psgnum_change_tips) : tip;
            dismissTip();
            tipView = tooltip.setText(text).setStyle(2).setDirection(3).setAutoDismiss(true)
                    .setOutsideTouchable(false).setOnClickListener(dismissListener).build();
        }

        if (tipView != null && !tipView.isShowing()) {
            tipView.show();
            currentTip = TIP_INSURANCE;
        }
    }

    /**
     * The note is picked by how many times the station tip has been shown, and an empty message
     * leaves the current tip untouched. When the store allows station tips, an existing station
     * tooltip is reused, and the counter goes up only when the tip is actually shown. Otherwise, a
     * station tip on screen is dismissed.
     */
    public void showStationNote(Context context, View stationView, BtsNewNoteInfo stationNote) {
        int shownTime = BtsPubPrefs.getInstance(context).getStationTipShownTimes();
        BtsNewNoteInfo.BtsNewRichInfo stationInfo = stationNote.getNoteInfo(shownTime);
        if (stationInfo == null || TextUtils.isEmpty(stationInfo.message)) {
            return;
        }
        if (BtsPubPsgStore.getInstance().shouldShowStationTips()) {
            if (tipView == null || currentTip != TIP_STATION) {
                dismissTip();
                tipView = new GuideTooltip.Builder(context).setRichInfo(stationInfo).setStyle(0).setDirection(1)
                        .setAutoDismiss(true).setOutsideTouchable(false).setShowArrow(true).setTarget(stationView)
                        .setOnClickListener(dismissListener).build();
            }
            if (!tipView.isShowing()) {
                tipView.show();
                currentTip = TIP_STATION;
                BtsPubPrefs.getInstance(context).setStationTipShownTimes(shownTime + 1);
                LogUtils.info(getLogTag(), "@showStationTips msg=" + stationInfo.message);
                BtsPubPsgStore.getInstance().markStationTipsShown();
            }
        } else {
            if (TIP_STATION == currentTip) {
                dismissTip();
                LogUtils.debug(getLogTag(), "@showStationTips disappear");
            }
        }
    }

    /**
     * With no blocked tip (-1): if currentTip is TIP_PRICE with a tooltip and the tip asked for is
     * TIP_FEE, idle is false and it refuses. With currentTip 0, it allows TIP_FEE as long as the
     * store reports being in the activity. Asking for the tip that is already current always
     * fails.
     */
    public boolean canShowTip(int tip) {
        boolean idle = tipView == null || currentTip == STATE_NONE || tip == blockedTip;
        return idle && currentTip != blockedTip && currentTip != tip && !BtsPubPsgStore.getInstance().isNotInActivity();
    }

    public void setBlockedTip(int tip) {
        blockedTip = tip;
    }

    /**
     * The tag is chosen by the passenger flag given to the constructor.
     */
    private String getLogTag() {
        return isPassenger ? "BtsPubPsgFragment" : "BtsPubDrvActivity";
    }

}
