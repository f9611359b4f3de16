/*
 * Base screen contract shared by driver and passenger list views: tab selection and content, a
 * badge count, and an error state.
 */
package com.didi.theonebts.business.list;

import com.didi.theonebts.business.list.model.BtsListModel;

public interface BtsListBaseView {

    void setTab(int tab);

    void showTabContent(int tab, BtsListModel model);

    void setBadge(int count);

    void showError();

    void hideError();
}
