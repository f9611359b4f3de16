/*
 * Lets a list element report whether it is checked and how many are checked.
 */
package com.didi.theonebts.business.list;

public interface BtsListCheckable {

    boolean isChecked();

    int getCheckedCount();
}
