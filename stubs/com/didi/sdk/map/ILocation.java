/*
 * Stand-in for the maker's map SDK location source. The app's classes only name its types; none
 * calls into them.
 */
package com.didi.sdk.map;

public interface ILocation {

    /**
     * Told of new fixes.
     */
    interface ILocationChangedListener {
    }
}
