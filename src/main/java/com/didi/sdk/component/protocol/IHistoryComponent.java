package com.didi.sdk.component.protocol;

import com.didi.sdk.sidebar.history.HistoryRecordFragment;
import com.didi.sdk.sidebar.history.adapter.HistoryRecordAdapter;

/**
 * The trip-history component, obtained through the service-provider lookup: the page's class, for
 * the caller to instantiate, and a list adapter. HistoryComponent is the provider.
 */
public interface IHistoryComponent {

    Class<? extends HistoryRecordFragment> getHistoryFragmentClass();

    HistoryRecordAdapter getHistoryAdapter();
}
