/*
 * Single callback that receives the new map padding, never null.
 */
package com.didi.map.flow.scene2;

import android.support.annotation.NonNull;

import com.didi.common.map.model.Padding;

public interface PaddingListener {
    void onPaddingChanged(@NonNull Padding padding);
}
