/*
 * Passenger-count picker data: bounds, a total, the per-type items from BtsPassengerNumInfo, and
 * the selected counts keyed by its type codes. This map and the pregnant flag are exactly what
 * BtsPassengerNumInfo.getPsgNumRequest takes.
 */
package com.didi.theonebts.business.order.publish.api.picker;

import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import com.didi.hotpatch.Hack;

import java.util.List;

/**
 * 乘客人数选择器实体
 */

public class PsgNumPickerModel extends PickerContract.PickerModel {

    public int minNumber;
    public int maxNumber;

    /**
     * Starts false; nothing here sets it.
     */
    public boolean enabled = false;
    public int totalNumber;
    
    public String tips;

    /**
     * 乘客选择种类
     */
    @Nullable
    public List<BtsPassengerNumInfo.BtsNumberItem> numberItems;

    /**
     * selectedTypes and selectedNumbers are separate fields that are not kept in sync here; either
     * may be null.
     */
    @Nullable
    public List<Integer> selectedTypes;

    // 各乘客类别对应的人数
    @Nullable
    public SparseIntArray selectedNumbers;

    // 是否孕妇
    public boolean pregnant;

    // 详情页(邀请)使用的人数选择配置
    /** 是否按乘客种类(numberItems)选择 */
    public boolean detailMode;
    /** 人数的单位文案资源 */
    public int labelRes;
    /** 可选的人数, 非detailMode时使用 */
    @Nullable
    public List<Integer> numbers;
    /**
     * confirmText and maxNumAlert may be null.
     */
    @Nullable
    public String confirmText;
    /** 超过最大人数时的提示 */
    @Nullable
    public String maxNumAlert;

    public PsgNumPickerModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
