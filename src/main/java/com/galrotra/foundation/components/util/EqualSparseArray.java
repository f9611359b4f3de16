/*
 * Finds a value's index by equals() instead of identity, scanning in key order; null matches only
 * null, and a missing value gives -1.
 */
package com.galrotra.foundation.components.util;

import android.util.SparseArray;

//根据Value判等找数据的SparseArray
@SuppressWarnings("unchecked")
public class EqualSparseArray<E> extends SparseArray<E> {
    @Override
    public int indexOfValue(E value) {
        for (int i = 0; i < size(); i++) {
            if (get(keyAt(i)) == null ? value == null : get(keyAt(i)).equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
