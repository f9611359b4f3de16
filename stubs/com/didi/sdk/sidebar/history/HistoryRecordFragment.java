/*
 * Stand-in for the shell library's trip-history page (com.didi.sdk.sidebar.history.HistoryRecordFragment),
 * which HistoryComponent hands out through IHistoryComponent. The trips live on the maker's order
 * service, which this build doesn't reach: the page shows nothing.
 */
package com.didi.sdk.sidebar.history;

import androidx.fragment.app.Fragment;

public class HistoryRecordFragment extends Fragment {
}
