/*
 * Contract for a passenger-side list screen built on the shared list view, adding rich info,
 * filter and route-order-parameter display, dismissal, and refresh by mode alone or by mode with
 * new page data.
 */
package com.didi.theonebts.business.list;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.list.model.BtsListModel;
import com.didi.theonebts.business.list.model.BtsPsgListModel;
import com.didi.theonebts.business.list.model.BtsRouteOrderParam;

public interface BtsPassengerListView extends BtsListBaseView {

    void showRichInfo(BtsRichInfo richInfo);

    void showFilter(BtsListModel listModel);

    void showOrderParam(BtsRouteOrderParam param);

    void onDismissView();

    void onRefresh();

    void refreshPage(int mode);

    void refreshPage(int mode, BtsPsgListModel data);

    void setRouteParam(BtsRouteOrderParam param);
}
