/*
 * Builds and runs the bottom panel shown during in-app navigation. The panel is a vertical
 * container anchored at the bottom, holding a safety-guard view above an inflated bar that
 * contains an info bar and a notice bar. Info-bar clicks and container height changes are relayed
 * to the NaviCallback set through onMsgShown. A model update either hides the info bar (viewStyle
 * 100) or binds it and re-reads this order's notices from BtsEventCenter. The panel registers with
 * BtsEventCenter in onResume and unregisters in onPause, and it tracks danger-reminder notices
 * when they are shown or clicked.
 */
package com.didi.carmate.detail.drv.v.c.map;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.didi.carmate.common.BtsEventCenter;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsNoticeModel;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.carmate.common.push.model.BtsOrderNoticeUpdateMsg2;
import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.carmate.common.safe.center.shadow.view.BtsSafeGuardView;
import com.didi.carmate.common.safe.center.shadow.view.GuardView;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.base.v.c.BtsBaseFeatC;
import com.didi.carmate.detail.cm.BtsDetailMsgView;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.drv.v.v.BtsNaviDetailInfoBar;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.microsys.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BtsNaviC<Model extends BtsDetailDriverModel, Store extends BtsDetailStore<Model>, Vm extends BtsBaseVm<Model, Store>>
        extends BtsBaseFeatC<Model, Store, Vm> implements BtsEventCenter.BtsEventListener {

    /**
     * Implemented by the map controller. The boolean returned by onCardIm goes back to the info
     * bar as its IM click result.
     */
    public interface NaviCallback {
        void onHeightChanged(int height);

        boolean onCardIm(BtsDetailDriverModel.P4dCard card, boolean hasMsg);

        void onCardCall(BtsDetailDriverModel.P4dCard card, boolean hasMsg);

        void onUserAction(BtsUserAction model);
    }

    private LinearLayout container;

    private View bottomView;
    private BtsNaviDetailInfoBar infoBar;
    private BtsDetailMsgView noticeBar;

    private BtsSafeGuardView safeGuard;
    /**
     * Null until onMsgShown is called. Every relay checks it, so earlier events are dropped and
     * onImClick returns false.
     */
    private NaviCallback listener;
    /**
     * Last height reported, so onHeightChanged fires only when the height really changes and not
     * on every layout pass. Starting at 0 means the first nonzero layout is reported.
     */
    private int lastHeight = 0;

    public BtsNaviC(DetailContext detailContext) {
        super(detailContext);
    }

    public void onMsgShown(NaviCallback bizListener) {
        this.listener = bizListener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup root) {
        // 视图部分
        container = new LinearLayout(getActivity());
        // FrameLayout params with bottom gravity, full width and content height place the panel at
        // the bottom of the root.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The height is recorded even when no listener is set, so a listener attached
                // later hears only the next change.
                if (v.getHeight() != lastHeight) {
                    if (listener != null) {
                        listener.onHeightChanged(v.getHeight());
                    }
                    lastHeight = v.getHeight();
                }
            }
        });

        root.addView(container);

        FrameLayout frontendSafeGuard = new FrameLayout(getActivity());
        safeGuard = new BtsSafeGuardView(getActivity());
        // Initialised with the store's scene. The provider reads the store on each call and falls
        // back to an empty order id and role -1 when there is no store.
        safeGuard.init(true, 4, getStore().getParams().scene, new GuardView.SafeGuardInfoProvider() {

            @Override
            public String getOrderId() {
                if (getStore() != null) {
                    return getStore().getOrderId();
                }
                return "";
            }

            @Override
            public String getRole() {
                if (getStore() != null) {
                    return "" + getStore().getRole();
                }
                return "-1";
            }

            @Override
            public String getExtra() {
                return null;
            }
        }, null);
        // The guard gets its own FrameLayout so it can sit bottom-left with a 5dp margin above the
        // bar instead of stretching across the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.leftMargin = ScreenUtils.dp2px(5.0F);
        frontendSafeGuard.addView(safeGuard, layoutParams);
        container.addView(frontendSafeGuard);

        // 底部视图
        bottomView = LayoutInflater.from(getActivity()).inflate(DetailResources.Layout.bts_navi_bottom_layout, null);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomView.setLayoutParams(params1);
        container.addView(bottomView);
        noticeBar = (BtsDetailMsgView) bottomView.findViewById(DetailResources.Id.bts_navi_notice_bar);
        // Must run after noticeBar is looked up, because setupTraceListener dereferences it.
        setupTraceListener();

        infoBar = (BtsNaviDetailInfoBar) bottomView.findViewById(DetailResources.Id.bts_navi_detail_bar);
        infoBar.setDetailInfoBiz(new BtsNaviDetailInfoBar.ActionListener() {
            @Override
            public boolean onImClick(BtsDetailDriverModel.P4dCard card, boolean hasMsg) {
                if (listener != null) {
                    return listener.onCardIm(card, hasMsg);
                }
                return false;
            }

            @Override
            public void onPhoneClick(BtsDetailDriverModel.P4dCard card, boolean hasMsg) {
                if (listener != null) {
                    listener.onCardCall(card, hasMsg);
                }
            }

            @Override
            public void onBottomButtonClick(BtsUserAction model) {
                if (listener != null) {
                    listener.onUserAction(model);
                }
            }
        });
        infoBar.setVisibility(View.VISIBLE);

        safeGuard.show();

        return container;
    }

    /*-----------------------LIFE CYCLE--------------------------*/
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with register in onResume. Notices that arrive while paused are not pushed here,
        // but the next onDataUpdated reads them from the cache.
        BtsEventCenter.getInstance().unregister(this);
    }

    /**
     * Called by the map controller on data updates and refreshes. Does nothing before createView
     * has built the info bar.
     */
    public void refreshInfoBar() {
        if (infoBar != null) {
            infoBar.loadUnreadCounts();
        }
    }

    @Override
    public void onDataUpdated(Model model, boolean fromHot) {
        // Updates that arrive before createView are ignored.
        if (noticeBar == null || infoBar == null) {
            return;
        }

        // Style 100 returns early, so the info bar is neither rebound nor are notices refreshed
        // until a later update with another style.
        if (model.viewStyle == 100) {
            //隐藏状态卡，只留下安全保障
            infoBar.setVisibility(View.GONE);

            safeGuard.setVisibility(View.VISIBLE);
            noticeBar.setVisibility(View.GONE);

            return;
        } else {
            infoBar.setVisibility(View.VISIBLE);
        }

        infoBar.bindModel(model);
        safeGuard.setVisibility(View.VISIBLE);
        safeGuard.show();

        // Reads this order's cached notices instead of waiting for a push, so the bar matches
        // right after binding.
        updateNoticeBar(BtsEventCenter.getInstance().getNotices(getStore().getOrderId()));
    }


    /*---------------------订单在线提醒---------------------*/

    @Override
    public void onNoticeReceived(BtsOrderNoticeUpdateMsg2 msg, BtsNoticeModel item) {
        // Pushes for other orders are ignored. The whole notice list for this order is re-read,
        // not just the pushed item.
        if (!msg.orderIdIsEquals(getStore().getOrderId())) {
            return;
        }
        updateNoticeBar(BtsEventCenter.getInstance().getNotices(getStore().getOrderId()));
    }

    @Override
    public void onNoticeReceivedForOrder(String orderId, BtsNoticeModel item) {
        if (orderId.equals(getStore().getOrderId())) {
            updateNoticeBar(BtsEventCenter.getInstance().getNotices(getStore().getOrderId()));
        }
    }

    /**
     * The notice bar and the info bar's user layout are never shown together. With no visible
     * notices the user layout shows; otherwise the notices replace it. For example, three notices
     * with one visible bind a one-item list.
     */
    private void updateNoticeBar(List<OrderNotice> list) {
        if (noticeBar == null) {
            return;
        }

        list = filterVisibleNotices(list);
        if (list == null || list.isEmpty()) {
            noticeBar.setVisibility(View.GONE);
            infoBar.setUserLayoutVisibility(View.VISIBLE);
        } else {
            noticeBar.setVisibility(View.VISIBLE);
            infoBar.setUserLayoutVisibility(View.GONE);
            noticeBar.bindList(list, 1);
        }
    }

    /**
     * 过滤notice list中不可见的内容
     */
    private List<OrderNotice> filterVisibleNotices(List<OrderNotice> noticeList) {
        // Null or empty input gives null, while a non-empty list with nothing visible gives an
        // empty list. updateNoticeBar treats both as no notices.
        if (noticeList == null || noticeList.isEmpty()) {
            return null;
        }

        List<OrderNotice> visibleNotices = new ArrayList<>();
        for (OrderNotice notice : noticeList) {
            if (notice.isVisible()) {
                visibleNotices.add(notice);
            }
        }

        return visibleNotices;
    }


    /*-----------------------LC CYCLE-----------------------*/
    @Override
    public void onResume() {
        super.onResume();

        // show is repeated on every resume, in addition to the calls at creation and on data
        // updates.
        if (safeGuard != null) {
            safeGuard.show();
        }

        BtsEventCenter.getInstance().register(this);
    }

    protected void initViews() {

    }

    /*-----------------------SUBCLASS OVERRIDE--------------------------*/

    @Override
    protected String getTag2() {
        return "detail:navi";
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because the view hierarchy is built in code in createView.
        return 0;
    }

    /**
     * Only type-1 notices that carry anaParams produce show and click trace events, tagged with
     * page type navi. Other notices and passenger clicks are not tracked.
     */
    private void setupTraceListener() {
        noticeBar.setTraceListener(new BtsDetailMsgView.TraceListener() {
            @Override
            public void onMsgShown(OrderNotice notice) {
                // 行程危险提醒弹窗展示打点
                if (notice == null) {
                    return;
                }
                if (1 == notice.type && !TextUtils.isEmpty(notice.anaParams)) {
                    Logger.trace().event("beat_p_Itinerary_danger_sw")
                            .addAll(TraceCommonParams.get(getActivity()))
                            .add("page_type", "navi")
                            .add("order_id", getStore().getOrderId())
                            .add("ana_params", notice.anaParams)
                            .report();
                }
            }

            @Override
            public void onBtnClick(OrderNotice notice) {
                // 行程危险提醒弹窗点击打点
                if (notice == null) {
                    return;
                }
                if (1 == notice.type && !TextUtils.isEmpty(notice.anaParams)) {
                    Logger.trace().event("beat_p_Itinerary_danger_ck")
                            .addAll(TraceCommonParams.get(getActivity()))
                            .add("page_type", "navi")
                            .add("order_id", getStore().getOrderId())
                            .add("ana_params", notice.anaParams)
                            .report();
                }
            }

            @Override
            public void onPsgClick(OrderNotice notice) {

            }
        });
    }
}
