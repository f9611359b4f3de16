package com.didi.sdk.component.protocol;

import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleHelper;

/**
 * Makes the helper that applies the app's language. MultiLocaleComponent is the provider.
 */
public interface IMultiLocaleComponent {
    MultiLocaleHelper createHelper();
}
