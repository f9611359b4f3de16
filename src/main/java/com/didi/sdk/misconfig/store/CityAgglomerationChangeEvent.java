/*
 * Event carrying a city id and an agglomeration state, both set once in the constructor; the class
 * exposes no getter for either value.
 */
package com.didi.sdk.misconfig.store;

import com.didi.hotpatch.Hack;
import com.didi.sdk.event.Event;

/**
 * 城市集群切换事件
 */
public class CityAgglomerationChangeEvent implements Event {

    // cityId
    private int cityId;
    // 集群情况agglomerationState
    private int agglomerationState;

    public CityAgglomerationChangeEvent(int cityId,int agglomerationState){
        this.cityId = cityId;
        this.agglomerationState = agglomerationState;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
