/*
 * Gson model of one night time range as an integer start and end, which NightConfig collects in a
 * list.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.hotpatch.Hack;

public class BtsNightTimeRange implements BaseModel2 {

    public int start;

    public int end;

    public BtsNightTimeRange() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
