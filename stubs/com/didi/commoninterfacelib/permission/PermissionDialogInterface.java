// Stand-in for the common interface library's permission dialog texts
// (com.didi.commoninterfacelib.permission.PermissionDialogInterface): the app supplies the button
// texts and the reason shown for each permission.
package com.didi.commoninterfacelib.permission;

public interface PermissionDialogInterface {

    String getConfirm();

    String getCancel();

    /** The reason shown for the permission; the permission name itself when the app has none. */
    String getPermissionDescription(String permission);
}
