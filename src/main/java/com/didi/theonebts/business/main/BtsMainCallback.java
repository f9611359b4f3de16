/*
 * Contract through which the main page reads and stores its refresh time, reports tab selection
 * and receives entrance item lists.
 */
package com.didi.theonebts.business.main;

import com.didi.theonebts.business.main.model.BtsBaseItemModel;

import java.util.List;

public interface BtsMainCallback {
    long getRefreshTime();

    void setRefreshTime(long refreshTime);

    void onTabSelected(int type, String tabInfo);

    void updateEntrances(List<BtsBaseItemModel> passengerEntrances, List<BtsBaseItemModel> serviceEntrances);
}
