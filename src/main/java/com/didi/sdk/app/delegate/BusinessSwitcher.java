package com.didi.sdk.app.delegate;

/**
 * Registered through ServiceProvider(BusinessSwitcher.class) by a business that may veto a switch
 * between two home tabs.
 */
public interface BusinessSwitcher {

    /**
     * True lets the switch from bizFrom to bizTo happen.
     */
    boolean switchBusiness(String bizFrom, String bizTo);
}
