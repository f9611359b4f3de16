/*
 * Page parameters whose page type the caller supplies at construction.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

@Keep
public class DDPSDKCommonPageParams extends DDPSDKPageParams {
    public DDPSDKCommonPageParams(PageType pageType) {
        this.pageType = pageType;
    }
}
