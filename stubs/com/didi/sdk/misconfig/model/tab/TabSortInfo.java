/*
 * Stand-in for the maker's menu configuration model (com.didi.sdk.misconfig.model.tab.TabSortInfo):
 * one entry of the "menuList1" tab order that the menu configuration answer carries. The app reads
 * nothing of it.
 */
package com.didi.sdk.misconfig.model.tab;

import java.io.Serializable;

public class TabSortInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
