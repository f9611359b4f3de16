package com.didi.sdk.componentspi;

import com.didi.sdk.component.protocol.IAccountComponent;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The IAccountComponent provider. It holds no state.
 */
@ServiceProvider(IAccountComponent.class)
public class AccountComponent implements IAccountComponent {
}
