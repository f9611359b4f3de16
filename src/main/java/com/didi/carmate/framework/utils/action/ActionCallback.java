package com.didi.carmate.framework.utils.action;

/**
 * 操作执行完成后通知宿主刷新页面数据。
 */
public interface ActionCallback {

    /**
     * An action done (a link opened and returned, a push, a state change) asks the host to fetch
     * its data again.
     */
    void onRefresh();
}
