/*
 * Business item with id, name, business id and access key.
 */
package com.didi.map.flow.route;

public interface NamedItem {
    int getId();
    String getName();

    int getBizId();

    String getAcckey();
}
