/*
 * Starts reverse geocoding of the last known location through ReverseLocationStore both when the
 * activity is created and when the app returns to the foreground. Both entry points share one
 * private path, which does nothing when no location is available.
 */
package com.didi.sdk.app.delegate;

import android.content.Context;

import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.spi.IMainActivityCommonProductWizardDelegate;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(IMainActivityCommonProductWizardDelegate.class)
public class MainActivityCommonProductWizardDelegate implements IMainActivityCommonProductWizardDelegate {

    @Override
    public void handleBackToForeground(Context context, ILocation mLastAvailableLocation) {
        reverseLocate(context, mLastAvailableLocation);
    }

    @Override
    public void onActivityCreate(Context context, ILocation mLastAvailableLocation) {
        reverseLocate(context, mLastAvailableLocation);
    }


    /**
     * The 256 and key arguments are passed unchanged to reverseLocAddress; the context and
     * location come straight from the caller.
     */
    private void reverseLocate(Context context, ILocation mLastAvailableLocation) {
        // 启用反向定位
        if (mLastAvailableLocation != null) {
            ReverseLocationStore.getsInstance().reverseLocAddress(context
                    , mLastAvailableLocation
                    , 256
                    , "YOUR_MAP_API_KEY");
        }
    }


}
