package com.didi.sdk.app;

/**
 * Told after the home screen has switched from one business to another.
 */
public interface IBusinessContextChangedListener {

    void onBusinessContextChanged(BusinessContext oldBizCtx, BusinessContext newBizCtx);
}
