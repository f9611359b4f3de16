/*
 * Shows the cashier panel for an order. bindData stores the order id, a BtsPayInfo and a
 * BtsPayActionListener, and show() then draws the title, the subtitle or countdown, the fee
 * details, the pay channels and the pay button from that data. show() has to come after bindData:
 * with no payInfo it only shows an error toast and returns false. User actions leave through the
 * listener as close, loading, channel change and onPay calls. The needRefreshPayType flag links a
 * channel tap to the next show(), so the list the user just changed is not rebuilt that one time.
 */
package com.didi.carmate.common.layer.biz.cashier.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.layer.biz.cashier.model.BtsPayInfo;
import com.didi.carmate.common.layer.func.pay.password.DidipayLauncher;
import com.didi.carmate.common.utils.BtsCountDownTask;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.didipay.pay.DidipayPwdSDK;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.sdk.util.NetUtil;

import java.util.List;
import java.util.Map;

/**
 * 支付中心总视图
 */
public class BtsPayInfoView extends LinearLayout {
    private TextView titleText;
    private TextView descText;
    private Button payButton;

    private String orderId;
    private BtsPayInfo payInfo;
    /**
     * Set by casting the constructor's Context, so this view must be created with a
     * FragmentActivity or the cast throws; item clicks pass it to interceptClick for alert
     * dialogs.
     */
    private FragmentActivity activity;

    private BtsPayActionListener listener;

    private BtsPayInfoDetailView detailView;
    private BtsOrderPayTypeView payTypeView;

    private BtsCountDownTask countDownTask;
    /**
     * True means the next show() rebuilds the channel list; a channel tap sets it false, and
     * show() sets it back to true after skipping one rebuild.
     */
    private boolean needRefreshPayType = true;

    public BtsPayInfoView(Context context) {
        this(context, null);
    }

    public BtsPayInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPayInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (FragmentActivity) context;
        initView();
    }

    private void initView() {
        inflate(getContext(), ResIds.Layout.bts_pay_info_layout, this);
        setOrientation(VERTICAL);  //==强制垂直

        titleText = (TextView) findViewById(ResIds.Id.bts_cashier_title_txt);
        descText = (TextView) findViewById(ResIds.Id.bts_new_pay_desp_view);
        payButton = (Button) findViewById(ResIds.Id.btsPassengerPayBtn);
    }

    /**
     * Only keeps references; nothing is drawn until show(). A null payInfo returns early and
     * leaves the previous order id, data and listener in place.
     */
    public void bindData(String orderId, BtsPayInfo payInfo, BtsPayActionListener listener) {
        if (payInfo == null) {
            return;
        }
        this.listener = listener;
        this.orderId = orderId;
        this.payInfo = payInfo;
    }

    /**
     * Gives an empty string for a null or empty id so detailView never receives null.
     */
    private String getOrderId() {
        if (TextUtils.isEmpty(orderId)) {
            return "";
        }
        return orderId;
    }

    public boolean show() {
        if (activity == null || payInfo == null) {
            ToastUtils.show(getContext(), ResUtils.getString(ResIds.StringRes.bts_error_data));
            return false;
        }

        ViewUtils.show(this);
        if (!TextUtils.isEmpty(payInfo.getTitle())) {
            titleText.setText(payInfo.getTitle());
        }
        findViewById(ResIds.Id.bts_cashier_title_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        // Any countdown from an earlier show() is cancelled before a new one may start, so two
        // tasks never write into descText.
        stopCountDown();
        if (payInfo.countDownInfo != null) {
            // Three cases: a positive duration starts the countdown with the button enabled; a
            // zero or negative duration shows the subtitle and disables the button; no countdown
            // info shows the subtitle and leaves the button as it was.
            if (payInfo.countDownInfo.duration > 0) {
                ViewUtils.show(descText);
                setPayButtonEnable(true);
                if (countDownTask != null) {
                    countDownTask.cancel2();
                }
                countDownTask = new BtsCountDownTask();
                countDownTask.start2(payInfo.countDownInfo, new BtsCountDownTask.CountDownListener() {
                    @Override
                    public void onTick2(SpannableString msg) {
                        descText.setText(msg);
                    }

                    @Override
                    public void onFinish2() {
                        notifyLoading(false);
                        updateSubTitle();
                        setPayButtonEnable(false);
                    }
                });
            } else {
                updateSubTitle();
                setPayButtonEnable(false);
            }
        } else {
            updateSubTitle();
        }
        updateDetailFee();
        // Example: a channel tap sets the flag to false and reports the new mode; on the next
        // show() the list is kept as it is and the flag returns to true, so the show() after that
        // rebuilds.
        if (needRefreshPayType) {
            updatePayTypeLayout(payInfo);
        } else {
            needRefreshPayType = true;
        }

        if (!TextUtils.isEmpty(payInfo.getBtsText())) {
            payButton.setText(payInfo.getBtsText());
        }
        payButton.setOnClickListener(payClickListener);
        return true;
    }

    /**
     * Selected is always the opposite of enabled, which lets the button's drawable style the
     * disabled look.
     */
    public void setPayButtonEnable(boolean enable) {
        payButton.setEnabled(enable);
        payButton.setSelected(!enable);
    }

    private void updateSubTitle() {
        if (payInfo != null && payInfo.getSubTitle() != null) {
            payInfo.getSubTitle().bindView(descText);
            ViewUtils.show(descText);
        } else {
            ViewUtils.hide(descText);
        }
    }

    /**
     * Child views are looked up only on the first call. updatePayTypeLayout uses the payTypeView
     * found here, so this method has to run before it, as show() does.
     */
    private void updateDetailFee() {
        if (detailView == null) {
            detailView = (BtsPayInfoDetailView) findViewById(ResIds.Id.detail_fee_layout);
            payTypeView = (BtsOrderPayTypeView) findViewById(ResIds.Id.bts_wait_for_arrival_cost_pay_type);
        }
        detailView.bindData(getOrderId(), payInfo, listener);
    }

    /**
     * Old channel rows are cleared first so repeated rebuilds do not stack items. With no channels
     * the section is hidden and detailView hides its last balance line.
     */
    private void updatePayTypeLayout(BtsPayInfo info) {
        payTypeView.reset();
        if (info.payChannelDetailList == null || info.payChannelDetailList.size() == 0) {
            ViewUtils.hide(payTypeView);
            detailView.hideLastYueLine();
            return;
        }

        ViewUtils.show(payTypeView);
        if (info.payChannelDetailList != null) {
            List<BtsPayInfo.PayChannelDetail> list = info.payChannelDetailList;
            int size = list.size();
            for (int i = 0 ; i < size ; i++) {
                final BtsPayInfo.PayChannelDetail model = list.get(i);
                Logger.get().info(LogBuilder.obtain().append("----updatePayTypeLayout:").append(model.toString()).toString());
                BtsPayTypeItemView itemView = payTypeView.addChannel(model);
                itemView.setOnClickListener(createItemClickListener(itemView));
            }
        }
    }

    /**
     * Taps that the item intercepts, and taps on the row that is already checked, are ignored.
     * Otherwise the row is selected and the new payment mode is reported, and the next show() is
     * marked to keep the list.
     */
    private View.OnClickListener createItemClickListener(final BtsPayTypeItemView itemView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemView.interceptClick(activity)) {
                    return;
                }
                if (itemView.isChecked()) {
                    return;
                }

                payTypeView.selectItem(itemView);

                if (listener != null) {
                    needRefreshPayType = false;
                    listener.onPayTypeSelected(payTypeView.getPaymentMode());
                }
            }
        };
    }

    private void notifyLoading(boolean show) {
        if (listener != null) {
            this.listener.onLoading(show);
        }
    }

    /**
     * Checks the network first, then pays. If the current channel needs a password, onPay runs
     * only after the password SDK reports success, with its result map serialized to JSON; any
     * other result code does nothing. Without a password, onPay gets an empty string.
     */
    private SafeClickListener payClickListener = new SafeClickListener() {

        @Override
        public void onSafeClick(View v) {

            if (!NetUtil.isNetworkAvailable(getContext())) {
                ToastUtils.show(getContext(),
                        ResUtils.getString(ResIds.StringRes.bts_common_no_net_error_tips2));
                return;
            }

            int vId = v.getId();
            if (vId == ResIds.Id.btsPassengerPayBtn) {
                if (payTypeView != null
                        && payTypeView.getCurrentChannelInfo() != null
                        && payTypeView.getCurrentChannelInfo().isNeedPassword()) {
                    DidipayLauncher.launch(getContext(), new DidipayPwdSDK.CallBack() {
                        @Override
                        public void onComplete(DDPSDKCode ddpSdkCode, String s, Map map) {
                            if (DDPSDKCode.DDPSDKCodeSuccess.getCode() == ddpSdkCode.getCode()) {
                                try {
                                    // A serialization error is caught and printed, so the callback
                                    // does not crash; onPay is skipped in that case.
                                    String json = JSON.toJSONString(map);
                                    if (listener != null) {
                                        listener.onPay(payTypeView.getPaymentMode(),
                                                json,
                                                payInfo.getRealPrice(),
                                                payTypeView.getPaymentSize());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    if (listener != null && payTypeView != null) {
                        listener.onPay(payTypeView.getPaymentMode(),
                                "",
                                payInfo.getRealPrice(),
                                payTypeView.getPaymentSize());
                    }
                }
            }
        }
    };

    /**
     * Lets the caller force or skip the channel rebuild on the next show().
     */
    public void setNeedRefreshPayType(boolean needRefreshPayType) {
        this.needRefreshPayType = needRefreshPayType;
    }

    /**
     * Does nothing if no countdown was ever started; otherwise stops the task that writes into
     * descText.
     */
    public void stopCountDown() {
        if (countDownTask != null) {
            countDownTask.cancel2();
        }
    }
}
