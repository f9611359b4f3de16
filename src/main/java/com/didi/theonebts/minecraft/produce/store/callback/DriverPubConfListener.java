/*
 * Listener contract that receives a loaded McDriverPubConf, or an onEmpty signal in place of data,
 * with no error path.
 */
package com.didi.theonebts.minecraft.produce.store.callback;

import com.didi.theonebts.minecraft.produce.model.McDriverPubConf;

public interface DriverPubConfListener {

    void onEmpty();

    void onDriverPubConfLoaded(McDriverPubConf conf);

}
