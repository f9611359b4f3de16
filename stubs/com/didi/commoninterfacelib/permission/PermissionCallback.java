/*
 * Stand-in for the maker's common-interface library: the answer to PermissionUtil.requestPermissions.
 */
package com.didi.commoninterfacelib.permission;

public interface PermissionCallback {
    /** allGranted is true when every asked permission is held; noGrantedPermissions lists the others. */
    void isAllGranted(boolean allGranted, String[] noGrantedPermissions);
}
