// Stand-in for the common interface library's permission manager
// (com.didi.commoninterfacelib.permission.IntentPermissionManager): it keeps the texts that the app
// gives for the explanation shown before a permission request.
package com.didi.commoninterfacelib.permission;

public final class IntentPermissionManager {

    private static final IntentPermissionManager INSTANCE = new IntentPermissionManager();

    private PermissionDialogInterface dialogInterface;

    private IntentPermissionManager() {
    }

    public static IntentPermissionManager getInstance() {
        return INSTANCE;
    }

    /** A later call replaces the earlier texts. */
    public void setPermissionDialogInterface(PermissionDialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }
}
