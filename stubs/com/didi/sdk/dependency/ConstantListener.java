/*
 * Stand-in for the maker's SDK constants hook: the business ids the app serves.
 */
package com.didi.sdk.dependency;

public interface ConstantListener {
    String[] getBusinessIds();
}
