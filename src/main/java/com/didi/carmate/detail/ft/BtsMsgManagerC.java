/*
 * Shows or hides registered message views according to the order notices held in BtsEventCenter
 * for the store's order id. Views are grouped in sets by integer type; refreshMsgViews is the
 * central path, run when a view is added, on data update, on resume, and when a notice for this
 * order arrives. It shows the type-1 views when any notice has type 1, otherwise the type-0 views,
 * and hides the other group. The class is registered with BtsEventCenter between onResume and
 * onPause, and onDestroy2 stops every loop, drops the views and clears stored notices. Visibility
 * changes are passed to an optional MsgViewListener.
 */
package com.didi.carmate.detail.ft;

import android.util.SparseArray;
import android.view.View;

import com.didi.carmate.common.BtsEventCenter;
import com.didi.carmate.common.model.order.BtsNoticeModel;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.carmate.common.push.model.BtsOrderNoticeUpdateMsg2;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.base.v.c.BtsBaseFeatC;
import com.didi.carmate.detail.cm.DetailMsgView;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 各列表通用的Msg管理类
 */
public abstract class BtsMsgManagerC<M extends BtsDetailBaseModel,
        S extends BtsDetailStore<M>,
        V extends BtsBaseVm<M, S>>
        extends BtsBaseFeatC<M, S, V> implements BtsEventCenter.BtsEventListener {

    /**
     * Maps message type to its views; refreshMsgViews reads only keys 0 and 1, and the HashSet
     * keeps a view added twice only once.
     */
    private final SparseArray<Set<DetailMsgView>> msgViewsByType = new SparseArray<>();
    private MsgViewListener listener;
    /**
     * Passed to every view's showAndBeginLoop as its display limit.
     */
    private final int MAX_SHOW_SIZE;

    public BtsMsgManagerC(DetailContext context, int MAX_SHOW_SIZE) {
        super(context);
        this.MAX_SHOW_SIZE = MAX_SHOW_SIZE;
    }

    /**
     * The set is created on first use; the refresh right after makes a newly added view reflect
     * the notices already stored.
     */
    public void addMsgView(int msgType, DetailMsgView msgView) {
        Set<DetailMsgView> views = msgViewsByType.get(msgType);
        if (views == null) {
            views = new HashSet<>();
            views.add(msgView);
            msgViewsByType.put(msgType, views);
        } else {
            views.add(msgView);
        }

        refreshMsgViews();
    }

    public void setMsgViewListener(MsgViewListener mlistener) {
        this.listener = mlistener;
    }

    /**
     * Same as setMsgViewListener; a single listener is kept, so a later call replaces the earlier
     * one.
     */
    public void setPageCallback(MsgViewListener mlistener) {
        setMsgViewListener(mlistener);
    }

    private void refreshMsgViews() {
        // Example: notices of types 0 and 1 show the type-1 views with the full list and hide the
        // type-0 views; an empty or null list hides both groups. If the group that should be shown
        // has no views, neither branch runs and visibility is left as is.
        Set<DetailMsgView> views = msgViewsByType.get(1);
        Set<DetailMsgView> viewsNormal = msgViewsByType.get(0);

        List<OrderNotice> noticeList = BtsEventCenter.getInstance().getNotices(getStore().getOrderId());
        Logger.getLogger().info("BtsMsgManagerC", StringUtils2.concat("updateMsg newestMsg", noticeList));
        if (ListUtils.isEmpty(noticeList)) {
            hideMsgViews(viewsNormal, 0);
            hideMsgViews(views, 1);
            return;
        }

        if (hasTypeOneMsg(noticeList) && views != null) {
            showMsgViews(views, noticeList, 1);
            hideMsgViews(viewsNormal, 0);
        } else if (!hasTypeOneMsg(noticeList) && viewsNormal != null) {
            showMsgViews(viewsNormal, noticeList, 0);
            hideMsgViews(views, 1);
        }
    }

    /**
     * Takes notices from the caller instead of the event center and touches only the given type's
     * views.
     */
    public void updateMsgViews(int type, List<OrderNotice> orderNotices) {
        Set<DetailMsgView> views = msgViewsByType.get(type);
        if (ListUtils.isEmpty(orderNotices)) {
            hideMsgViews(views, type);
        } else {
            showMsgViews(views, orderNotices, type);
        }
    }

    /**
     * Suspended views are skipped; a hidden view is made visible and the listener notified only on
     * that change, while the loop is restarted with the list on every call.
     */
    private void showMsgViews(Set<DetailMsgView> views, List<OrderNotice> msg, int type) {
        if (views != null && !views.isEmpty()) {
            for (DetailMsgView view : views) {
                Logger.getLogger().info("BtsMsgManagerC", StringUtils2.concat("showAndBeginLoop newestMsg", msg, "msg type ", type));
                if (view.isSuspended()) {
                    continue;
                }

                View vv = view.getView();
                if (vv != null && vv.getVisibility() != View.VISIBLE) {
                    ViewUtils.show(vv);
                    notifyViewVisibility(type, view, View.VISIBLE);
                }
                view.showAndBeginLoop(msg, MAX_SHOW_SIZE);
            }
        }
    }

    /**
     * Each non-null view stops its loop, even when suspended; its visibility is set to the view's
     * own value and the listener notified only when that value actually changes.
     */
    private void hideMsgViews(Set<DetailMsgView> views, int type) {
        if (views != null && !views.isEmpty()) {
            for (DetailMsgView view : views) {
                if (view != null) {
                    view.stopLoop();
                    Logger.getLogger().info("BtsMsgManagerC", StringUtils2.concat("hideMsgView msgTypeNormal",
                            type));
                    View vv = view.getView();
                    if (view.isSuspended() || vv == null || vv.getVisibility() == view.getVisibilityWhenNull()) {
                        continue;
                    }
                    vv.setVisibility(view.getVisibilityWhenNull());
                    notifyViewVisibility(type, view, view.getVisibilityWhenNull());
                }
            }
        }
    }

    private void notifyViewVisibility(int msgType, DetailMsgView view, int visibility) {
        if (listener != null && view != null) {
            listener.onMsgViewVisibilityChange(msgType, view, visibility);
        }
    }

    @Override
    protected void onDataUpdated(M model, boolean supportMulti) {
        // When the event center's notice time for this order is not older than the store's, the
        // model's notice is not written, so a pushed notice is not replaced by page data; the
        // refresh runs in both cases.
        if (BtsEventCenter.getInstance().getNoticeTime(getStore().getOrderId()) >= getStore().getNoticeTime()) {
            //已收到新消息,不处理
        } else {
            if (model == null) {
                // A null model clears the stored notice, so the refresh below hides both groups.
                BtsEventCenter.getInstance().setNotice(getStore().getOrderId(), null);
            } else {
                BtsEventCenter.getInstance().setNotice(getStore().getOrderId(), model.noticeMsg);
            }

            Logger.getLogger().info("BtsMsgManagerC",
                    StringUtils2.concat("onRender noticeMsg = ",
                            model == null ? "null" : model.noticeMsg));
        }

        refreshMsgViews();
    }


    @Override
    public void onResume() {
        super.onResume();
        BtsEventCenter.getInstance().register(this);
        refreshMsgViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        BtsEventCenter.getInstance().unregister(this);
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        Logger.getLogger().info("BtsMsgManagerC", "onDestroy");
        // Loops are stopped before the map is cleared, since afterwards no reference to the views
        // remains here.
        for (int i = 0; i < msgViewsByType.size(); i++) {
            Set<DetailMsgView> m = msgViewsByType.valueAt(i);
            if (m != null && !m.isEmpty()) {
                for (DetailMsgView v : m) {
                    if (v != null) {
                        v.stopLoop();
                    }
                }
            }
        }
        msgViewsByType.clear();
        BtsEventCenter.getInstance().clearNotices(getStore().getOrderId());
    }

    @Override
    protected String getTag2() {
        return "BtsMsgManagerC";
    }

    @Override
    protected void onAttached() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    //判断是否有type为1的消息
    private boolean hasTypeOneMsg(List<OrderNotice> list) {
        // A null or empty list yields false.
        if (!ListUtils.isEmpty(list)) {
            for (OrderNotice orderNotice : list) {
                if (orderNotice.type == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onNoticeReceived(BtsOrderNoticeUpdateMsg2 noticeMsg, BtsNoticeModel noticeModel) {
        // Notices for this order refresh only when some view is registered; notices for other
        // orders are passed to dealNewMessage unless they are detail-only, which are dropped here.
        if (noticeMsg.orderIdIsEquals(getStore().getOrderId()) || noticeMsg.isOnlyShowInDetail()) {
            if (noticeMsg.orderIdIsEquals(getStore().getOrderId()) && msgViewsByType.size() > 0) {
                refreshMsgViews();
            }
        } else {
            BtsOrderNoticeUpdateMsg2.dealNewMessage(noticeMsg, noticeModel);
        }
        Logger.getLogger().info("BtsMsgManagerC",
                StringUtils2.concat("onNewMessage noticeMsg",
                        noticeMsg, " noticeModel ",
                        noticeModel == null ? "null" : noticeModel.msgTips));
    }

    @Override
    public void onNoticeReceivedForOrder(String orderId, BtsNoticeModel noticeModel) {
        // Refreshes only for the store's own order and only when views are registered.
        if (orderId.equals(getStore().getOrderId())) {
            if (msgViewsByType.size() > 0) {
                refreshMsgViews();
            }
        }
        Logger.getLogger().info("BtsMsgManagerC",
                StringUtils2.concat("onSafeMessage noticeModel ",
                        noticeModel == null ? "null" : noticeModel.msgTips));
    }

    /**
     * Within this class only onMsgViewVisibilityChange is invoked, with the message type and the
     * new visibility value.
     */
    public interface MsgViewListener {
        void onMsgViewShow(int msgType, DetailMsgView msgView);

        void onMsgViewVisibilityChange(int msgType, DetailMsgView msgView, int visibility);
    }
}
