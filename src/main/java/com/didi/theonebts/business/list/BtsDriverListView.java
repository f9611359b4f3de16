/*
 * Contract a driver-side list screen implements on top of the shared list view: route date, route
 * pass and filter display, loading and refresh, paging queries, and pause and resume hooks.
 */
package com.didi.theonebts.business.list;

import com.didi.theonebts.business.list.model.BtsListModel;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;

public interface BtsDriverListView extends BtsListBaseView {

    void setRouteDate(int type, long dateId);

    void showRoutePass(BtsRoutePassBean passBean);

    void showFilter(BtsListModel model);

    void setLoading(boolean loading);

    int getRouteCount();

    void onRefresh();

    int getStatus();

    void resetState();

    void onStopView();

    boolean isEmpty();

    boolean hasMore();

    void onResumeView();

    long getDateId();

    void refreshList();
}
