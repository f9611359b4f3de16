/*
 * Base model for list adapter items. Each item carries an int view type, which geViewType returns,
 * along with a related car id and a flag that records whether it has been reported as shown.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;

public class McAdapterObject extends BtsBaseObject {
    protected int viewType;
    public String relatedCarId;
    public boolean isReportShow=false;
    /**
     * This constructor leaves viewType at 0 unless a subclass assigns it.
     */
    public McAdapterObject(){
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    public McAdapterObject(int type){
        viewType = type;
    }
    public int geViewType(){
        return viewType;
    }
}
