package com.didi.sdk.app;

import com.didi.sdk.app.delegate.BusinessSwitcher;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the registered BusinessSwitchers whether the home tabs may switch.
 */
public class BusinessSwitcherImpl {

    private static final BusinessSwitcherImpl INSTANCE = new BusinessSwitcherImpl();

    private List<BusinessSwitcher> switchers;

    private BusinessSwitcherImpl() {
    }

    public static BusinessSwitcherImpl getInstance() {
        return INSTANCE;
    }

    /**
     * True when every registered switcher lets it happen, so with none registered the switch is
     * free. The switchers are loaded on the first call.
     */
    public boolean switchBusiness(String bizFrom, String bizTo) {
        for (BusinessSwitcher switcher : switchers()) {
            if (!switcher.switchBusiness(bizFrom, bizTo)) {
                return false;
            }
        }
        return true;
    }

    private synchronized List<BusinessSwitcher> switchers() {
        if (switchers == null) {
            switchers = new ArrayList<>();
            for (BusinessSwitcher switcher : ServiceLoader.load(BusinessSwitcher.class)) {
                switchers.add(switcher);
            }
        }
        return switchers;
    }
}
