package com.didi.carmate.common.layer.func.config.vm;

/**
 * The carpool home page's settings that its cards read: the role shown (0 passenger, 1 driver),
 * 0 until the home page sets it.
 */
public final class BtsGlobalConfigVm {

    private static final BtsGlobalConfigVm INSTANCE = new BtsGlobalConfigVm();

    private volatile int role;

    private BtsGlobalConfigVm() {
    }

    public static BtsGlobalConfigVm getInstance() {
        return INSTANCE;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
