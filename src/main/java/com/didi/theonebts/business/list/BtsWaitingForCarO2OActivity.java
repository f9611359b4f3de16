package com.didi.theonebts.business.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.module.IMSessionUnreadCallback;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.h5.model.H5Param;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.im.IMChatLauncher;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.carmate.common.model.order.BtsImTip;
import com.didi.galrotra.common.navi.CallStateService;
import com.didi.galrotra.common.net.ResponseCallback;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.galrotra.common.widget.MoreMenuPopup.OnMenuItemClickListener;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.theonebts.business.list.model.BtsCancelOrderResult;
import com.didi.theonebts.business.list.model.BtsListOrderDetailInfo;
import com.didi.theonebts.business.list.model.BtsListSimpleInfo;
import com.didi.theonebts.business.list.model.BtsListTitleMenuItem;
import com.didi.theonebts.business.list.model.BtsOrderDetailForPsnger;
import com.didi.theonebts.business.list.model.BtsOrderInfoForPsnger;
import com.didi.theonebts.business.list.model.BtsPsgRouteListResult;
import com.didi.theonebts.business.list.model.order.BtsOrderPushNum;
import com.didi.theonebts.business.list.store.BtsWaitingForCarO2OStore;
import com.didi.theonebts.business.list.view.BtsListOrderInfoView;
import com.didi.theonebts.business.list.view.BtsOrderAddPriceView;
import com.didi.theonebts.business.list.view.BtsTitleMenuPopup;
import com.didi.theonebts.business.list.view.BtsWaitTitles;
import com.didi.theonebts.business.list.widget.BtsCommonRouteTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BtsWaitingForCarO2OActivity extends BtsBaseActivity {
    private BtsCommonRouteTitleBar titleBar;
    private static String orderId = "";
    private int fromType;
    private TextView titleText;
    private TextView stateText;
    private ImageView avatarView;
    private Button reorderButton;
    private View loadingView;
    private View netErrorView;
    private TextView imDotView;
    private BtsListOrderDetailInfo orderDetail;
    private DetailListener detailService;
    private BtsDialog cancelingDialog;
    public BtsOrderAddPriceView addPriceView;
    public BtsTitleMenuPopup bottomView;
    private OnMenuItemClickListener menuClickListener = new OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(BtsMenuModel.Item item) {
            BtsListTitleMenuItem menu = (BtsListTitleMenuItem) item;
            switch (menu.id) {
                case 2:
                    requestCancelOrder();
                    break;
                default:
                    titleBar.clickMessage();
                    break;
            }
        }
    };

    private View.OnClickListener backClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            finishWithAnim();
        }
    };
    /**
     * 重发
     */
    private View.OnClickListener reorderClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            openReorderPage();
            finish();
        }
    };

    /**
     * 点击重新加载页面
     */
    private View.OnClickListener imClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            loadOrderDetail();
        }
    };

    BtsPsgRouteListActivity.OnRouteAction routeListListener
            = new BtsPsgRouteListActivity.OnRouteAction() {
        @Override
        public void onAction() {
            dismissCancelingDialog();
        }
    };

    public static void start(Activity activity, String orderId, int fromType) {
        if (TextUtils.isEmpty(orderId)) {
            ToastHelper.showShortInfo(activity,
                    ResourceStrings.getString(R.string.bts_order_wait_for_car_start));
        } else {
            try {
                Intent starter = new Intent(activity, BtsWaitingForCarO2OActivity.class);
                starter.putExtra("ORDER_UI_PARAM_OID", orderId);
                starter.putExtra("ORDER_UI_PARAM_FROM", fromType);
                activity.startActivityForResult(starter, 101);
                activity.overridePendingTransition(R.anim.bts_down_to_up_slide_in_2, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    private List<BtsMenuModel.Item> createTitleMenuItems() {
        List<BtsMenuModel.Item> menuItems = new ArrayList<>(2);
        BtsListTitleMenuItem msg = new BtsListTitleMenuItem();
        msg.id = 1;
        msg.localIcon = R.drawable.bts_list_menu_im;
        msg.msg = ResourceStrings.getString(R.string.bts_my_message);

        BtsListTitleMenuItem cancel = new BtsListTitleMenuItem();
        cancel.id = 2;
        cancel.localIcon = R.drawable.bts_list_menu_cancel_order;
        cancel.msg = ResourceStrings.getString(R.string.bts_cancel_order);

        menuItems.add(msg);
        menuItems.add(cancel);
        return menuItems;
    }

    private void requestCancelOrder() {
        BtsWaitingForCarO2OStore.getInstance().cancelOrder(orderId, 1,
                new ResponseCallback<BtsCancelOrderResult>() {
                    @Override
                    public void onSuccess(BtsCancelOrderResult cancelRsp) {
                        if (cancelRsp.alertInfo != null) {
                            if ("hide".equals(cancelRsp.alertInfo.goType)) {
                                showCancelConfirmDialog();
                            } else if ("increase".equals(cancelRsp.alertInfo.goType)) {
                                showIncreasePriceDialog(null, cancelRsp.alertInfo.message,
                                        cancelRsp.alertInfo.cancelBtn, cancelRsp.alertInfo.confirmBtn);
                            } else {
                                showCancelConfirmDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        ToastHelper.showLongError(BtsWaitingForCarO2OActivity.this, s);
                    }
                }, routeListListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_passenger_wait_for_car_o2o);
        if (!parseIntent()) {
            finishWithAnim();
        } else {
            initViews();
            loadOrderDetail();
            EventBus.getDefault().register(this);
        }
    }

    public static String getOrderId() {
        return orderId;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BtsWaitingForCarO2OStore.getInstance().release();
        EventBus.getDefault().unregister(this);
    }


    private boolean parseIntent() {
        boolean result = false;
        Intent intent = getIntent();
        if (null != intent) {
            orderId = (String) intent.getCharSequenceExtra("ORDER_UI_PARAM_OID");
            fromType = intent.getIntExtra("ORDER_UI_PARAM_FROM", 99);
            if (fromType == 22) {
                detailService = BtsServiceProvider.getService(DetailListener.class);
            }

            result = !TextUtils.isEmpty(orderId);
        }

        return result;
    }

    private void initViews() {
        initTitleBar();
        titleText = (TextView) findViewById(R.id.bts_passenger_waiting_o2o_title);
        stateText = (TextView) findViewById(R.id.bts_passenger_waiting_o2o_state);
        avatarView = (ImageView) findViewById(R.id.bts_o2o_avatar);
        reorderButton = (Button) findViewById(R.id.btn_button_reorder);
        reorderButton.setOnClickListener(reorderClickListener);

        loadingView = findViewById(R.id.bts_loading_layout);
        loadingView.setVisibility(View.VISIBLE);
        netErrorView = findViewById(R.id.net_error_layout);
        netErrorView.setVisibility(View.GONE);
        netErrorView.setOnClickListener(imClickListener);
        ImageLoaderFactory.getLoader(this).load(Integer.valueOf(R.drawable.bts_xexception_nowifi),
                netErrorView.findViewById(R.id.bts_net_error_img));
        imDotView = (TextView) findViewById(R.id.im_unread_dot);
        addPriceView = (BtsOrderAddPriceView) findViewById(R.id.bts_psg_add_price_layout);
    }

    private void initTitleBar() {
        titleBar = (BtsCommonRouteTitleBar) findViewById(R.id.passenger_wait_title_bar);
        titleBar.setTitle(ResourceStrings.getString(BtsWaitTitles.getWaitTitleRes(1, 0, true)));
        titleBar.setLeftBackListener(backClickListener);
        titleBar.initMoreMenu();
        titleBar.setMenuData(createTitleMenuItems());
        titleBar.setOnMenuClickListener(menuClickListener);
        titleBar.setFrom(getOrderFromType());
        titleBar.setSource(10);
        titleBar.setBottomShadowVisible(true);
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        loadingView.setVisibility(View.VISIBLE);
        if (fromType == 22) {
            detailService.attachActivity(this);
        }

        BtsWaitingForCarO2OStore.getInstance().requestOrderDetail(orderId, new ResponseCallback<BtsListOrderDetailInfo>() {
            @Override
            public void onSuccess(final BtsListOrderDetailInfo detailInfo) {
                orderDetail = detailInfo;

                if (fromType == 22) {
                    detailService.attachActivityWithFlag(self(), true);
                    fromType = 99;
                }
                loadingView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.GONE);
                bindOrderDetail(detailInfo, true);

                View imLayout = findViewById(R.id.bts_passenger_o2o_im_layout);
                TextView imText = (TextView) imLayout.findViewById(R.id.bts_passenger_im_message_tv);
                imText.setText(ResourceStrings.getString(R.string.bts_user_button_im));
                imLayout.setSelected(true);
                imLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openIm((BtsOrderDetailForPsnger) detailInfo);
                        hideImDot();
                    }
                });
                loadOrderPushNum();
                BtsWaitingForCarO2OStore.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshOrderDetail();
                    }
                }, 30000);
            }

            @Override
            public void onError(int errno, String error) {
                loadingView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.VISIBLE);
                if (fromType == 22) {
                    detailService.attachActivityWithFlag(self(), false);
                    fromType = 99;
                } else {
                    String msg = ResourceStrings.getString(R.string.bts_common_no_net_error_tips2);
                    ToastHelper.showLongError(BtsWaitingForCarO2OActivity.this, TextUtils.isEmpty(error) ? msg : error);
                }
            }
        });
    }

    private void openIm(BtsOrderDetailForPsnger orderDetailForPsnger) {
        if (orderDetailForPsnger != null) {
            final BtsOrderDetailForPsnger.BtsRoleInfoBase roleInfo = orderDetailForPsnger.userInfo;
            if (roleInfo.imTip != null) {
                final BtsImTip imTip = roleInfo.imTip;
                BtsDialogFactory.showTwoButtonDialog(self(), imTip.altMsg,
                        imTip.confirmBtn, imTip.cancelBtn, new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                                if (imTip.altType == 1) {
                                    CallStateService.dialPhone(self(), imTip.altUrl);
                                } else if (imTip.altType == 2 || imTip.altType == 3) {
                                    DispatchRouter.getInstance().openUrlWithFlag(self(), imTip.altUrl, false);
                                }
                            }

                            @Override
                            public void onNegative() {

                            }
                        }).show("im_dialog");
            } else if (!roleInfo.oldIm) {
                if (LoginUtils.isLoginExpired()) {
                    LoginUtils.goToLogin(self());
                } else {
                    if (fromType == 10) {
                        finish();
                    } else {
                        IMChatLauncher.startChat(self(),
                                roleInfo.id,
                                orderDetailForPsnger.orderInfo.orderId,
                                null, "", roleInfo.imSrt, 8);
                    }
                }
            }
        }
    }

    private void refreshOrderDetail() {
        BtsWaitingForCarO2OStore.getInstance().pollOrderDetail(orderId, new ResponseCallback<BtsListOrderDetailInfo>() {
            @Override
            public void onSuccess(BtsListOrderDetailInfo detailInfo) {
                bindOrderDetail(detailInfo, false);
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    private void loadOrderPushNum() {
        BtsWaitingForCarO2OStore.getInstance().pollPushNum(1, new ResponseCallback<BtsOrderPushNum>() {
            @Override
            public void onSuccess(BtsOrderPushNum pushNum) {
                if (pushNum.leftTime <= 0) {
                    handleOrderState("11");
                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });

    }

    private void updateTitleBar(@NonNull BtsListOrderDetailInfo detail) {
        if (null == detail) {
            return;
        }
        BtsOrderInfoForPsnger orderDetail = detail.orderInfo;
        if (null == orderDetail) {
            return;
        }
        titleBar.setTitle(detail.title);
        BtsListOrderInfoView view = titleBar.getOrderInfoView();
        titleBar.setRole(0);
        titleBar.setFrom(getOrderFromType());
        titleBar.setSubTitles(orderDetail.poiFromName, orderDetail.poiToName);
        view.setTimeText(orderDetail.departureTime);
        view.setStartText(detail.orderInfo.fromName, detail.orderInfo.fromAddr);
        view.setEndText(detail.orderInfo.toName, detail.orderInfo.toAddr);
        view.setExtraInfo(detail.orderInfo.extraInfoRich);
        view.setAfterTimerTags(orderDetail.timeDescTags);
        view.setPrice(orderDetail.priceDisplayDetail);
        view.setPriceDisplayTags(orderDetail.priceDisplayDetail);
        view.setRightTags(orderDetail.timeDescRightTags);
        view.setRightRichInfos(orderDetail.tagsList);
    }

    public void bindOrderDetail(BtsListOrderDetailInfo detail, boolean reset) {
        loadingView.setVisibility(View.GONE);
        updateTitleBar(detail);
        BtsOrderInfoForPsnger info = detail.orderInfo;
        ImageUtils.loadImage(detail.userInfo.avatar, avatarView);
        String peerName = detail.userInfo.name;
        if (!TextUtils.isEmpty(peerName)) {
            String title = ResourceStrings.getFormattedString(
                    R.string.bts_passenger_wait_o2o_peer_title, peerName);
            int start = title.indexOf(peerName);
            int end = start + peerName.length();
            SpannableString ss = new SpannableString(title);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bts_cm_fc9153)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.setText(ss);
        }
        handleOrderState(info.status);
        if (detail.headerDesc != null) {
            addPriceView.setVisibility(View.VISIBLE);
            addPriceView.setHeaderInfo(detail.headerDesc);
            BtsPsgRouteListResult.HeaderExtraInfoListItem item = detail.headerExtraInfo != null
                    ? detail.headerExtraInfo.getAddPriceInfo() : null;
            if (item != null) {
                addPriceView.bindPublish(this, item.message, detail.addPriceConfig, info.orderId, info.status);
            } else {
                addPriceView.hidePublish();
            }
        } else {
            addPriceView.setVisibility(View.GONE);
        }
        refreshUnreadCount();
    }

    public int getOrderFromType() {
        return orderDetail != null && orderDetail.isCross()
                ? 55 : 56;
    }

    private void refreshUnreadCount() {
        if (orderDetail != null) {
            long sessionId = IMChatLauncher.getSessionId(orderDetail.userInfo.id);
            IMEngine.getUnreadMessageCount(sessionId, new IMSessionUnreadCallback() {
                @Override
                public void unReadCount(int i) {
                    showUnreadCount(i);
                }
            });
        }
    }

    private void showUnreadCount(int num) {
        if (null == imDotView) {
            return;
        }
        if (num <= 0) {
            imDotView.setVisibility(View.INVISIBLE);
        } else {
            ViewUtils2.show(imDotView);
            if (num > 99) {
                imDotView.setText(ResourceStrings.getString(R.string.bts_cm_red_dot_more));
            } else {
                imDotView.setText(num + "");
            }
            titleBar.dismissMenu();
        }
    }

    private void hideImDot() {
        ViewUtils2.hide(imDotView);
    }

    private void setTextOrHide(TextView tv, String content) {
        if (null == tv) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setText(content);
        }
    }

    private void showIncreasePriceDialog(String title, String msg, String leftBtnCont,
                                         String rightBtnCont) {
        BtsDialogFactory.showResIconDialog(this, R.drawable.bts_smile, msg,
                rightBtnCont, leftBtnCont,
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        if (orderDetail != null) {
                            addPriceView.showAddPriceDialog(BtsWaitingForCarO2OActivity.this,
                                    orderDetail.addPriceConfig);
                        }
                    }

                    @Override
                    public void onNegative() {
                        showCancelingDialog();
                        BtsWaitingForCarO2OStore.getInstance().cancelOrder(orderId, 0,
                                new ResponseCallback<BtsCancelOrderResult>() {
                                    @Override
                                    public void onSuccess(BtsCancelOrderResult cancelRsp) {
                                        if (cancelRsp.alertInfo != null) {
                                            showKnownDialog(cancelRsp.alertInfo.message,
                                                    cancelRsp.alertInfo.cancelBtn);
                                        } else {
                                            ToastHelper.showShortInfo(BtsWaitingForCarO2OActivity.this,
                                                    ResourceStrings.getString(R.string.bts_order_cancel_success));
                                            finishWithAnim();
                                        }
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        ToastHelper.showLongError(BtsWaitingForCarO2OActivity.this, s);
                                    }
                                }, routeListListener);
                    }
                }).show("showCancelOrderIncreaseDialog");
    }

    private void cancelOrder() {
        showCancelingDialog();
        BtsWaitingForCarO2OStore.getInstance().cancelOrder(orderId, 0,
                new ResponseCallback<BtsCancelOrderResult>() {
                    @Override
                    public void onSuccess(BtsCancelOrderResult cancelRsp) {
                        EventBus.getDefault().post("", "bts_home_passenger_cancel_order");
                        if (cancelRsp.alertInfo != null) {
                            showKnownDialog(cancelRsp.alertInfo.message, cancelRsp.alertInfo.cancelBtn);
                        } else {
                            ToastHelper.showShortInfo(BtsWaitingForCarO2OActivity.this,
                                    ResourceStrings.getString(R.string.bts_order_cancel_success));
                            finishWithAnim();
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        ToastHelper.showLongError(BtsWaitingForCarO2OActivity.this, s);
                    }
                }, routeListListener);
    }

    private void showCancelingDialog() {
        if (cancelingDialog == null) {
            cancelingDialog = BtsDialogFactory.showProgressDialog(this,
                    ResourceStrings.getString(R.string.bts_order_canceling), false);
        }
        cancelingDialog.show("passenger_cancel_doing_dialog");
    }

    private void dismissCancelingDialog() {
        if (cancelingDialog != null) {
            cancelingDialog.dismissWhenReady(getController());
            cancelingDialog = null;
        }
    }

    private void showCancelConfirmDialog() {
        try {
            String leftBtnContent = ResourceStrings.getString(R.string.bts_order_cancel_button_title_1);
            String rightBtnContent = ResourceStrings.getString(R.string.bts_order_ok_button_title_1);
            String msg = ResourceStrings.getString(R.string.bts_order_detail_cancel_order_confirm);
            BtsDialogFactory.showTypedIconDialog(this, AlertController.IconType.INFO, msg, leftBtnContent,
                    rightBtnContent,
                    new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {
                            cancelOrder();
                        }
                    }).show("driver_cancel_order_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showKnownDialog(String msg, String btnName) {
        String btnText = TextUtils.isEmpty(btnName) ? "OK" : btnName;
        BtsDialogFactory.showResOneButtonDialog(this, R.drawable.bts_smile, msg,
                btnText, new BtsDialog.DialogActionListener() {

                    @Override
                    public void onPositive() {
                        ToastHelper.showShortInfo(BtsWaitingForCarO2OActivity.this,
                                ResourceStrings.getString(R.string.bts_order_cancel_success));
                        finishWithAnim();
                    }

                    @Override
                    public void onNegative() {
                        ToastHelper.showShortInfo(BtsWaitingForCarO2OActivity.this,
                                ResourceStrings.getString(R.string.bts_order_cancel_success));
                        finishWithAnim();
                    }
                })
                .show("iknown");
    }

    /**
     * 收到状态变更通知
     */
    @Keep
    @Subscriber(tag = "order_status_changed")
    public void orderStatusEvent(BtsOrderStatusChangedMsg o) {
        if (!isFinishing() && orderId.equals(o.orderId) && o.orderType != 2) {
            BtsWaitingForCarO2OStore.getInstance().fetchOrderDetail(orderId, new ResponseCallback<BtsListOrderDetailInfo>() {
                @Override
                public void onSuccess(BtsListOrderDetailInfo detailInfo) {
                    bindOrderDetail(detailInfo, false);
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    @Keep
    @Subscriber(tag = "EVENT_JS_PAGE_REFRESH")
    public void onPageRefreshRequest(H5Param h5Param) {
        if (!isFinishing()) {
            if (TextUtils.equals(h5Param.key, "/beatles/passenger_waitlist")) {
                BtsWaitingForCarO2OStore.getInstance().fetchOrderDetail(orderId, new ResponseCallback<BtsListOrderDetailInfo>() {
                    @Override
                    public void onSuccess(BtsListOrderDetailInfo detailInfo) {
                        bindOrderDetail(detailInfo, false);
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }
        }
    }

    @Keep
    @Subscriber(tag = "im_message_for_update")
    public void onNewIMMessage(Long aLong) {
        refreshUnreadCount();
    }

    @Keep
    @Subscriber(tag = "list_need_refresh")
    public void onEventListNeedRefresh(String ignore) {
        loadOrderDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();

        titleBar.refreshMessage();
        titleBar.dismissMenu();

        if (BtsWaitingForCarO2OStore.getInstance().isOrderValid()
                && BtsWaitingForCarO2OStore.getInstance().isStopped()) {
            BtsWaitingForCarO2OStore.getInstance().setStopped(false);
            LogUtils2.debug("jdoe, resume loop....");
            refreshOrderDetail();
            loadOrderPushNum();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        BtsWaitingForCarO2OStore.getInstance().setStopped(true);
    }

    public void handleOrderState(String code) {
        int status = OrderStatusUtils.normalizeStatus(ParseUtils.toInt(code), 0);
        switch (status) {
            case 10:
                AppPrefs.getInstance(this).setWaitingAddPrice("");
                BtsWaitingForCarO2OStore.getInstance().setOrderValid(false);
                showOrderState(3);
                break;

            case 11:
                AppPrefs.getInstance(this).setWaitingAddPrice("");
                BtsWaitingForCarO2OStore.getInstance().setOrderValid(false);
                EventBus.getDefault().post("", "bts_home_passenger_check_timeout");
                showOrderState(2);
                break;

            case 0: {
                BtsListSimpleInfo timeText = BtsWaitingForCarO2OStore.getInstance().getTimeText();
                if (timeText != null) {
                    String text = ResourceStrings.getFormattedString(
                            R.string.bts_passenger_left_time, timeText.label, timeText.value);
                    stateText.setText(
                            ResourceStrings.getString(
                                    R.string.bts_passenger_wait_o2o_state_waiting) + text);
                }
            }
            break;

            default:
                BtsWaitingForCarO2OStore.getInstance().setOrderValid(false);
                BtsListOrderDetailInfo detail = BtsWaitingForCarO2OStore.getInstance().getOrderDetail();
                if (detail != null && detail.orderInfo.orderId.equals(orderId) && isActivityResumed()) {
                    DetailListener listener = BtsServiceProvider.getService(DetailListener.class);
                    if (listener != null) {
                        listener.createBuilder(this)
                                .setType(1)
                                .setOrderId(detail.orderInfo.orderId)
                                .setFrom(35)
                                .start();
                    }
                }

                EventBus.getDefault().post(0, "finish_h5");
                finish();
                break;
        }
    }

    public void showOrderState(int status) {
        titleBar.setTitle(ResourceStrings.getString(BtsWaitTitles.getWaitTitleRes(status,
                0, true)));
        titleBar.filterMenuItems();
        avatarView.setAlpha(.7f);
        stateText.setText(status == 2 ?
                ResourceStrings.getString(R.string.bts_passenger_wait_o2o_state_timeout) :
                ResourceStrings.getString(R.string.bts_passenger_wait_o2o_state_canceled));
        reorderButton.setText(ResourceStrings.getString(R.string.bts_passenger_wait_o2o_resent));
        reorderButton.setVisibility(status == 2 ?
                View.VISIBLE : View.GONE);
    }

    private void openReorderPage() {
        BtsListOrderDetailInfo detail = BtsWaitingForCarO2OStore.getInstance().getOrderDetail();
        if (detail != null) {
            DispatchRouter.getInstance().openUrl(this, detail.scheme);
        } else {
            Map<String, Object> params = new HashMap<>(4);
            params.put("iscrosscity", 0);
            params.put("is_reorder", 1);
            params.put("address_from", 0);
            params.put("page_source", -1);
            DispatchRouter.getInstance().redirect(this, "/beatles/passenger_createorder", params);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithAnim();
    }

    public void finishWithAnim() {
        finish();
        overridePendingTransition(0, R.anim.bts_up_to_down_slide_out);
    }

    @Override
    public void handleOrderStatusChanged(BtsOrderStatusChangedMsg order) {
        if (order == null || !orderId.equals(order.orderId)) {
            super.handleOrderStatusChanged(order);
        }
    }

    @Override
    public String getPageTag() {
        return "/beatles_passenger_orderdetail";
    }
}
