/*
 * Single-method contract for anything that reports a count as an int.
 */
package com.didi.map.flow.marker.listener;

public interface CountProvider {
    int getCount();
}
