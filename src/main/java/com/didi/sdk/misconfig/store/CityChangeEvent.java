/*
 * Event holding a single city id, filled through the setter after construction; a new instance
 * reports 0 until setCityId is called.
 */
package com.didi.sdk.misconfig.store;

import com.didi.hotpatch.Hack;
import com.didi.sdk.event.Event;

public class CityChangeEvent implements Event {
    private int cityId;
    public CityChangeEvent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    
    public void setCityId(int cityId){
        this.cityId=cityId;
    }
    
    public int  getCityId(){
        return cityId;
    }
}
