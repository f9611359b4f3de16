/*
 * Price-query state for the passenger form, layered on the picker base. applyOrderPrice always
 * starts with resetState, so no field keeps a value from an earlier response. It then copies the
 * new response's fields and indexes each price result's time-limit alert by its model type.
 */
package com.didi.theonebts.business.order.publish.model;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.BtsPriceInfo;
import com.didi.theonebts.business.order.publish.api.picker.BtsPassengerNumInfo;
import com.didi.theonebts.business.order.publish.picker.other.BtsCarpoolPickerData;
import com.didi.theonebts.business.order.publish.picker.other.BtsInsurancePickerData;
import com.didi.theonebts.business.order.publish.picker.other.BtsMessagePickerData;

public class BtsPubPriceState extends BtsPubPickerBase {
    //询价倍率
    public double multiple = 1.0;

    //是否plana标志
    public boolean isPlanA;

    public BtsRichInfo remindTip;

    //询价时人数
    public BtsPassengerNumInfo numberInfo;

    // 加价相关
    public BtsAddPriceConfig addPriceConfig;

    //加价
    public boolean increaseForce;

    public String addMarkUrl;

    //加价标签开启状态
    public boolean addMarkForce;

    public BtsMessagePickerData.BtsExtraInfo extraInfo;

    //顺风车配置
    public BtsCarpoolPickerData.CarpoolControlInfo carpoolControl;

    //保险
    public BtsInsurancePickerData.BtsPubSafeInfo safeInfo;

    public SparseArray<BtsAlertInfo> alertInfos;

    public BtsPubPriceState () {
        // Initial capacity 3; the keys are price result model types.
        alertInfos = new SparseArray<>(3);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void resetState() {
        super.resetState();
        multiple = 1.0;
        isPlanA = false;
        remindTip = null;
        numberInfo = null;
        addPriceConfig = null;
        increaseForce = false;
        // Reset to an empty string, not null, unlike the other object fields.
        addMarkUrl = "";
        addMarkForce = false;
        extraInfo = null;
        carpoolControl = null;
        safeInfo = null;
        alertInfos.clear();
    }

    public void applyOrderPrice(@Nullable BtsOrderPrice order) {
        // Resetting first means a null order leaves every field at its default, for example
        // multiple 1.0 and interval 60.
        resetState();
        if (order != null) {
            // Fills interval and time picker info through the base class before the price fields
            // are copied.
            super.updateLoopResp(order);
            multiple = order.mMultiple;
            interval = order.interval;
            isPlanA = order.isPlanA;
            remindTip = order.remindTip;
            numberInfo = order.numberInfo;
            addPriceConfig = order.addPriceConfig;
            increaseForce = order.increaseForce;
            addMarkUrl = order.addMarkUrl;
            addMarkForce = order.addMarkForce;
            extraInfo = order.extraInfo;
            carpoolControl = order.carpoolControl;
            safeInfo = order.mBtsPubSafeInfo;

            if (order.mNewPrices != null) {
                for (BtsPriceInfo.BtsPriceResult result : order.mNewPrices) {
                    // A later result with the same model type overwrites an earlier one; a null
                    // alert is stored as null under its key.
                    alertInfos.put(result.modelType, result.timeLimitAlertInfo);
                }
            }
        }
    }

}
