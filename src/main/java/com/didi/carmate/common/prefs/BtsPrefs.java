/*
 * Wraps AppPrefs for the home popup counts, the to-do order ids and the auto-show records. Each
 * method reads or writes the matching AppPrefs entry directly.
 */
package com.didi.carmate.common.prefs;

import android.content.Context;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.prefs.AppPrefs;

/**
 * 首页弹窗、待办订单与自动展示的本地记录，存于AppPrefs
 */
public final class BtsPrefs {

    private final AppPrefs prefs;

    private BtsPrefs(AppPrefs prefs) {
        this.prefs = prefs;
    }

    public static BtsPrefs getInstance(@Nullable Context context) {
        // Each call makes a new wrapper, but the stored values live in AppPrefs, so all wrappers
        // see the same data.
        return new BtsPrefs(AppPrefs.getInstance(context));
    }

    /** 首页运营弹窗id已展示的次数 */
    public int getPopupShowCount(String id) {
        return prefs.getMainPopupCount(id);
    }

    public void setPopupShowCount(String id, int count) {
        prefs.setMainPopupCount(id, count);
    }

    /** 已提示过的待办订单id，以#分隔 */
    public String getShownTodoOrderIds() {
        return prefs.getTodoOrderList();
    }

    public void setShownTodoOrderIds(String ids) {
        prefs.setTodoOrderList(ids);
    }

    /** 该事件在该角色下自动展示未超过次数 */
    public boolean canAutoShow(String eventKey, int limit, int role) {
        return prefs.shouldAutoShow(eventKey, limit, role);
    }

    public void recordAutoShow(String eventKey, int role) {
        prefs.recordAutoShow(eventKey, role);
    }
}
