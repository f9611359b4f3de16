/*
 * Carries the parameters of a getPrePayNewParams service call: order, chosen channel, coupon,
 * increment amount, type, serial and extra parameters. It also carries an Alipay-installed flag
 * that the constructor fills in itself. Like the other request specs, it returns a fixed service
 * name, the FwEnvironment API base URL and a null path parameter.
 */
package com.didi.carmate.common.pay.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.net.service.ICommonService;
import com.didi.carmate.common.pay.alipay.AlipayHelper;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 与服务器拉路付款请求Request
 */
public class BtsPayRequest implements ServiceSpec<ICommonService> {

    @ParamName(name = "order_id")
    public String orderId;
    /**
     * 支付方式
     */
    @ParamName(name = "select_channel")
    public int payChannel;

    @ParamName(name = "coupon_id")
    public String couponId;

    /**
     * type and serial have no ParamName key, unlike the other parameter fields here.
     */
    public int type;

    public int serial;

    @ParamName(name = "extra_params")
    public String extraParams;

    @ParamName(name = "is_install_alipay")
    public int isAlipayInstall;

    @ParamName(name = "incre_amount")
    public String increase;

    /**
     * @param couponId 优惠券id
     */
    public BtsPayRequest(@Nullable String extraParams, String orderId, int payChannel, int serial,
                         String couponId, String increase, int type) {

        this.orderId = orderId;
        this.payChannel = payChannel;
        this.couponId = couponId;
        this.increase = increase;
        this.type = type;
        this.serial = serial;
        this.extraParams = extraParams;

        // The flag is read from AlipayHelper once, when the request is built, so a request kept
        // and sent later still holds the value from construction time.
        isAlipayInstall = AlipayHelper.isAlipayInstalled();
    }

    @Override
    public String getServiceName() {
        return "getPrePayNewParams";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
