/*
 * Presenter that reloads the inherited route list on request. It ignores loaded results, so its
 * view gets nothing from them.
 */
package com.didi.theonebts.business.list.controller;

import android.content.Context;

import com.didi.theonebts.business.list.model.BtsDriverListModel;

public class ReloadController extends SolidRouteListPresenter<ReloadController.ReloadView> {
    public ReloadController(Context context) {
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
    }

    @Override
    void onRouteListLoaded(int listType, BtsDriverListModel listModel) {

    }

    public void reload() {
        super.reloadList();
    }

    public interface ReloadView extends SolidRouteListPresenter.SolidRouteListView {
    }
}
