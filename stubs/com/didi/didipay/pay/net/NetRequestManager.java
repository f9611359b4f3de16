/*
 * Stand-in for the DiDi Pay cashier SDK's requests to the cashier server. The cashier's server
 * side is a billing service: every request is answered as failed (error_code 1, "payment service
 * not available") through the event bus, as the real answers come, so nothing is ever paid. Only
 * a test may post a paid answer itself.
 */
package com.didi.didipay.pay.net;

import android.content.Context;

import com.didi.didipay.pay.event.EventBus;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.net.response.DidipayBaseResponse;
import com.didi.didipay.pay.net.response.DidipayCouponInfoResponse;
import com.didi.didipay.pay.net.response.DidipayPayInfoResponse;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;

public final class NetRequestManager {

    public static final int ERROR_UNAVAILABLE = 1;
    public static final String MSG_UNAVAILABLE = "payment service not available";

    private static final NetRequestManager INSTANCE = new NetRequestManager();

    private DDPSDKPayParams payParams;
    private String ticket;

    private NetRequestManager() {
    }

    public static NetRequestManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DDPSDKPayParams params) {
        this.payParams = params;
        this.ticket = params != null ? params.token : null;
        TicketStore.getInstance().setTicket(ticket);
    }

    public DDPSDKPayParams getPayParams() {
        return payParams;
    }

    public String getTicket() {
        return ticket;
    }

    private static <T extends DidipayBaseResponse> T unavailable(T response) {
        response.error_code = ERROR_UNAVAILABLE;
        response.error_msg = MSG_UNAVAILABLE;
        return response;
    }

    /** Answers on "didipay_event_tag_getpayinfo". */
    public void getPayInfo() {
        EventBus.getInstance().post("didipay_event_tag_getpayinfo", unavailable(new DidipayPayInfoResponse()));
    }

    /** Answers on the tag given ("didipay_event_get_coupon_info_main_view" or "..._coupon_view"). */
    public void getCouponInfo(String tag, int page) {
        DidipayCouponInfoResponse response = unavailable(new DidipayCouponInfoResponse());
        EventBus.getInstance().post(tag, response);
    }

    /** Answers on "didipay_event_prepay". */
    public void prepay(String password) {
        EventBus.getInstance().post("didipay_event_prepay", unavailable(new DidipayBaseResponse()));
    }

    /** Answers on "didipay_event_query". */
    public void queryResult() {
        EventBus.getInstance().post("didipay_event_query", unavailable(new DidipayResultInfoResponse()));
    }

    /** Verifies a pay password: answered as failed. */
    public DidipayBaseResponse verifyPassword(String token, String password) {
        return unavailable(new DidipayBaseResponse());
    }
}
