/*
 * Registers as the IMultiLocaleComponent provider; each createHelper call returns a new
 * MultiLocaleHelperImpl instance rather than a shared one.
 */
package com.didi.sdk.sidebar.setup.multilocale;

import com.didi.sdk.component.protocol.IMultiLocaleComponent;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleHelper;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(IMultiLocaleComponent.class)
public class MultiLocaleComponent implements IMultiLocaleComponent {
    @Override
    public MultiLocaleHelper createHelper() {
        return new MultiLocaleHelperImpl();
    }
}
