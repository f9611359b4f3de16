/*
 * Callback interface with a single no-argument method, onEvent.
 */
package com.didi.theonebts.minecraft.produce.controller;

public interface ActionListener {
    void onEvent();
}
