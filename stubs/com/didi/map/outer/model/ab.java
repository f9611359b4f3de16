/*
 * Stand-in for the outer map SDK's polyline, shrunk names (com.didi.map.outer.model.ab): a() is its
 * id, which the route chooser gives as the route id.
 */
package com.didi.map.outer.model;

public class ab {

    private final long id;

    public ab(long id) {
        this.id = id;
    }

    public long a() {
        return id;
    }
}
