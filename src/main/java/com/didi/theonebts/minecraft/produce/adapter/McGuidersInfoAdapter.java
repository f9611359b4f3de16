/*
 * Binds a list of McGuidersInfo items through PayloadAdapter and adds nothing beyond the base
 * class's construction.
 */
package com.didi.theonebts.minecraft.produce.adapter;

import android.content.Context;

import com.didi.theonebts.minecraft.common.adapter.PayloadAdapter;
import com.didi.theonebts.minecraft.produce.model.McGuidersInfo;

import java.util.List;

public class McGuidersInfoAdapter extends PayloadAdapter<McGuidersInfo> {
    public McGuidersInfoAdapter(Context context, List<McGuidersInfo> items) {
        super(context, items);
    }
}
