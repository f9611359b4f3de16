/*
 * Holder for the no-more row; binding draws nothing, so only the layout shows.
 */
package com.didi.theonebts.minecraft.common.footer;

import android.view.View;

import com.didi.theonebts.minecraft.common.adapter.McViewHolder;

public class NoMoreViewHolder extends McViewHolder {

    public NoMoreViewHolder(View itemView) {
        super(itemView);
    }

}
