package com.didi.didipay.pay.util;

import com.didi.didipay.pay.model.pay.AbsParams;

/**
 * The params of the page now open, as the password view reads them (see PayParamsHolder).
 */
public final class ParamsHolder {

    private static final ParamsHolder INSTANCE = new ParamsHolder();

    private ParamsHolder() {
    }

    public static ParamsHolder getInstance() {
        return INSTANCE;
    }

    public AbsParams getParams() {
        return PayParamsHolder.getInstance().getParams();
    }
}
