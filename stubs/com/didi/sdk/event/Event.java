/*
 * Stand-in for the maker's SDK event marker: what stores dispatch to their receivers.
 */
package com.didi.sdk.event;

public interface Event {
}
