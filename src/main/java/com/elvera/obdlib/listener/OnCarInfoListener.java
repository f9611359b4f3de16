/*
 * Callback interface that receives CarInfo objects through onCarInfo.
 */
package com.elvera.obdlib.listener;

import com.elvera.obdlib.bean.CarInfo;

public interface OnCarInfoListener {
    void onCarInfo(CarInfo carInfo);
}
