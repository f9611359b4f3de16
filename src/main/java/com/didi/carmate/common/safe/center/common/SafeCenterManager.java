/*
 * Handles pushes for the safety centre in three ways. showSafePanel fetches panel data and hands
 * it to SafeCenterNavigator, which shows it on the page in front or on its own screen.
 * onRecordEvent tells the recorder's state holder that something changed. refreshStatus posts an
 * event on the event bus so each page's ball and panel refresh. None of these keeps state in the
 * manager.
 */
package com.didi.carmate.common.safe.center.common;

import android.content.Context;

import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.safe.center.common.request.BtsSafePanelRequest;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.safe.recorder.SafeRecordManager;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;

/**
 * 安全中心的推送入口：危险事件拉起安全面板、录音状态变化、安全状态刷新。
 */
public final class SafeCenterManager {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final SafeCenterManager INSTANCE = new SafeCenterManager();

    private SafeCenterManager() {
    }

    public static SafeCenterManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the panel that a push asks for (params: the push's safe_board_params, sent as the
     * request's extra data) and shows it as a forced panel (see SafeCenterNavigator.showSafePanel).
     */
    public void showSafePanel(final Context context, String params, int role, final String from) {
        Logger.get().i("SafeCenterManager", StringUtils2.concat("showSafePanel role=", role, ", from=", from));
        BtsSafePanelRequest request = new BtsSafePanelRequest();
        request.role = role;
        request.extraData = params;
        // A value of 0 marks the fetch as not opened by the user; see BtsSafePanelRequest.active.
        request.active = 0;
        // Only success is handled, so if the fetch fails no panel is shown and nothing is
        // reported.
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsSheroListModel>(
                new ResponseCallback<BtsSheroListModel>() {
                    @Override
                    public void onSuccess(BtsSheroListModel model) {
                        // The title is prepared, and the model is marked as forced, before any
                        // page sees it.
                        model.initTitle();
                        model.isForcedReq = true;
                        SafeCenterNavigator.get().showSafePanel(context, model, from);
                    }
                }) {
        });
    }

    /**
     * 录音状态有变化（type 为推送的事件类型），各安全球、安全面板刷新
     */
    public void onRecordEvent(int type) {
        Logger.get().i("SafeCenterManager", StringUtils2.concat("onRecordEvent type=", type));
        // Only the record state's observers are told; the type is only logged.
        SafeRecordManager.get().stateHolder().notifyChanged();
    }

    /**
     * 安全状态有变化，各页面的安全球、安全面板刷新
     */
    public void refreshStatus() {
        // Each subscriber to RefreshEvent, such as a page's ball or panel, refreshes itself.
        EventBusHelper.getInstance().post(new OrderRouteEvents.RefreshEvent());
    }
}
