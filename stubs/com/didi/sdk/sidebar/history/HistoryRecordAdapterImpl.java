/*
 * Stand-in for the shell library's trip-history list adapter
 * (com.didi.sdk.sidebar.history.HistoryRecordAdapterImpl). It lists no trip.
 */
package com.didi.sdk.sidebar.history;

import com.didi.sdk.sidebar.history.adapter.HistoryRecordAdapter;

public class HistoryRecordAdapterImpl implements HistoryRecordAdapter {
}
