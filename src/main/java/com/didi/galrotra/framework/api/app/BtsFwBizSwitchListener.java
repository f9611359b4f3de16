/*
 * Answers the host's business-switch question by lazily loading the first PairChecker service and
 * asking it whether switching from bizFrom to bizTo is allowed.
 */
package com.didi.galrotra.framework.api.app;

import com.didi.galrotra.framework.api.app.lifecycle.PairChecker;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.app.delegate.BusinessSwitcher;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(alias = "galrotra", value = BusinessSwitcher.class)
public class BtsFwBizSwitchListener implements BusinessSwitcher {

    private PairChecker checker;

    @Override
    public boolean switchBusiness(String bizFrom, String bizTo) {
        // If loading throws, checker stays null, this call returns false, and the next call tries
        // loading again.
        if (checker == null) {
            ServiceLoader<PairChecker> loader = ServiceLoader.load(PairChecker.class);
            try {
                checker = loader.iterator().next();
            } catch (Exception e) {
                LogUtils2.error("BtsFwHomeFragment @onCreate exception...", e.getCause());
            }
        }
        return checker != null && checker.check(bizFrom, bizTo);
    }
}
