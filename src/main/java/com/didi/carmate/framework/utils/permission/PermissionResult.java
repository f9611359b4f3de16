/*
 * Holds one runtime permission's outcome in two final fields set only by the constructor, so a
 * result never changes once made.
 */
package com.didi.carmate.framework.utils.permission;

/**
 * 一个运行时权限的申请结果。
 */
public class PermissionResult {

    /** the permission name, e.g. android.permission.RECORD_AUDIO */
    public final String permission;
    public final boolean granted;

    public PermissionResult(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }
}
