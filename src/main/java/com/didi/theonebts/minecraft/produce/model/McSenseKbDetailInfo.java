/*
 * Post detail response that wraps a single McSensibleKb under the field name kb.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McSensibleKb;

/**
 * 车迷会帖子详情
 */

public class McSenseKbDetailInfo extends BtsBaseObject {
    public McSensibleKb kb;

    public McSenseKbDetailInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
