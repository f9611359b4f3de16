package com.didi.sdk.component.protocol;

import com.didi.sdk.sidebar.setup.AbsSettingFragment;

/**
 * The settings component, obtained through the service-provider lookup: the settings page's
 * class, for the caller to open. SettingComponent is the provider.
 */
public interface ISettingComponent {

    Class<? extends AbsSettingFragment> getFragmentClass();
}
