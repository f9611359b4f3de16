/*
 * Adapter over McAdapterObject items that adds nothing to PayloadAdapter: it only passes the
 * context and list to the superclass constructor, so all of its behaviour comes from there.
 */
package com.didi.theonebts.minecraft.car.adapter;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.model.McAdapterObject;
import com.didi.theonebts.minecraft.common.adapter.PayloadAdapter;

import java.util.List;

public class McCarObjectAdapter extends PayloadAdapter<McAdapterObject> {

    public McCarObjectAdapter(Context context, List<McAdapterObject> items) {
        super(context, items);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
