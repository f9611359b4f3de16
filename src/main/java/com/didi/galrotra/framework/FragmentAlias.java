/*
 * Alias strings shared by each fragment and its FragmentLifecycleCallback in their ServiceProvider
 * annotations, which BtsFwBizFragment.onAttach compares to pair them.
 */
package com.didi.galrotra.framework;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FragmentAlias {
    String ENTRANCE = "entrance";
    String SERVICE = "service";
    String MINECRAFT = "minecraft";
    String PROFILE = "profile";
}
