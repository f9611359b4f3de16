/*
 * Stand-in for the shell library's trip-history page (com.didi.sdk.sidebar.history.HistoryRecordFragment),
 * which HistoryComponent hands out through IHistoryComponent. The maker's order service that it lists is not
 * reached; the trips of this app are the carpool's, so the page hands over to the carpool's "my trips"
 * (BtsMineOrderListActivity) and leaves the back stack.
 */
package com.didi.sdk.sidebar.history;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.didi.theonebts.business.list.BtsMineOrderListActivity;

public class HistoryRecordFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BtsMineOrderListActivity.startWithRole(getActivity(), BtsMineOrderListActivity.ROLE_PASSENGER);
        getFragmentManager().popBackStack();
    }
}
