/*
 * Supplies the side bar history screen through SPI: the fragment class to instantiate and a record
 * adapter.
 */
package com.didi.sdk.componentspi;

import com.didi.sdk.component.protocol.IHistoryComponent;
import com.didi.sdk.sidebar.history.HistoryRecordAdapterImpl;
import com.didi.sdk.sidebar.history.HistoryRecordFragment;
import com.didi.sdk.sidebar.history.adapter.HistoryRecordAdapter;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(IHistoryComponent.class)
public class HistoryComponent implements IHistoryComponent {
    @Override
    public Class<? extends HistoryRecordFragment> getHistoryFragmentClass() {
        return HistoryRecordFragment.class;
    }

    @Override
    public HistoryRecordAdapter getHistoryAdapter() {
        // A new adapter is created on each call, so callers never share adapter state.
        return new HistoryRecordAdapterImpl();
    }
}
