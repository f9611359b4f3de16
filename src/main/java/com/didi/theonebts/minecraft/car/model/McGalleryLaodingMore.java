/*
 * Marker image item with no data of its own. Implementing NoMoreType lets a list of McImg carry a
 * non-picture entry that is recognized by its class.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.imagestudio.model.McImg;
import com.didi.theonebts.minecraft.common.footer.NoMoreType;

public class McGalleryLaodingMore extends McImg implements NoMoreType {
    public McGalleryLaodingMore() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
