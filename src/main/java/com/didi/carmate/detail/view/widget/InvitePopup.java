/*
 * Collects an invite inside a popup where a seat-count picker and a message/edit panel share the
 * space, one visible at a time. bindContent decides which view appears first, and the two
 * listeners switch between them. The seat choice is kept in showSeat and numberDetail and then
 * passed to the edit panel or written into the shared BtsInviteCheck. Sending goes to
 * Callback.onInviteSent and other dismisses go to Callback.onClosed, with ignoreDismiss keeping
 * the two apart. Cancels, seat taps and outside taps are reported to OmegaTracker under names
 * chosen by side and isPerNum.
 */
package com.didi.carmate.detail.view.widget;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsDepartureConfig;
import com.didi.carmate.detail.net.model.BtsInviteCheck;
import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.galrotra.detail.view.widget.BtsInviteEditView;
import com.didi.galrotra.detail.view.widget.BtsInviteNumView;

public class InvitePopup extends BasePopupDialog {
    public static final int MODE_LIMIT = 3;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int MODE_TRIPLE = 3;
    public static final int MODE_MAX = 3;

    private Callback callback;
    private BtsInviteEditView inviteEditView;
    private BtsInviteNumView inviteNumView;
    private int source;
    /**
     * Starts true and turns false only when the constructor receives a RouteInfo; it is set
     * independently of isPassengerSide.
     */
    private boolean isDriverSide = true;
    private boolean isPassengerSide;
    private BtsInviteCheck inviteCheck;
    private RouteInfo routeInfo;
    private int showSeat;
    private String numberDetail;
    private String routeId;
    private int inviteType = 0;
    private BtsDepartureConfig departureConfig;
    /**
     * A one-shot flag: it is set when an invite is handed to the callback, and the next dismiss
     * consumes it and skips onClosed.
     */
    private boolean ignoreDismiss = false;

    /**
     * A null inviteCheck leaves showSeat at 0 and numberDetail null here; bindContent later puts
     * an empty BtsInviteCheck in its place.
     */
    public InvitePopup(@NonNull Activity context, BtsInviteCheck inviteCheck, int source,
                       @Nullable RouteInfo routeInfo, boolean isPassengerSide,
                       Callback callback) {
        super(context, false);
        this.source = source;
        this.callback = callback;
        this.isPassengerSide = isPassengerSide;
        if (routeInfo != null) {
            isDriverSide = false;
            this.routeInfo = routeInfo;
        }

        this.inviteCheck = inviteCheck;
        if (inviteCheck != null) {
            this.showSeat = inviteCheck.showSeat;
            this.numberDetail = inviteCheck.numberDetail;
        }
        setHeaderEnabled(false);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private BtsInviteNumView.SeatPickListener numListener = new BtsInviteNumView.SeatPickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onSelect(int number, String numberText) {
            // The pick is kept in the fields either way. If the edit panel is already bound
            // (hasListener), only its seat info is refreshed. Otherwise the pick is written into
            // inviteCheck and the panel is bound for the first time, which is the path taken when
            // the picker was shown first.
            showSeat = number;
            numberDetail = numberText;

            if (inviteEditView.hasListener()) {
                inviteEditView.setSeatInfo(showSeat, numberDetail);
            } else {
                inviteCheck.showSeat = showSeat;
                inviteCheck.numberDetail = numberDetail;
                inviteEditView.bindData(isPassengerSide, inviteCheck, routeInfo,
                        departureConfig, inviteType, editListener);
            }

            ViewUtils2.hide(inviteNumView);
            inviteEditView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancel() {
            // Cancelling the picker goes back to the edit panel if that panel was bound. If the
            // picker was the first screen there is nothing to go back to, so the whole popup is
            // dismissed and onClosed fires.
            if (inviteEditView.hasListener()) {
                ViewUtils2.hide(inviteNumView);
                inviteEditView.setVisibility(View.VISIBLE);
            } else {
                dismiss();
            }

            // The driver side has one event name, while the passenger side is split by
            // routeInfo.isPerNum; a null routeInfo counts as not per-num. The same split is used
            // for the other events below.
            if (isDriverSide) {
                OmegaTracker.forwardEvent("beat_d_ylw_seat_cancle_ck", null);
            } else {
                if (routeInfo != null && routeInfo.isPerNum) {
                    OmegaTracker.forwardEvent("beat_p_ylw_pernum_cancle_ck", null);
                } else {
                    OmegaTracker.forwardEvent("beat_p_ylw_pnum_cancle_ck", null);
                }

            }
        }
    };

    private BtsInviteEditView.InviteListener editListener = new BtsInviteEditView.InviteListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onCancel() {
            if (isDriverSide) {
                OmegaTracker.forwardEvent("beat_d_ylw_addmsg_cancle_ck", null);
            } else {
                if (routeInfo != null && routeInfo.isPerNum) {
                    OmegaTracker.forwardEvent("beat_p_ylw_persure_cancle_ck", null);
                } else {
                    OmegaTracker.forwardEvent("beat_p_ylw_ivtsure_cancle_ck", null);
                }

            }
            dismiss();
        }

        @Override
        public void onCarpoolChanged(boolean isOpen) {

        }

        @Override
        public void onInvite(int seat, String borderMsg, boolean isCarpool, String inviteMsg) {
            if (callback != null) {
                // Set before the callback, so a dismiss that follows the send gives onInviteSent
                // without a trailing onClosed.
                ignoreDismiss = true;
                callback.onInviteSent(inviteCheck, seat, borderMsg, isCarpool, inviteMsg);
            }
        }

        @Override
        public void onSeatClick() {
            // Reopens the picker from the edit panel and passes it the current showSeat. The
            // passenger report uses the routeId from setRouteId, which is null if that was never
            // called.
            boolean isPerNum = routeInfo != null && routeInfo.isPerNum;
            inviteNumView.bind(isDriverSide, isPerNum, inviteCheck.maxSeat, showSeat, numListener);
            inviteNumView.setVisibility(View.VISIBLE);
            inviteEditView.setVisibility(View.GONE);

            if (isPassengerSide) {
                OmegaTracker.createEventBuilder("beat_p_ivt_call_num_ck")
                        .add("from", source)
                        .add("route_d_id", routeId)
                        .add("route_p_id", routeInfo != null ? routeInfo.routeId : null)
                        .add("num", showSeat)
                        .report();
            }
        }
    };

    /**
     * Returns the invite type last given to setInviteType, 0 by default; it only reads the field.
     */
    public int setupDismissListener() {
        return inviteType;
    }

    public void setInviteType(int type) {
        inviteType = type;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    /**
     * inviteType and departureConfig are read when bindData runs, either in bindContent or on the
     * first seat pick, so later changes don't reach a panel that is already bound.
     */
    public void setDepartureConfig(BtsDepartureConfig config) {
        this.departureConfig = config;
    }

    @Override
    protected boolean bindContent(View view) {
        // A missing check is replaced by an empty one, so the field reads below and in both
        // listeners have an object to use.
        if (inviteCheck == null) {
            inviteCheck = new BtsInviteCheck();
        }
        inviteEditView = (BtsInviteEditView) findViewById2(R.id.bts_invite_edit_view);
        inviteNumView = (BtsInviteNumView) findViewById2(R.id.bts_invite_num_view);
        // When there are seats to offer, the picker comes first only off the passenger side with
        // no preset seat. For example, isPassengerSide false with showSeat 0 opens the picker,
        // while showSeat 2 goes straight to the edit panel. With maxSeat 0 or less, no picker is
        // offered.
        if (inviteCheck.maxSeat > 0) {
            if (isPassengerSide || showSeat != 0) {
                inviteEditView.bindData(isPassengerSide, inviteCheck, routeInfo, departureConfig,
                        inviteType, editListener);
                inviteEditView.setVisibility(View.VISIBLE);
            } else {
                boolean isPerNum = routeInfo != null && routeInfo.isPerNum;
                inviteNumView.bind(isDriverSide, isPerNum, inviteCheck.maxSeat, showSeat, numListener);
                inviteNumView.setVisibility(View.VISIBLE);

                if (isDriverSide) {
                    OmegaTracker.forwardEvent("beat_d_ylw_seat_page_sw", null);
                }
            }
        } else {
            ViewUtils2.hide(inviteNumView);
            inviteEditView.bindData(isPassengerSide, inviteCheck, routeInfo, departureConfig,
                    inviteType, editListener);
            inviteEditView.setVisibility(View.VISIBLE);
        }

        return true;
    }

    @Override
    public void onOutsideClick() {
        // The base class handles the outside tap first; this override only adds the side-specific
        // event.
        super.onOutsideClick();
        if (isDriverSide) {
            OmegaTracker.forwardEvent("beat_d_ylw_addmsg_mencen_ck", null);
        } else {
            if (routeInfo != null && routeInfo.isPerNum) {
                OmegaTracker.forwardEvent("beat_p_ylw_pernum_mencen_ck", null);
            } else {
                OmegaTracker.forwardEvent("beat_p_ylw_pnum_mencen_ck", null);
            }

        }
    }

    @Override
    public void dismiss() {
        // The price view is reset on every dismiss, including the one after a send. In that case
        // only the onClosed report is skipped, and the flag is cleared so the next dismiss reports
        // again.
        super.dismiss();
        if (inviteEditView != null) {
            inviteEditView.resetPriceView();
        }
        if (ignoreDismiss) {
            ignoreDismiss = false;
            return;
        }
        if (callback != null) {
            callback.onClosed();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_invite_popup_layout;
    }

    /**
     * 弹窗展示时拦截页面关闭: 先关闭弹窗.
     */
    public boolean interceptFinish() {
        if (isShowing2()) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * While the popup is showing, this steps back from the picker to an already bound edit panel,
     * or dismisses the popup otherwise, and returns true. It returns false when the popup isn't
     * showing.
     */
    public boolean buildContent() {
        if (this.isShowing2()) {
            if (inviteNumView.getVisibility() == View.VISIBLE && inviteEditView.hasListener()) {
                inviteNumView.setVisibility(View.GONE);
                inviteEditView.setVisibility(View.VISIBLE);
            } else {
                dismiss();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isFocusable() {
        // The popup is focusable only below API 23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public interface Callback {
        void onClosed();

        void onInviteSent(BtsInviteCheck model, int seatNum, String numberText,
                          boolean carpoolInvite, String borderText);
    }

    /**
     * Route data for the passenger side; passing one to the constructor is what moves the popup
     * off the driver side. Both addresses start as new Address objects, so callers can fill in
     * their fields without creating them.
     */
    public static class RouteInfo {
        public String routeId;
        public LatLng location;
        public Address fromAddress;
        public Address toAddress;
        public String remark;
        public boolean hasTip;
        public boolean isPerNum;

        public RouteInfo() {
            fromAddress = new Address();
            toAddress = new Address();
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
