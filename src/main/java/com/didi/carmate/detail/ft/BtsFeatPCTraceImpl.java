/*
 * Adds analytics on top of the passenger detail feature. Each render publishes page, source, order
 * and route data to an activity-scoped TraceViewModel and attaches click and show listeners to the
 * info card, and each listener sends one named trace event. Most events carry the order id, the
 * order status text and the page style code, read from the store when they fire. Comment callbacks
 * are forwarded to a CommentView built in onCreate2, so onCreate2 must run before any comment
 * method. Style changes 1 and 2 trigger show reports and reload comments.
 */
package com.didi.carmate.detail.ft;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.analysis.AnalysisCodes;
import com.didi.carmate.common.banner.model.BtsIMGOpBanner;
import com.didi.carmate.common.banner.view.BtsIMGOpBannerView;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.carmate.common.r.TraceViewModel;
import com.didi.carmate.common.richinfo.RichInfoClickListener;
import com.didi.carmate.common.widget.ProfileTrace;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.b.BannerTrace;
import com.didi.carmate.detail.base.v.v.BtsDetailBottomBar;
import com.didi.carmate.detail.cm.CommentCallback;
import com.didi.carmate.detail.net.model.BtsBottomTips;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.psg.vm.PassengerMsg;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.detail.view.widget.comment.CommentView;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;
import com.didi.carmate.microsys.services.trace.TraceEventImpl;
import com.didi.carmate.microsys.services.trace.TraceService;

public class BtsFeatPCTraceImpl extends BtsFeatPC {

    /**
     * Stays null until onCreate2 runs, and every comment override below dereferences it.
     */
    private CommentCallback commentHelper = null;
    /**
     * Returned by pushMapMargin. A verify action reports ck_op "1" and uses the action text as
     * ck_name, falling back to title.message. For example, text "" with title message "Pay" gives
     * ck_name "Pay". A null action reports nothing.
     */
    private BtsDetailBottomBar.VerifyActionListener bottomBarListener = new BtsDetailBottomBar.VerifyActionListener() {
        @Override
        public void onVerifyAction(boolean jumpAdd, BtsBottomTips.DetailUserAction userAction) {
            if (userAction == null) {
                return;
            }

            String ckName = userAction.text;
            if (TextUtils.isEmpty(ckName) && userAction.title != null) {
                ckName = userAction.title.message;
            }
            reportButtonClick("1", ckName, userAction.groupType);
        }
    };

    public BtsFeatPCTraceImpl(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
        // Each override reads the store's current model when it is called, so a re-rendered model
        // is picked up without rebuilding the helper.
        commentHelper = new CommentView(getActivity2(), getStore2(), 0) {
            @Override
            protected String getCurrentPage() {
                return getPageStyleCode();
            }

            @Override
            protected int getOrderStatus(String oid) {
                // Ignores oid and returns the status of the order currently loaded, or -1 when
                // none is loaded.
                return getOrderStatus2();
            }

            @Override
            protected BtsDetailModelV3.CommentCard getCommentCard(String oid) {
                if (getStore2().getModel() != null) {
                    return getStore2().getModel().commentCard;
                }
                return null;
            }
        };
    }

    @Override
    public void onRender(final BtsDetailPsngerModel psgInfo, boolean initiative) {
        super.onRender(psgInfo, initiative);

        // Runs before the initiative check, so the shared trace data is refreshed on every render,
        // not only on initiative ones.
        updateTraceInfo();

        if (initiative) {
            // Passing true makes from_source the launch parameter's source instead of the fixed
            // "262".
            reportDuringSwitch(true);
        }

        // The car card listeners are attached only when the card exists, but the banner listener
        // below is set on every render.
        if (psgInfoCard.getCarCard() != null) {
            psgInfoCard.getCarCard().setOnAvatarClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // One avatar tap sends two events: the avatar click and a profile trace.
                    reportAvatarClick();
                    reportProfileClick();
                }
            });
            psgInfoCard.getCarCard().setOnDriverInfoShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    reportDriverCardShow();
                }
            });
            psgInfoCard.getCarCard().setOnZhimaClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportZhimaClick();
                }
            });

            psgInfoCard.getCarCard().setComplainClickListener(new RichInfoClickListener() {
                @Override
                public void spanClicked(View view, String url) {
                    reportComplainClick();
                }
            });

            psgInfoCard.getCarCard().setOnReverseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reverse click reuses the button event with ck_op "2" and no name or
                    // group type.
                    reportButtonClick("2", null, null);
                }
            });
        }
        psgInfoCard.setBannerClickListener(new BtsIMGOpBannerView.BannerClickListener() {
            @Override
            public void onBannerClick(BtsIMGOpBanner banner) {
                reportBannerClick(banner);
            }
        });

        if (psgInfoCard.getCarPoolView() != null) {
            psgInfoCard.getCarPoolView().setShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    reportPlanShow();
                }
            });
        }

        // Comments load only on initiative renders. Passive re-renders keep the comment state
        // already loaded.
        if (getStore2() == null || !initiative) {
            return;
        }
        loadComment(getStore2().getOrderId());
    }

    // Publishes the page's trace info to the shared view model
    private void updateTraceInfo() {
        // Scoping the model to the activity lets other components of the same activity read this
        // trace data.
        TraceViewModel traceViewModel = ViewModelProviders.of(getActivity2()).get(TraceViewModel.class);
        TraceService traceInfo = new TraceEventImpl();
        // The page code and the source pass through AnalysisCodes.normalize before they are
        // stored.
        traceInfo.setCurrentPage(AnalysisCodes.normalize(getPageStyleCode()));
        traceInfo.setFromSource(AnalysisCodes.normalize(getStore2().getLaunchParams().fromSource));
        traceInfo.setOrderId(getStore2().getOrderId());
        traceInfo.setRouteId(getStore2().getRouteId());
        traceInfo.setOrderStatus(StringUtils2.concat(Integer.valueOf(getStore2().getOrderStatus())));
        traceViewModel.getTraceData().update(traceInfo);
    }

    /**
     * A true argument reports the launch source, as from onRender. A false argument reports the
     * fixed "262", as from style change 1.
     */
    private void reportDuringSwitch(boolean final_) {
        TraceEventAdder adder = Logger.getTrace().newEvent("beat_p_trip_during_sw")
                .addParams(TraceCommonParams.from(getActivity2()))
                .add("from_source", final_ ? getStore2().getLaunchParams().fromSource : "262")
                .add("order_id", getStore2().getOrderId())
                .add("order_status", getOrderStatusText());
        // Adds cancel_code only when the finish card has a non-empty code. Otherwise the field is
        // left out.
        addCancelCode(adder);
        adder.report();
    }

    private void reportBannerClick(BtsIMGOpBanner banner) {
        if (banner == null) {
            return;
        }
        // This class passes 1 as the last argument on click paths and 2 on show paths.
        BannerTrace.track(banner, 0, 1);
    }

    private void reportDuringClick(String type, String name) {
        TraceEventAdder adder = Logger.getTrace().newEvent("beat_p_trip_during_ck")
                .addParams(TraceCommonParams.from(getActivity2()))
                .add("order_id", getStore2().getOrderId())
                .add("order_status", getOrderStatusText())
                .add("current_page", getPageStyleCode())
                .add("ck_type", type)
                .add("ck_name", name);
        addCancelCode(adder);
        adder.report();
    }

    /**
     * Appends to the given adder and leaves the reporting to the caller.
     */
    private void addCancelCode(TraceEventAdder adder) {
        if (getStore2().getModel() != null
                && getStore2().getModel().finishCard != null
                && !TextUtils.isEmpty(getStore2().getModel().finishCard.cancelCode)) {
            adder.add("cancel_code", getStore2().getModel().finishCard.cancelCode);
        }
    }

    private void reportAvatarClick() {
        Logger.getTrace().newEvent("beat_p_trip_dhead_ck")
                .addParams(TraceCommonParams.from(getActivity2()))
                .add("order_id", getStore2().getOrderId())
                .add("order_status", getOrderStatusText())
                .add("current_page", getPageStyleCode())
                .report();
    }

    private void reportProfileClick() {
        ProfileTrace.track(getPageStyleCode(), getOrderStatusText(), null);
    }

    private void reportDriverCardShow() {
        // Defaults to 0 when the model or userAliInfo is missing.
        int isAuthZhima = 0;
        if (getStore2().getModel() != null && getStore2().getModel().userAliInfo != null) {
            isAuthZhima = getStore2().getModel().userAliInfo.isAuthZhima;
        }
        Logger.getTrace().newEvent("beat_p_trip_dcard_sw")
                .addParams(TraceCommonParams.from(getActivity2()))
                .add("order_id", getStore2().getOrderId())
                .add("order_status", getOrderStatusText())
                .add("current_page", getPageStyleCode())
                .add("is_auth_zhima", isAuthZhima)
                .report();
    }

    private void reportDetailShow() {
        Logger.getTrace().newEvent("beat_p_trip_detail_sw")
                .addParams(TraceCommonParams.from(getActivity2()))
                .add("from_source", "250")
                .add("order_id", getStore2().getOrderId())
                .add("order_status", getOrderStatusText())
                .add("is_cp", getCarpoolStatus())
                .report();
    }

    /**
     * Returns "2" when the model, the carpool card or its isCp is missing or empty. Otherwise it
     * passes the isCp string through unchanged, so "1" is sent as "1".
     */
    private String getCarpoolStatus() {
        BtsDetailPsngerModel model = getStore2().getModel();
        if (model == null) {
            return "2";
        }

        if (model.carpoolCard == null) {
            return "2";
        }

        if (TextUtils.isEmpty(model.carpoolCard.isCp)) {
            return "2";
        }

        return model.carpoolCard.isCp;
    }

    /**
     * The name and groupType values are added as given, including null, as when the reverse click
     * sends null for both.
     */
    private void reportButtonClick(String op, String name, String groupType) {
        Logger.getTrace().newEvent("beat_p_trip_btn_ck")
                .addParams(TraceCommonParams.from(getActivity2()))
                .add("order_id", getStore2().getOrderId())
                .add("order_status", getOrderStatusText())
                .add("current_page", getPageStyleCode())
                .add("ck_name", name)
                .add("ck_op", op)
                .add("group_type", groupType)
                .report();
    }

    private void reportComplainClick() {
        Logger.getTrace().newEvent("beat_p_trip_complain_ck")
                .addParams(TraceCommonParams.from(getActivity2()))
                .add("order_id", getStore2().getOrderId())
                .add("order_status", getOrderStatusText())
                .report();
    }

    private void reportPlanShow() {
        // current_page is the fixed "262" here, not the page style code.
        Logger.getTrace().newEvent("beat_p_trip_plan_sw")
                .addParams(TraceCommonParams.from(getActivity2()))
                .add("current_page", "262")
                .add("order_id", getStore2().getOrderId())
                .add("order_status", getOrderStatusText())
                .report();
    }

    /**
     * Returns -1 when the store, the model or orderInfo is missing, and callers treat -1 as "no
     * status".
     */
    private int getOrderStatus2() {
        if (getStore2() != null && getStore2().getModel() != null && getStore2().getModel().orderInfo != null) {
            return getStore2().getModel().orderInfo.status;
        }

        return -1;
    }

    /**
     * Maps -1 to null, so order_status is sent as null rather than "-1". A status of 3 is sent as
     * "3".
     */
    private String getOrderStatusText() {
        int statusInt = getOrderStatus2();
        if (statusInt == -1) {
            return null;
        }
        return StringUtils2.valueOf(statusInt);
    }

    private void reportZhimaClick() {
        // Reports only when a model exists. Price, auth flag and driver id then default to "", 0
        // and "" when their sections are missing.
        if (getStore2() == null || getStore2().getModel() == null) {
            return;
        }
        BtsDetailPsngerModel model = getStore2().getModel();
        String price = "";
        int isAuthZhima = 0;
        String driverXid = "";
        if (model.cardInfo != null && model.cardInfo.displayPrice != null) {
            price = model.cardInfo.displayPrice.displayPrice;
        }
        if (model.userAliInfo != null) {
            isAuthZhima = model.userAliInfo.isAuthZhima;
        }
        if (model.userInfo != null) {
            driverXid = model.userInfo.id;
        }

        // Unlike the other events here, this one adds no TraceCommonParams and no order status.
        Logger.getTrace().newEvent("beat_p_trip_dcard_zhima_ck")
                .add("route_id", getStore2().getRouteId())
                .add("order_id", getStore2().getOrderId())
                .add("price", price)
                .add("is_auth_zhima", isAuthZhima)
                .add("tongxing_uid", driverXid)
                .report();
    }

    @Override
    public void onCommentShow(String oid) {
        // All comment callbacks from here down delegate to commentHelper with the same arguments.
        commentHelper.onCommentShow(oid);
    }

    @Override
    public void onCommentHide(String oid) {
        commentHelper.onCommentHide(oid);
    }

    @Override
    public void onImpressionSelect(String oid, int imp) {
        commentHelper.onImpressionSelect(oid, imp);
    }

    @Override
    public void submitComment(String oid, int imp, String content) {
        commentHelper.submitComment(oid, imp, content);
    }

    @Override
    public void loadComment(String oid) {
        commentHelper.loadComment(oid);
    }

    @Override
    public void refreshComment(String oid) {
        commentHelper.refreshComment(oid);
    }

    @Override
    public void onFollowTypeSelect(String oid, int followType) {
        commentHelper.onFollowTypeSelect(oid, followType);
    }

    @Override
    public void onContactClick(String tel) {
        commentHelper.onContactClick(tel);
    }

    @Override
    protected void onUserAction(BtsUserAction action) {
        super.onUserAction(action);
        // A toll_fee action sends only the highway fee event and skips the during-click report.
        // The base handler has already run either way.
        if (action.type != null && action.type.equals("toll_fee")) {
            showHighwayTollTip();
            return;
        }
        reportDuringClick(action.type, action.getCkname());
    }

    @Override
    protected BtsDetailBottomBar.VerifyActionListener pushMapMargin() {
        // Supplies the verify listener defined above, so bottom bar actions reach
        // reportButtonClick.
        return bottomBarListener;
    }

    @Override
    protected void onStyleChanged(int newStyle) {
        super.onStyleChanged(newStyle);
        // Style 1 reports a switch with source "262" and reloads comments. Style 2 reports the
        // detail show, reloads comments and sends a show event for every model banner. Other
        // styles do nothing extra.
        switch (newStyle) {
            case 1:
                reportDuringSwitch(false);
                if (getStore2() != null) {
                    loadComment(getStore2().getOrderId());
                }
                break;

            case 2:
                reportDetailShow();
                if (getStore2() != null) {
                    loadComment(getStore2().getOrderId());
                }
                reportBannerShows();
                break;

            default:
                break;
        }
    }

    private void reportBannerShows() {
        // Reports nothing when the model or its banner list is null.
        if (getStore2().getModel() == null || getStore2().getModel().banners == null) {
            return;
        }

        for (BtsIMGOpBanner banner : getStore2().getModel().banners) {
            BannerTrace.track(banner, 0, 2);
        }
    }

    @Override
    void renderOpBanner(BtsIMGOpBanner opBanner) {
        super.renderOpBanner(opBanner);

        // Only a non-null banner is traced as shown, after the base class has rendered it.
        if (opBanner != null) {
            onNodeBannerShow(opBanner);
        }
    }

    @Override
    protected void onTollPaid() {
        super.onTollPaid();
        Logger.getTrace().newEvent("beat_p_trip_end_button_ck")
                .addParams(TraceCommonParams.from(getActivity2()))
                .add("bubble_type", highwayTipStyle ? 1 : 2)
                .report();
    }

    @Override
    protected void onTollTipShown() {
        super.onTollTipShown();
        Logger.getTrace().newEvent("beat_p_triping_bubble_sw")
                .addParams(TraceCommonParams.from(getActivity2()))
                .add("bubble_type", highwayTipStyle ? 1 : 2)
                .report();
    }

    protected void showHighwayTollTip() {
        Logger.getTrace().newEvent("beat_p_highway_fee_button_ck")
                .addParams(TraceCommonParams.from(getActivity2()))
                .report();
    }

    /**
     * Showing or closing a notice reports nothing. Only a click reports, with node ck_op 2, while
     * a node banner click uses ck_op 1.
     */
    @Override
    public void onNoticeShow(OrderNotice notice) {

    }

    @Override
    public void onNoticeClose(OrderNotice notice) {

    }

    @Override
    public void onNoticeClick(OrderNotice notice) {
        reportNodeClick(2);
    }

    @Override
    public void onNodeBannerClick(BtsIMGOpBanner banner) {
        reportNodeClick(1);
        BannerTrace.track(banner, 0, 1);
    }

    @Override
    public void onNodeBannerShow(BtsIMGOpBanner banner) {
        BannerTrace.track(banner, 0, 2);
    }

    private void reportNodeClick(int ckOp) {
        Logger.getTrace().newEvent("beat_p_trip_node_ck")
                .addParams(TraceCommonParams.from(getActivity2()))
                .add("order_id", getStore2().getOrderId())
                .add("order_status", getStore2().getOrderStatus())
                .add("current_page", getPageStyleCode())
                .add("ck_op", ckOp)
                .report();
    }

    @Override
    public Class<PassengerMsg> getVmClass2() {
        return PassengerMsg.class;
    }
}
