/*
 * Stand-in for the maker's SDK store data source: the frame data that an app hands the base store.
 */
package com.didi.sdk.store;

public interface BaseStoreDataProvider {

    String[] getData();
}
