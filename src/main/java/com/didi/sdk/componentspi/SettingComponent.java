/*
 * Registered through SPI as the settings provider, it hands callers the SettingFragmentImpl class
 * so they can create the settings fragment themselves.
 */
package com.didi.sdk.componentspi;

import com.didi.sdk.component.protocol.ISettingComponent;
import com.didi.sdk.sidebar.setup.AbsSettingFragment;
import com.didi.sdk.sidebar.setup.setting.SettingFragmentImpl;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(ISettingComponent.class)
public class SettingComponent implements ISettingComponent {
    @Override
    public Class<? extends AbsSettingFragment> getFragmentClass() {
        return SettingFragmentImpl.class;
    }
}
