/*
 * Read-only view of a city: its id, name and coordinates, with getCityName as an alias of getName.
 */
package com.didi.galrotra.framework.api.sidebar.city;

public interface CityInfo {

    int getCityId();

    String getName();

    /**
     * Same as getName.
     */
    default String getCityName() {
        return getName();
    }

    double getLng();

    double getLat();
}
