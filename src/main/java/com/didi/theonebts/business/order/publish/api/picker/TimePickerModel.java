/*
 * Time picker model that pairs a selected index, a description and a timestamp with the
 * BtsTimePickerApiInfo holding limits and preferences. apiInfo is annotated NonNull, so it must be
 * assigned before use.
 */
package com.didi.theonebts.business.order.publish.api.picker;

import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;

public class TimePickerModel extends PickerContract.PickerModel {

    public int index;
    public String desc;
    public long timestamp;
    public @NonNull
    BtsTimePickerApiInfo apiInfo;

    public TimePickerModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
