// Stand-in for the device-id SDK's source of the UTDID (com.didi.sdk.utdevice.UTDeviceListener).
package com.didi.sdk.utdevice;

import android.content.Context;

public interface UTDeviceListener {

    String getUtdid(Context context);
}
