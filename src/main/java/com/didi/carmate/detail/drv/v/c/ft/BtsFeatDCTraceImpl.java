/*
 * Adds analytics reporting on top of the parent page feature: each overridden hook calls super
 * first, then builds a tracker event from the store's route, order and status data and reports it.
 * renderContent wires click listeners onto the carpool card and the half and full layouts, and
 * pushes route info into an activity-scoped TraceViewModel. onScroll turns settled sheet positions
 * into card-operation and exposure events. Two fields carry state across calls: lastPageState
 * suppresses repeat reports for the same sheet step, and firstRouteLoaded arms a full-screen
 * exposure batch that fires once until the sheet leaves full or settles elsewhere. Comment
 * callbacks are forwarded to an inner CommentView that reads cards from the store.
 */
package com.didi.carmate.detail.drv.v.c.ft;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.analysis.AnalysisCodes;
import com.didi.carmate.common.banner.model.BtsIMGOpBanner;
import com.didi.carmate.common.banner.view.BtsIMGOpBannerView;
import com.didi.carmate.common.banner.view.BtsOpImageView;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.navi.NaviSelectDialog;
import com.didi.carmate.common.navi.model.BtsNaviTypeModel;
import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.carmate.common.r.TraceViewModel;
import com.didi.carmate.common.widget.BtsScrollDynamicView;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.b.BannerTrace;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.cm.CommentCallback;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.drv.v.v.BtsDFullLayout;
import com.didi.carmate.detail.drv.v.v.BtsDHalfLayout;
import com.didi.carmate.detail.drv.v.v.BtsTaskRewardCardView;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.view.widget.comment.CommentView;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;
import com.didi.carmate.microsys.services.trace.TraceEventImpl;
import com.didi.carmate.microsys.services.trace.TraceService;

import java.util.List;

/**
 * 司机接单后详情打点
 */
public class BtsFeatDCTraceImpl extends BtsFeatDCGuideImpl implements
        CommentCallback, BtsTaskRewardCardView.TaskRewardListener {
    /**
     * True while the full-screen exposure batch in onScroll is armed; it is cleared when the batch
     * fires and set back by resetRouteTracking, so the batch fires once per visit to the full
     * state.
     */
    private boolean firstRouteLoaded = true;
    /**
     * Last sheet step reported as a card operation. It starts at -1 so the first settled step
     * differs from it and is reported.
     */
    private int lastPageState = -1;

    /**
     * Comment events are delegated to this CommentView, whose overrides resolve page code, order
     * status and comment card from the store at call time. A missing model or card yields -1 or
     * null. Field initialisers run right after the parent constructor returns, so getActivity()
     * and getStore() must already be usable by then.
     */
    private CommentCallback commentTraceDelegate = new CommentView(getActivity(), getStore(), 1) {
        @Override
        protected String getCurrentPage() {
            return BtsFeatDCTraceImpl.this.getCurrentPage();
        }

        @Override
        protected int getOrderStatus(String orderId) {
            return getStore().getModel() != null ? getStore().getModel().getOrderStatus(orderId) : -1;
        }

        @Override
        protected BtsDetailModelV3.CommentCard getCommentCard(String orderId) {
            BtsDetailDriverModel model = getStore().getModel();
            if (null == model) {
                return null;
            }

            BtsDetailDriverModel.P4dCard card = model.getOrderCard(orderId);
            if (null == card) {
                return null;
            }

            return card.commentCard;
        }
    };

    public BtsFeatDCTraceImpl(DetailContext context) {
        super(context);
    }

    @Override
    protected void renderContent(BtsDetailDriverModel data, boolean isSwitch) {
        // Super renders first. Each layout below is null-checked, so layouts absent in this render
        // get no listeners.
        super.renderContent(data, isSwitch);

        // Trace data is refreshed on every render, whether or not the route was switched.
        reportRouteInfo();

        // A route switch re-reports the route exposure, and then a comment exposure for each
        // order.
        if (isSwitch) {
            reportRouteDuringSwitch();

            // 换路线，重新打点评价组件的出现
            reportOrderCommentShows();
        }

        if (null != carpoolCard) {
            carpoolCard.setToCarpoolListListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // current_page is fixed to 351 here instead of being read from getCurrentPage.
                    TraceEventAdder adder = Logger.getTracker().newEvent("beat_d_route_during_ck")
                            .addAll(TraceCommonParams.create(getActivity()))
                            .add("route_id", getStore().getRouteId())
                            .add("orders", joinOrdersInfo())
                            .add("current_page", "351");
                    addCancelCode(adder);
                    adder.report();
                }
            });
        }

        if (null != halfLayout) {
            // Comment events from the layout come back to this object's CommentCallback methods,
            // which forward them to commentTraceDelegate.
            halfLayout.setCommentTraceListener(this);
            halfLayout.setOnAvatarTraceClickListener(new BtsDHalfLayout.AvatarTraceListener() {
                @Override
                public void onAvatarClick(BtsDetailDriverModel.P4dCard orderCard) {
                    showOrderStatusToast(orderCard);
                }
            });
        }

        if (null != fullLayout) {
            fullLayout.setToCarpoolListListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // current_page is fixed to 352 for the full layout's carpool list
                            // click.
                            Logger.getTracker().newEvent("beat_d_route_carpool_ck")
                                    .addAll(TraceCommonParams.create(getActivity()))
                                    .add("route_id", getStore().getRouteId())
                                    .add("orders", joinOrdersInfo())
                                    .add("current_page", "352")
                                    .report();
                        }
                    }
            );
            fullLayout.setCommentTraceListener(this);
            fullLayout.setLevelRewardClickListener(this);
            fullLayout.setOnAvatarTraceClickListener(new BtsDFullLayout.AvatarClickListener() {
                @Override
                public void onAvatarClick(BtsDetailDriverModel.P4dCard orderCard) {
                    showOrderStatusToast(orderCard);
                }
            });
            fullLayout.setBannerClickListener(new BtsIMGOpBannerView.BannerClickListener() {
                @Override
                public void onBannerClick(BtsIMGOpBanner banner) {
                    BannerTrace.trackBanner(banner, 1, 1);
                }
            });
            fullLayout.setOnDestNaviClick(this::onNaviRelocate);
            fullLayout.setOnDestNaviMenuClick(new NaviSelectDialog.NaviSelectListener() {
                @Override
                public boolean onNaviItemClick(BtsNaviTypeModel naviItem, int index) {
                    // btn_num keeps indexes 0 to 3 and sends 0 for anything higher; for example,
                    // index 5 is reported as 0.
                    Logger.getTracker().newEvent("beat_d_navi_choice_ck")
                            .addAll(TraceCommonParams.create(getActivity()))
                            .add("order_id", getStore().getOrderId())
                            .add("order_status", getStore().getOrderStatus())
                            .add("ck_op", naviItem.title)
                            .add("btn_num", index > 3 ? 0 : index)
                            .report();

                    // The base listener's result is returned unchanged, so tracing does not alter
                    // the dialog's click handling.
                    return super.onNaviItemClick(naviItem, index);
                }

                @Override
                public void onNaviCancel(int position) {
                    // Cancelling the dialog reports the same event, with ck_op set to the cancel
                    // label and the same clamp on position.
                    Logger.getTracker().newEvent("beat_d_navi_choice_ck")
                            .addAll(TraceCommonParams.create(getActivity()))
                            .add("order_id", getStore().getOrderId())
                            .add("order_status", getStore().getOrderStatus())
                            .add("ck_op", "取消")
                            .add("btn_num", position > 3 ? 0 : position)
                            .report();

                    super.onNaviCancel(position);
                }
            });
        }
    }

    /**
     * Target of the full layout's destination-navi click; reports a nav-card click with route,
     * order and status.
     */
    private void onNaviRelocate(View view) {
        Logger.getTracker().newEvent("beat_d_rf_navcard_ck")
                .addAll(TraceCommonParams.create(getActivity()))
                .add("route_id", getStore().getRouteId())
                .add("order_id", getStore().getOrderId())
                .add("order_status", getStore().getOrderStatus())
                .report();
    }

    private void reportRouteInfo() {
        // The view model is scoped to the activity, so anything reading TraceViewModel from the
        // same activity sees the TraceService built here.
        TraceViewModel traceVm = ViewModelProviders.of(getActivity()).get(TraceViewModel.class);
        // A new TraceService is built on each call and passed to update.
        TraceService traceService = new TraceEventImpl();
        traceService.setPageCode(AnalysisCodes.toCode(getCurrentPage()));
        // getSourceInfo() is dereferenced, so the store must supply source info before render.
        traceService.setFromSource(AnalysisCodes.toCode(getStore().getSourceInfo().source));
        traceService.setOrderIds(joinOrderIds());
        traceService.setRouteId(getStore().getRouteId());
        traceService.setOrderStatuses(joinOrderStatuses());

        traceVm.getTraceData().update(traceService);
    }

    /**
     * Comma-joins the store's order ids in list order; for example, ids a and b give "a,b", and an
     * empty list appends nothing.
     */
    private String joinOrderIds() {
        List<String> orderIds = getStore().getOrderIds();
        LogBuilder builder = LogBuilder.obtain();
        boolean isFirst = true;

        for (String orderId : orderIds) {
            if (!isFirst) {
                builder.append(",");
            } else {
                isFirst = false;
            }
            builder.append(orderId);
        }

        return builder.toString();
    }

    /**
     * Splits joinOrderIds again and, for each id, scans the model's cards for a card whose
     * orderInfo.id matches, appending that card's status. Ids with no matching card add nothing,
     * so the result can be shorter than the id list; for example, ids a,b with only card b at
     * status 4 give "4".
     */
    private String joinOrderStatuses() {
        String orderIds = joinOrderIds();
        String[] orderIdArray = orderIds.split(",");
        if (null == orderIdArray) {
            return null;
        }

        LogBuilder builder = LogBuilder.obtain();
        boolean isFirst = true;

        for (String orderId : orderIdArray) {
            // With no model or no cards, every id is skipped and the builder stays empty.
            if (null == getStore().getModel() || null == getStore().getModel().cards) {
                continue;
            }

            for (BtsDetailDriverModel.P4dCard card : getStore().getModel().cards) {
                if (null == card || null == card.orderInfo) {
                    continue;
                }

                if (TextUtils.equals(orderId, card.orderInfo.id)) {
                    if (!isFirst) {
                        builder.append(",");
                    } else {
                        isFirst = false;
                    }

                    builder.append(card.orderInfo.status);
                    // Stops at the first matching card, so duplicate cards for one id contribute
                    // one status.
                    break;
                }
            }
        }

        return builder.toString();
    }

    /**
     * Shows the card's order status as text. A null card passes a null message to ToastUtils.
     */
    public void showOrderStatusToast(BtsDetailDriverModel.P4dCard orderCard) {
        String msg = null;
        if (null != orderCard) {
            msg = StringUtils2.toStr(orderCard.getOrderStatus());
        }
        ToastUtils.show(getActivity(), msg);
    }

    /**
     * stepPercent is the fraction of the current step that has been scrolled, and total 0 counts
     * as fully settled (1.0). For example, 300 of 600 gives 0.5, which matches none of the checks
     * below; only exact 0 or 1 trigger reports.
     */
    @Override
    public void onScroll(int step, int total, int scrolled,
                         int scrollState, boolean attachHeaders) {
        super.onScroll(step, total, scrolled, scrollState, attachHeaders);
        float stepPercent = 0;
        if (total == 0) {
            stepPercent = 1.0f;
        } else {
            stepPercent = scrolled * 1.0f / total;
        }

        // Only scrollState 1 is handled; other states report nothing.
        if (scrollState == 1) {
            if ((step == stateFull || step == stateHalf || step == stateCollapsed)
                    && stepPercent == 1.f) {
                // 重复打点过滤
                if (lastPageState != step) {
                    // Page-up when the new step index is larger than the last reported one. Last 1
                    // and step 2 gives card_operation "1"; last 2 and step 1 gives "2".
                    boolean isPageUp = lastPageState >= step ? false : true;
                    reportCardOperation(false, isPageUp, getStateCode(step));
                    lastPageState = step;
                }
            }

            // 全屏滑出百分之百时，打点路线告知组件滑出
            if (step == stateFull && stepPercent == 1f && firstRouteLoaded) {
                // The flag is cleared before reporting, so further settled full-screen callbacks
                // skip this batch until resetRouteTracking re-arms it.
                firstRouteLoaded = false;
                reportRouteDetailSwitch();
                reportOrderCommentShows();

                // 司机等级成功页曝光
                reportDriverLevelSuccess();

                // banner露出
                trackBanners();
            }

            // 全屏滑出百分之百之后，打点路线告知组件消失
            if ((step == stateFull && stepPercent == 0) || (step != stateFull && (stepPercent == 0
                    || stepPercent == 1))) {
                // Runs when full is scrolled back to 0, or when any other step settles at 0 or 1.
                // resetRouteTracking acts only if the batch had fired.
                resetRouteTracking();
            }
        }
    }

    /**
     * 蒙层用户操作的效果
     */
    private void reportCardOperation(boolean isClose, boolean isPageUp, String oper) {
        // isClose takes priority over isPageUp: the click paths pass true, true and send "0".
        // Otherwise "1" means up and "2" means down. operation_result is a state code from
        // getStateCode, or the fixed "3" from clicks.
        String cardOper = isClose ? "0" : (isPageUp ? "1" : "2");
        Logger.getTracker().newEvent("beat_d_route_during_card_operation_ck")
                .addAll(TraceCommonParams.create(getActivity()))
                .add("route_id", getStore().getRouteId())
                .add("order_id", getStore().getOrderId())
                .add("order_status", getStore().getOrderStatus())
                .add("card_operation", cardOper)
                .add("operation_result", oper)
                .report();
    }

    /**
     * 轮播banner埋点
     */
    private void trackBanners() {
        // Each banner's exposure is traced with BannerTrace arguments 1, 2, while banner clicks
        // elsewhere use 1, 1. No model or no banners sends nothing.
        if (null == getStore().getModel() || null == getStore().getModel().banners) {
            return;
        }

        for (BtsIMGOpBanner banner : getStore().getModel().banners) {
            BannerTrace.trackBanner(banner, 1, 2);
        }
    }

    /**
     * 司机等级曝光
     */
    private void reportDriverLevelSuccess() {
        // Without a model, level info or a non-empty majorLevel, no exposure is sent.
        if (getStore().getModel() == null || null == getStore().getModel().levelInfo
                || TextUtils.isEmpty(getStore().getModel().levelInfo.majorLevel)) {
            return;
        }

        String level = getStore().getModel().levelInfo.majorLevel;
        Logger.getTracker().newEvent("beat_d_driver_level_success_sw")
                .addAll(TraceCommonParams.create(getActivity()))
                .add("carpool_id", getStore().getCarpoolId())
                .add("driver_level", level)
                .add("driver_id", LoginHelperFactory.getInstance().getUserId())
                .report();
    }

    /**
     * 等级相关点击打点
     *
     * @param op 点击的是哪个按钮
     */
    private void reportDriverLevelClick(String op) {
        // Same guard as the level exposure. ck_op is the TaskRewardCard type passed in from
        // onClick.
        if (getStore().getModel() == null || null == getStore().getModel().levelInfo
                || TextUtils.isEmpty(getStore().getModel().levelInfo.majorLevel)) {
            return;
        }

        String level = getStore().getModel().levelInfo.majorLevel;
        Logger.getTracker().newEvent("beat_d_driver_level_success_ck")
                .addAll(TraceCommonParams.create(getActivity()))
                .add("order_id", getStore().getOrderId())
                .add("driver_level", level)
                .add("driver_id", LoginHelperFactory.getInstance().getUserId())
                .add("ck_op", op)
                .report();
    }

    /**
     * 重置路线告知组件打点，路线告知组件再次出现时重新打点
     */
    private void resetRouteTracking() {
        // Re-arms the batch and immediately re-reports comment and route exposures. When already
        // armed it does nothing, so repeated settles at 0 or 1 do not repeat these events.
        if (!firstRouteLoaded) {
            firstRouteLoaded = true;
            reportOrderCommentShows();
            reportRouteDuringSwitch();
        }
    }

    private void reportOrderCommentShows() {
        // With no store or no order ids nothing is sent; otherwise one exposure is sent per order
        // id through the delegate.
        if (getStore() == null || ListUtils.isEmpty(getStore().getOrderIds())) {
            return;
        }

        for (String orderId : getStore().getOrderIds()) {
            onCommentExposed(orderId);
        }
    }

    @Override
    public void onBottomAction(BtsUserAction action) {
        super.onBottomAction(action);

        // action must be non-null. Its type becomes ck_op, and the page code follows the current
        // sheet position.
        TraceEventAdder adder = Logger.getTracker().newEvent("beat_d_route_during_ck")
                .addAll(TraceCommonParams.create(getActivity()))
                .add("route_id", getStore().getRouteId())
                .add("ck_op", action.type)
                .add("current_page", getCurrentPage());
        addCancelCode(adder);
        adder.report();
    }

    /**
     * 订单被取消时，addCancelCode
     */
    private void addCancelCode(TraceEventAdder adder) {
        // cancel_code is added only when finishCard carries a non-empty code, so events without
        // one lack the key.
        if (getStore().getModel() != null
                && getStore().getModel().finishCard != null
                && !TextUtils.isEmpty(getStore().getModel().finishCard.cancelCode)) {
            adder.add("cancel_code", getStore().getModel().finishCard.cancelCode);
        }

    }

    @Override
    protected void showRoutePlan(BtsDetailDriverModel data) {
        super.showRoutePlan(data);
        // Route plan exposure, sent after the parent has shown the plan.
        Logger.getTracker().newEvent("beat_d_route_switch_sw")
                .addAll(TraceCommonParams.create(getActivity()))
                .add("route_id", getStore().getRouteId())
                .add("from_to_type", getFromToType())
                .add("current_page", getCurrentPage())
                .report();
    }

    /**
     * 当前卡片样式
     */
    private String getCardStyle() {
        // Maps the current config id: collapsed gives "1", half gives "2", and any other id gives
        // "3". A null config gives a null card_style.
        BtsScrollDynamicView.ScrollConfig curConfig = scrollView.getCurrentConfig();
        if (curConfig == null) {
            return null;
        }
        String cardStyle;
        if (curConfig.getId() == stateCollapsed) {
            cardStyle = "1";
        } else if (curConfig.getId() == stateHalf) {
            cardStyle = "2";
        } else {
            cardStyle = "3";
        }

        return cardStyle;
    }

    /**
     * 当前所在档位页
     *
     * @return 档位对应的code值
     */
    private String getCurrentPage() {
        // Page code is "352" only when the scroll view exists and its current config is full;
        // every other case gives "351".
        if (null == scrollView) {
            return "351";
        }
        BtsScrollDynamicView.ScrollConfig curConfig = scrollView.getCurrentConfig();
        if (curConfig != null && curConfig.getId() == stateFull) {
            return "352";
        } else {
            return "351";
        }
    }

    @Override
    protected void onUserAction(BtsUserAction action) {
        super.onUserAction(action);
        // A null type is logged and returns before any card lookup.
        if (action.type == null) {
            Logger.getErrorLogger().error(getTag(), "action type is null");
            return;
        }

        BtsDetailDriverModel.P4dCard orderCard;
        // With no orderId on the action, the store's default card is used.
        if (action.orderId != null) {
            // 多单联乘里的某一个订单卡片上发生操作
            orderCard = getStore().getCardById(action.orderId);
        } else {
            orderCard = getStore().getDefaultCard();
        }
        if (null == orderCard) {
            Logger.getErrorLogger().error(getTag(), "P4dCard is null");
            return;
        }

        TraceEventAdder adder;
        switch (action.type) {
            case "more":
                // For "more", the event is built but not reported here; the adder is attached to
                // action.eventAdder instead.
                adder = Logger.getTracker().newEvent("beat_d_route_during_card_ck")
                        .addAll(TraceCommonParams.create(getActivity()))
                        .add("route_id", getStore().getRouteId())
                        .add("order_id", orderCard.getOrderId())
                        .add("current_page", getCurrentPage())
                        .add("order_status", orderCard.getOrderStatus())
                        .add("is_dinavi", 0);
                addCancelCode(adder);
                action.eventAdder = adder;
                break;
            case "change_first_pick":
                // Both route-switch actions send the same event, with ck_op "1" for
                // change_first_pick and "2" for change_first_send.
                Logger.getTracker().newEvent("beat_route_switch_ck")
                        .addAll(TraceCommonParams.create(getActivity()))
                        .add("route_id", getStore().getRouteId())
                        .add("order_id", orderCard.getOrderId())
                        .add("order_status", orderCard.getOrderStatus())
                        .add("current_page", getCurrentPage())
                        .add("from_to_type", getFromToType())
                        .add("ck_op", "1")
                        .report();
                break;
            case "change_first_send":
                Logger.getTracker().newEvent("beat_route_switch_ck")
                        .addAll(TraceCommonParams.create(getActivity()))
                        .add("route_id", getStore().getRouteId())
                        .add("order_id", orderCard.getOrderId())
                        .add("order_status", orderCard.getOrderStatus())
                        .add("current_page", getCurrentPage())
                        .add("from_to_type", getFromToType())
                        .add("ck_op", "2")
                        .report();
                break;
            default:
                // Any other action type is reported at once, carrying its type and ck name.
                adder = Logger.getTracker().newEvent("beat_d_route_during_card_ck")
                        .addAll(TraceCommonParams.create(getActivity()))
                        .add("route_id", getStore().getRouteId())
                        .add("order_id", orderCard.getOrderId())
                        .add("order_status", orderCard.getOrderStatus())
                        .add("current_page", getCurrentPage())
                        .add("is_dinavi", 0)
                        .add("ck_type", action.type)
                        .add("ck_name", action.getCkname());
                addCancelCode(adder);
                adder.report();
                break;
        }
    }

    /**
     * 路线告知组件
     */
    private void reportRouteDuringSwitch() {
        // card_style may be null when the scroll view has no current config.
        TraceEventAdder adder = Logger.getTracker().newEvent("beat_d_route_during_sw")
                .addAll(TraceCommonParams.create(getActivity()))
                .add("route_id", getStore().getRouteId())
                .add("orders", joinOrdersInfo())
                .add("from_to_type", getFromToType())
                .add("card_style", getCardStyle())
                .add("from_source", getStore().getSourceInfo().source);
        addCancelCode(adder);
        adder.report();
    }

    private void reportRouteDetailSwitch() {
        // Sent from onScroll once per armed full-screen visit.
        Logger.getTracker().newEvent("beat_d_route_detail_sw")
                .addAll(TraceCommonParams.create(getActivity()))
                .add("route_id", getStore().getRouteId())
                .add("orders", joinOrdersInfo())
                .add("from_to_type", getFromToType())
                .add("from_source", "351")// 固定为351
                .report();
    }

    /**
     * 返回联乘方式码表，未联乘时返回-1
     */
    private int getFromToType() {
        final BtsDetailDriverModel model = getStore().getModel();
        // 拿接乘方式，直乘时不显示
        if (model != null) {
            // Returns -1 unless the model has more than one card and route info. For example, two
            // cards with routeInfo send routeInfo.fromToType, while one card sends -1.
            return (model.cards == null || model.cards.size() <= 1
                    || model.routeInfo == null) ? -1 : model.routeInfo.fromToType;
        }

        return -1;
    }

    /**
     * 多订单用#连接，组成 orderId:orderStatus 的字符串
     *
     * @return 订单id:订单状态
     */
    private String joinOrdersInfo() {
        // For example, cards a at status 2 and b at status 4 give "a:2#b:4". Cards without an
        // order id are skipped, and no model or cards gives "".
        if (null == getStore().getModel() || null == getStore().getModel().cards) {
            return "";
        }

        LogBuilder builder = LogBuilder.obtain();
        boolean isFirst = true;

        for (BtsDetailDriverModel.P4dCard card : getStore().getModel().cards) {
            if (null == card || null == card.orderInfo || TextUtils.isEmpty(card.orderInfo.id)) {
                continue;
            }

            if (!isFirst) {
                builder.append("#");
            } else {
                isFirst = false;
            }

            builder.append(card.orderInfo.id).append(":").append(card.orderInfo.status);
        }

        return builder.toString();
    }

    /**
     * Each CommentCallback method below forwards unchanged to commentTraceDelegate.
     */
    @Override
    public void onCommentStart(String orderId) {
        commentTraceDelegate.onCommentStart(orderId);
    }

    @Override
    public void onCommentEnd(String orderId) {
        commentTraceDelegate.onCommentEnd(orderId);
    }

    @Override
    public void onCommentPosted(String orderId, int score) {
        commentTraceDelegate.onCommentPosted(orderId, score);
    }

    @Override
    public void onCommentResult(String orderId, int score, String err) {
        commentTraceDelegate.onCommentResult(orderId, score, err);
    }

    @Override
    public void onCommentExposed(String orderId) {
        commentTraceDelegate.onCommentExposed(orderId);
    }

    @Override
    public void onCommentClicked(String orderId) {
        commentTraceDelegate.onCommentClicked(orderId);
    }

    @Override
    public void onCommentScoreChanged(String orderId, int score) {
        commentTraceDelegate.onCommentScoreChanged(orderId, score);
    }

    @Override
    public void onCommentCancelled(String orderId) {
        commentTraceDelegate.onCommentCancelled(orderId);
    }

    @Override
    public void onClick(BtsDetailDriverModel.TaskRewardCard card) {
        // Task reward card clicks are reported as level clicks, with the card type as text.
        reportDriverLevelClick(StringUtils2.toStr(card.type));
    }

    @Override
    protected BtsOpImageView.OpImageClickListener createOpImageCallback() {
        // Wraps the parent listener: parent handling runs first if there is one, then the click is
        // traced through BannerTrace and as a card click with ck_op 1.
        final BtsOpImageView.OpImageClickListener superListener = super.createOpImageCallback();
        return new BtsOpImageView.OpImageClickListener() {

            @Override
            public void onBannerClick(BtsIMGOpBanner banner) {
                if (superListener != null) {
                    superListener.onBannerClick(banner);
                }

                BannerTrace.trackBanner(banner, 1, 1);

                Logger.getTracker().newEvent("beat_d_route_during_card_ck")
                        .addAll(TraceCommonParams.create(getActivity()))
                        .add("order_id", getStore().getOrderId())
                        .add("order_status", getStore().getOrderStatus())
                        .add("current_page", getCurrentPage())
                        .add("ck_op", 1)
                        .report();
            }

            @Override
            public void onBannerTrack(BtsIMGOpBanner banner) {
                if (superListener != null) {
                    superListener.onBannerTrack(banner);
                }

                // Banner exposures go through the parent first, then BannerTrace with arguments 1,
                // 2.
                BannerTrace.trackBanner(banner, 1, 2);
            }
        };
    }

    @Override
    protected void onStepChanged(int step) {
        super.onStepChanged(step);
        // Nav-card exposure on reaching full, sent only when the destination navi button exists
        // and the model has navi text. fullLayout is dereferenced here, so it must be set whenever
        // full is reached.
        if (step == stateFull
                && fullLayout.getDestNaviBtnView() != null
                && getStore().getModel() != null
                && getStore().getModel().destNavi != null
                && getStore().getModel().destNavi.navText != null) {
            Logger.getTracker().newEvent("beat_d_rf_navcard_sw")
                    .addAll(TraceCommonParams.create(getActivity()))
                    .add("text", getStore().getModel().destNavi.navText.message)
                    .add("order_id", getStore().getOrderId())
                    .add("order_status", getStore().getOrderStatus())
                    .add("route_id", getStore().getRouteId())
                    .report();
        }
    }

    /**
     * 获取档位和档位code码
     *
     * @param step 档位 step
     * @return 档位code
     */
    private String getStateCode(int step) {
        // Full gives "3", half gives "2", and everything else gives "1". These match getCardStyle,
        // except that an unknown step maps to "1" here and to "3" there.
        if (step == stateFull) {
            return "3";
        } else if (step == stateHalf) {
            return "2";
        }

        return "1";
    }

    @Override
    protected BtsDHalfLayout.CardListener createCardListener() {
        final BtsDHalfLayout.CardListener superListener = super.createCardListener();
        // Wraps the parent card listener. A comment click while not full is reported as a close
        // with result "3", and full is recorded as the last state so a later settle at full does
        // not report again.
        return new BtsDHalfLayout.CardListener() {
            @Override
            public void onCommentClick(String orderId) {
                if (superListener != null) {
                    superListener.onCommentClick(orderId);
                }

                // 半屏化点击评价，蒙层进行上翻
                if (lastPageState != stateFull) {
                    reportCardOperation(true, true, "3");
                    lastPageState = stateFull;
                }
            }

            @Override
            public void onCardClick(BtsDetailDriverModel.P4dCard orderCard) {
                if (superListener != null) {
                    superListener.onCardClick(orderCard);
                }
            }
        };
    }

    @Override
    protected View.OnClickListener createClickListener() {
        final View.OnClickListener superListener = super.createClickListener();
        // Every click goes through handleListenerClick, so the parent action runs before the
        // tracing.
        return v -> handleListenerClick(superListener, v);
    }

    private void handleListenerClick(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        // Same rule as the comment click: the first click while not full reports a close with
        // result "3" and marks full as reported.
        if (lastPageState != stateFull) {
            reportCardOperation(true, true, "3");
            lastPageState = stateFull;
        }
    }
}
