// Stand-in for the SDK's hook of the main screen for a common product
// (com.didi.sdk.spi.IMainActivityCommonProductWizardDelegate): a module registers one with
// @ServiceProvider and hears when the main screen is created and when the app comes back to the
// foreground, with the last known location (null when there is none).
package com.didi.sdk.spi;

import android.content.Context;

import com.didi.sdk.map.ILocation;

public interface IMainActivityCommonProductWizardDelegate {

    void handleBackToForeground(Context context, ILocation lastAvailableLocation);

    void onActivityCreate(Context context, ILocation lastAvailableLocation);
}
