/*
 * Stand-in for the maker's SDK holder of the app's constants hook; null until one is set.
 */
package com.didi.sdk.dependency;

public class ConstantHolder {
    private static final ConstantHolder INSTANCE = new ConstantHolder();

    private ConstantListener constantListener;

    public static ConstantHolder getInstance() {
        return INSTANCE;
    }

    public ConstantListener getConstantListener() {
        return constantListener;
    }

    public void setConstantListener(ConstantListener listener) {
        constantListener = listener;
    }
}
