/*
 * Callback interface that receives DeviceInfo objects through onDeviceInfo.
 */
package com.elvera.obdlib.listener;

import com.elvera.obdlib.bean.DeviceInfo;

public interface OnDeviceInfoListener {
    void onDeviceInfo(DeviceInfo deviceInfo);
}
