/*
 * Callback contract that delivers either a loaded McDriverPubConf or an error number with its
 * message.
 */
package com.didi.theonebts.minecraft.produce.store.callback;

import com.didi.theonebts.minecraft.produce.model.McDriverPubConf;

public interface DriverPubConfCallback {

    void onError(int errno, String errstr);

    void onDriverPubConfLoaded(McDriverPubConf conf);

}
