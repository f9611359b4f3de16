/*
 * Stand-in for the shell library's trip-history list adapter
 * (com.didi.sdk.sidebar.history.adapter.HistoryRecordAdapter), which HistoryComponent hands out
 * through IHistoryComponent. No caller asks it anything.
 */
package com.didi.sdk.sidebar.history.adapter;

public interface HistoryRecordAdapter {
}
