/*
 * Adapter item that wraps a list of driver recommendations under view type 2
 * (VIEW_TYPE_DRV_RECOMMNED).
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.hotpatch.Hack;

import java.util.ArrayList;

public class McDrvRecInfo extends McAdapterObject {
    public ArrayList<McDrvRecItem> drvRecomList = new ArrayList<McDrvRecItem>();

    public McDrvRecInfo(ArrayList<McDrvRecItem> list) {
        // A null or empty list leaves drvRecomList empty. addAll copies references, so the items
        // are shared, but later changes to the source list are not seen here.
        if (list != null && list.size() > 0) {
            drvRecomList.addAll(list);
        }
        viewType = McCarAnalyBase.VIEW_TYPE_DRV_RECOMMNED;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
