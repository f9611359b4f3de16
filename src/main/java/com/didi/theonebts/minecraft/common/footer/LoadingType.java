/*
 * Marker interface: items implementing it render as the loading row.
 */
package com.didi.theonebts.minecraft.common.footer;

public interface LoadingType {
    int TYPE_LOADING = -2;
}
