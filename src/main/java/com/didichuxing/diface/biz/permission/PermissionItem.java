/*
 * Serializable wrapper for one permission name, so a list of them can travel as an intent extra.
 */
package com.didichuxing.diface.biz.permission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一项待申请的权限
 */
public class PermissionItem implements Serializable {
    public String permission;

    public PermissionItem(String permission) {
        this.permission = permission;
    }

    public static List<PermissionItem> arrayToItemList(String[] permissions) {
        List<PermissionItem> items = new ArrayList<>();
        // A null array gives an empty list, not null. Null elements become items with a null
        // permission.
        if (permissions != null) {
            for (String p : permissions) {
                items.add(new PermissionItem(p));
            }
        }
        return items;
    }
}
