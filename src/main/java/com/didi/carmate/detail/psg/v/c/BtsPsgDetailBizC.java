/*
 * Drives the passenger order detail page. The factory overrides hand the base class a passenger
 * action executor, message manager, map and guide content, and one PageCallback shared by the
 * guide and the message manager routes their events back here. A status push for this order
 * refreshes at once when the page is resumed; otherwise it sets needRefresh so onResume refreshes
 * later. When the guide turns visible, an operation panel and a one-time auto-open link are queued
 * on the shared timer. createMapComp must run before onDataLoaded or onDestroy2, which use
 * detailMap without a null check.
 */
package com.didi.carmate.detail.psg.v.c;

import android.graphics.PointF;
import android.text.TextUtils;

import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.map.MapGestureListener;
import com.didi.carmate.common.mvvm.v.c.BtsBaseC;
import com.didi.carmate.common.push.PushManager;
import com.didi.carmate.common.push.model.BtsPsgOrderStatusChangedMsg;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.galrotra.common.widget.BtsLocationView;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.trace.DetailTraceHelper;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.base.v.c.BtsDetailBaseBizC;
import com.didi.carmate.detail.base.v.c.BtsDetailBizCTraceTimeImpl;
import com.didi.carmate.detail.cm.BtsActionExecutor;
import com.didi.carmate.detail.cm.DetailMsgView;
import com.didi.carmate.detail.ft.BtsDetailPsgMsgC;
import com.didi.carmate.detail.ft.BtsFeatPC;
import com.didi.carmate.detail.ft.BtsFeatPCGuideImpl;
import com.didi.carmate.detail.ft.BtsFeatPCTraceTimeImpl;
import com.didi.carmate.detail.ft.BtsMsgManagerC;
import com.didi.carmate.detail.map.BtsDetailMapC;
import com.didi.carmate.detail.map.MapEventLimiter;
import com.didi.carmate.detail.psg.vm.PassengerMsg;
import com.didi.carmate.detail.psg.m.store.PassengerMsgModel;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailBaseShimmerView;
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailPsgShimmerView;
import com.didi.carmate.framework.page.OpTriggerCallback;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.List;

/**
 * Description 乘客端订单详情业务组件
 */
public class BtsPsgDetailBizC
        extends BtsDetailBizCTraceTimeImpl<BtsDetailPsngerModel, PassengerMsgModel, PassengerMsg> implements PushManager.PushMsgListener {
    /**
     * Priorities the two queued callbacks report to the timer: 3 for the operation panel from
     * createOpPanel, 4 for the auto-open step queued in the guide listener.
     */
    private final int opPriority = 3;
    private final int autoOpenPriority = 4;

    /**
     * Consumed by onResume, so several pushes while paused collapse into one refresh: three pushes
     * give a single refresh(1) on return.
     */
    private boolean needRefresh = false; // 刷新标识
    /**
     * Only autoOpen sets this, just before dispatching, and nothing resets it, so at most one
     * auto-open link is dispatched per controller.
     */
    private boolean autoOpenIsOpened = false;    // 自动开启标识，只开启一次

    /**
     * Built in the constructor, added to the map after each successful load and removed in
     * onDestroy2.
     */
    private MapGestureListener mapGestureListener;

    /**
     * Set when an operation panel is shown. onPageStart runs and clears it, so the queued panel
     * event finishes only at the next page start, and only once.
     */
    private OpFinishListener opFinishListener;

    /**
     * Keeps the concrete map component so gesture listeners can be added and removed. It is
     * assigned only in createMapComp.
     */
    private BtsPsgDetailMapC detailMap;

    private BtsFeatPCGuideImpl featGuide;

    /**
     * Same instance is given to featGuide and msgManager, so message-view, back, location and
     * boarding events from either reach the handlers below.
     */
    private BtsFeatPC.PageCallback featListener;

    @Override
    public Class<PassengerMsg> getVmClass2() {
        return PassengerMsg.class;
    }

    @Override
    protected String getTag2() {
        return "OrderForPC";
    }

    @Override
    protected BtsActionExecutor<BtsDetailPsngerModel, PassengerMsgModel, PassengerMsg> createActionExecutor() {
        // The executor receives hideShimmer(), which this class fixes at 0.
        return new BtsActionExecutor<BtsDetailPsngerModel, PassengerMsgModel, PassengerMsg>(getOpActivity(), hideShimmer()) {
            @Override
            public Class<PassengerMsg> getVmClass2() {
                return PassengerMsg.class;
            }

            @Override
            protected String getTag2() {
                return "PsgDetailActionC";
            }
        };
    }

    @Override
    protected BtsMsgManagerC<BtsDetailPsngerModel, PassengerMsgModel, PassengerMsg> createMsgManager(DetailContext context) {
        return new BtsDetailPsgMsgC(context);
    }

    @Override
    protected BtsDetailMapC createMapComp(DetailContext context) {
        detailMap = new BtsPsgDetailMapC(context);
        return detailMap;
    }


    @Override
    protected BtsBaseC createContentChild(DetailContext context) {
        // msgManager must already exist when this runs, since the callback is set on it below.
        featGuide = new BtsFeatPCTraceTimeImpl(context);

        featListener = new BtsFeatPC.PageCallback() {
            @Override
            public void onMsgViewFind(int type, DetailMsgView msgView) {
                Logger.get().info("BtsOrderForPC",
                        StringUtils2.concat("onMsgViewFind type = ", Integer.valueOf(type), " msgView = ", msgView));
                // Registers each found message view with the manager under its type.
                msgManager.addMsgView(type, msgView);
            }

            @Override
            public void onMsgViewVisibleChange(int type, DetailMsgView msgView, int visibility) {
                Logger.get().info("BtsOrderForPC",
                        StringUtils2.concat("onMsgViewVisibleChange msgView = ", msgView, " visibility = ", visibility));
                // Only type 0 affects the guide: a visibility change for it marks the guide card
                // visible. Other types are only logged.
                if (type == 0) {
                    featGuide.onGuideCardVisible(true);
                }
            }

            @Override
            public void onBackPressed() {
                Logger.get().info("BtsOrderForPC", "onBackPressed");
                getOpActivity().onBackPressed();
            }

            @Override
            public void onGotLocationView(BtsLocationView locationView) {
                Logger.get().info("BtsOrderForPC", "onGotLocationView");
                // Skipped while the base map component does not exist.
                if (mapComp != null) {
                    mapComp.setLocationView(locationView);
                }
            }

            @Override
            public void onGetOnSuccess() {
                Logger.get().info("BtsOrderForPC", "onGetOnSuccess");
                // Boarding success reloads the detail right away, with the same refresh(1) used
                // for status pushes.
                refresh(1);
            }
        };

        featGuide.setPageCallback(featListener);
        msgManager.setPageCallback(featListener);
        return featGuide;
    }

    @Override
    public int hideShimmer() {
        return 0;
    }

    @Override
    public void onPageStart() {
        super.onPageStart();

        Logger.get().info("BtsOrderForPC", StringUtils2.concat("onOpPopFinish mOpListener = ", opFinishListener));
        // Finishing the pending panel event here ends that queued callback. Clearing the field
        // stops a later page start from finishing it twice.
        if (opFinishListener != null) {
            opFinishListener.onFinish();
            opFinishListener = null;
        }

        if (getOpActivity() != null) {
            getOpActivity().postOpEvent("op_detail_psg_op_field", Boolean.FALSE);
        }
    }

    public BtsPsgDetailBizC(BtsBaseOpActivity activity) {
        super(activity);

        // Each handler reports a trace event and then returns whatever the interface's default
        // method returns, so gesture handling results are unchanged.
        mapGestureListener = new MapGestureListener() {
            @Override
            public boolean onDoubleTap(float x, float y) {
                trackEvent("beat_p_map_dbl_ck");
                return MapGestureListener.super.onDoubleTap(x, y);
            }

            @Override
            public boolean onScroll(float x, float y) {
                // Scrolls and two-finger moves fire repeatedly, so their events go through
                // MapEventLimiter under separate keys. A double tap is reported every time.
                MapEventLimiter.limit("p_map_move", new MapEventLimiter.Action() {
                    @Override
                    public void run() {
                        trackEvent("beat_p_map_sd");
                    }
                });
                return MapGestureListener.super.onScroll(x, y);
            }

            @Override
            public boolean onTwoFingerMove(PointF focus, PointF oldF, double scale, double oldS) {
                MapEventLimiter.limit("p_map_two_finger", new MapEventLimiter.Action() {
                    @Override
                    public void run() {
                        trackEvent("beat_p_map_zoom_sd");
                    }
                });
                return MapGestureListener.super.onTwoFingerMove(focus, oldF, scale, oldS);
            }
        };

        activity.sendOpEventWithArgs("op_detail_psg", "op_detail_psg_op_field");
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
        Logger.get().info("BtsOrderForPC", "onCreate");

        // Subscribes to passenger order status pushes; onDestroy2 removes the same registration.
        PushManager.getInstance().register(this, BtsPsgOrderStatusChangedMsg.class);

        // The order (and its driver) is bound only when the store already holds the detail.
        if (getDataModel() != null && getDataModel().getUserInfo() != null) {
            DetailTraceHelper.bindOrder(getDataModel().getUserInfo().id, getDataModel().getOrderId());
        }
    }

    @Override
    protected BtsDetailBaseShimmerView initViewModel() {
        // Returns null when no activity is attached, so no shimmer view is created then.
        if (getActivity() != null) {
            return new BtsDetailPsgShimmerView(getActivity());
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.get().info("BtsOrderForPC", StringUtils2.concat("onResume needRefresh = ", needRefresh));
        if (needRefresh) {
            refresh(1);
            needRefresh = false; // 数据已刷新
        }
    }

    @Override
    public void onDestroy2() {
        // The gesture listener is removed before the base teardown, and push unregistration
        // follows it.
        detailMap.removeGestureListener(mapGestureListener);
        super.onDestroy2();
        PushManager.getInstance().unregister(this, BtsPsgOrderStatusChangedMsg.class);
        Logger.get().info("BtsOrderForPC", "onDestroy");
    }

    @Override
    public void onMsgReceived(BtsPushMsg msg) {
        // Only BtsPsgOrderStatusChangedMsg is registered in onCreate2, which makes this cast hold.
        // Any other type would throw ClassCastException.
        onOrderStatusChanged((BtsPsgOrderStatusChangedMsg) msg);
    }

    public void onOrderStatusChanged(BtsPsgOrderStatusChangedMsg msg) {
        // Pushes for other orders are ignored. For this order, a resumed page refreshes now and a
        // paused page defers via needRefresh. The log below runs for every message.
        if (getActivity() != null && msg.isCurrentOrder(getDataModel().getOrderId())) {
            if (!getOpActivity().isActivityResumed()) {
                needRefresh = true; // 需要刷新
            } else {
                refresh(1);
            }
        }
        Logger.get().info("BtsOrderForPC", StringUtils2.concat("onMsgReceived ", msg, "needRefresh = ", needRefresh));
    }

    @Override
    protected OpTriggerCallback createOpPanel(final List<BtsOpBean> opData) {
        return new OpTriggerCallback() {
            @Override
            public int getPriority() {
                return opPriority;
            }

            @Override
            public void onTrigger() {
                Logger.get().info("BtsOrderForPC", StringUtils2.concat("opData onTrigger ", opData));
                // With no activity there is nothing to show the panel on, so the event finishes at
                // once.
                if (getActivity() == null) {
                    finishEvent();
                    return;
                }

                // Finishing is deferred until onPageStart calls this listener.
                opFinishListener = new OpFinishListener() {
                    @Override
                    public void onFinish() {
                        finishEvent();
                    }
                };

                getOpActivity().showOpPanel(opData);
            }

            @Override
            protected void finishEvent() {
                super.finishEvent();
                Logger.get().info("BtsOrderForPC", "opData finishEvent ");
            }
        };
    }

    private void onBackRequested() {
        if (getActivity() != null && getDataModel() != null && getDataModel().getDetailModel() != null) {
            List<BtsOpBean> opData = getDataModel().getPsngerModel().opData;
            // The panel is queued only when op data exists. Otherwise an op event is posted
            // through postOpEventIfTop instead.
            if (!ListUtils.isEmpty(opData)) {
                Logger.get().debug(StringUtils2.concat("size = ", opData.size()));
                timer.enqueue(createOpPanel(opData));
            } else {
                getOpActivity().postOpEventIfTop("op_detail_psg_op_field");
            }
        }
    }

    @Override
    protected void onDataLoaded(BtsDetailPsngerModel btsDetailModel, boolean suc) {
        super.onDataLoaded(btsDetailModel, suc);

        // Gestures are traced only after a successful load, and every successful load calls
        // addGestureListener again.
        if (suc) {
            detailMap.addGestureListener(mapGestureListener);
        }
    }

    @Override
    protected int observeModel() {
        // Falls back to 0 before createContentChild has built the guide.
        return featGuide != null ? featGuide.getContentHeight() : 0;
    }

    @Override
    protected BtsDetailBaseBizC.GuideListener dismissAlert() {
        return new GuideListener() {
            @Override
            public void onGuideStateChanged(boolean isVisible) {
                // Guide state changes that arrive before the content child exists are ignored.
                if (featGuide == null) {
                    return;
                }

                if (isVisible) {
                    featGuide.setGuideVisible(true);

                    // Without a timer, neither the op panel nor the auto-open step is queued,
                    // though the guide is still marked visible.
                    if (timer != null) {
                        onBackRequested();

                        // The flag is checked when the callback is queued but set only when
                        // autoOpen dispatches. So two visible events before the first callback
                        // runs queue two callbacks: the first dispatches and sets the flag, and
                        // the second finds it set inside autoOpen and just finishes.
                        if (!autoOpenIsOpened) {
                            // 队列后处理一次auto open
                            timer.enqueue(new OpTriggerCallback() {
                                @Override
                                public int getPriority() {
                                    return autoOpenPriority;
                                }

                                @Override
                                public void onTrigger() {
                                    Logger.get().info("BtsOrderForPC",
                                            StringUtils2.concat("auto open onTrigger mAutoOpenIsOpened", autoOpenIsOpened));
                                    // Both branches finish the event, so the queued entry
                                    // completes whether or not an auto-open link is present.
                                    if (getDataModel() != null && getDataModel().getDetailModel() != null
                                            && !TextUtils.isEmpty(getDataModel().getPsngerModel().autoOpen)) {
                                        autoOpen(getDataModel().getPsngerModel().autoOpen);
                                        finishEvent();
                                    } else {
                                        finishEvent();
                                    }
                                }

                                @Override
                                protected void finishEvent() {
                                    super.finishEvent();
                                    Logger.get().info("BtsOrderForPC",
                                            StringUtils2.concat("auto open mAutoOpenIsOpened finishEvent", autoOpenIsOpened));
                                }
                            });
                        }
                    }
                } else {
                    featGuide.setGuideVisible(false);
                }
            }
        };
    }

    public void autoOpen(String cardAutoOpen) {
        Logger.get().info("BtsOrderForPC",
                StringUtils2.concat("autoOpen autoOpen = ", cardAutoOpen, " mAutoOpenIsOpened = ", autoOpenIsOpened));
        // Sets the flag before dispatching, so any repeat call, including one from a second queued
        // callback, dispatches nothing.
        if (!autoOpenIsOpened && !TextUtils.isEmpty(cardAutoOpen)) {
            autoOpenIsOpened = true;

            Dispatcher.getInstance().dispatch(getActivity(), cardAutoOpen);
        }
    }

    private void trackEvent(String eventId) {
        // Every map trace carries the common params plus order id, source page and order status.
        // carpool_count is added only when the detail model is present.
        TraceEventAdder adder = Logger.trace().newEvent(eventId).addAll(TraceCommonParams.from(getActivity()))
                .add("order_id", getDataModel().getOrderId())
                .add("current_page", getFromSource())
                .add("order_status", getDataModel().getOrderStatus());
        if (getDataModel().getDetailModel() != null) {
            adder.add("carpool_count", getDataModel().getPsngerModel().getCarpoolCount());
        }
        adder.report();
    }

    /**
     * Single-method hook stored in opFinishListener to finish a shown operation panel's event
     * later.
     */
    private interface OpFinishListener {
        void onFinish();
    }
}
