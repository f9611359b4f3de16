/*
 * Source-only annotation grouping three int state constants, 1 to 3; compiled code keeps only
 * their inlined values.
 */
package com.didi.galrotra.detail.callback.extras;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatusFlag {
    int STATE_ONE = 1;
    int STATE_TWO = 2;
    int STATE_THREE = 3;
}
