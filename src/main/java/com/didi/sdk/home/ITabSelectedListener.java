/*
 * Callback contract with one method that is handed an int tab position.
 */
package com.didi.sdk.home;

public interface ITabSelectedListener {

    void onFirstSelected(int position);
}
