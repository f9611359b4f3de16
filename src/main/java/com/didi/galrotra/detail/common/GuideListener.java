/*
 * Declares callbacks that report list item events by position, plus a cleared count and a changed
 * range.
 */
package com.didi.galrotra.detail.common;

public interface GuideListener {

    void onItemAdded(int position);

    void onItemRemoved(int position);

    void onItemMoved(int position);

    void onItemUpdated(int position);

    void onItemCleared(int count);

    void onItemSelected(int position);

    void onRangeChanged(int start, int count);
}
