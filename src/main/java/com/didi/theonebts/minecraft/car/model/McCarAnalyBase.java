/*
 * Base for analysis rows whose view type is one of three constants. The type is fixed at
 * construction and read through geViewType.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;

public class McCarAnalyBase extends BtsBaseObject {
    public static final int VIEW_TYPE_CAR_VAL = 1;
    public static final int VIEW_TYPE_DRV_RECOMMNED = 2;
    public static final int VIEW_TYPE_RELATED_CAR = 3;

    /**
     * The field is private and has no setter, so the type cannot change after construction.
     */
    private int viewType;

    public McCarAnalyBase(int type){
        viewType = type;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    public int geViewType(){
        return viewType;
    }
}
