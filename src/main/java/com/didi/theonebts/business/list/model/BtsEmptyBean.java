/*
 * List item for the empty state, built either around a ready View or around an image resource id
 * plus two optional tip texts. getType reports it to ListItem consumers as type 1.
 */
package com.didi.theonebts.business.list.model;

import android.support.annotation.Nullable;
import android.view.View;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.theonebts.business.list.item.ListItem;

public class BtsEmptyBean extends BtsBaseObject implements ListItem {
    public int resourceID;
    public String tip1Msg;
    public String tip2Msg;
    public View view;
    public BtsEmptyBean(View view){
        this.view = view;
    }

    public BtsEmptyBean(int resourceID, @Nullable String tip1Msg, @Nullable String tip2Msg) {
        this.resourceID = resourceID;
        this.tip1Msg = tip1Msg;
        this.tip2Msg = tip2Msg;
    }

    public BtsEmptyBean(@Nullable String tip1Msg, @Nullable String tip2Msg) {
        // -1 marks that no image resource was given. The View constructor leaves resourceID at its
        // default of 0 instead.
        this.resourceID = -1;
        this.tip1Msg = tip1Msg;
        this.tip2Msg = tip2Msg;
    }

    @Override
    public int getType() {
        return 1;
    }
}
