/*
 * Exposes an identifier string and an integer flag for an item.
 */
package com.didi.theonebts.operation.common;

public interface MkIdentifiable {
    public String getMkId();

    public int getMkFlag();

}
