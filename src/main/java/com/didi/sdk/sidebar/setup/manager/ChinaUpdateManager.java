/*
 * Registers an empty UpdateManager subclass as that service's provider, inheriting all behavior.
 */
package com.didi.sdk.sidebar.setup.manager;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(UpdateManager.class)
public class ChinaUpdateManager extends UpdateManager{

}
