/*
 * Lists the user's withholding channels as cards showing sign status, and drives the signing,
 * priority-pay and unsign flows from taps. Each onResume fetches the status, stores it in
 * signStatus and rebuilds the cards; a failed fetch shows the retry layout instead. Tapping an
 * unsigned card makes a sign request to the server and runs the matching PayChannel's pay call
 * through a background task. It then reloads the status as a sign reload, which can show a hint
 * dialog. Tapping any other card opens a popup built from signStatus and defaultFlag. Every tap
 * records selectedChannelId, which later steps read. Unsign confirmation and pay errors go to
 * protected hooks for subclasses.
 */
package com.didi.carmate.blord.sign;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.blord.sign.action.SignActions;
import com.didi.carmate.blord.sign.request.SignRequester;
import com.didi.carmate.blord.sign.model.SignInfo;
import com.didi.carmate.blord.sign.model.SignResult;
import com.didi.carmate.blord.sign.model.SignStatus;
import com.didi.carmate.blord.sign.view.AndroidxFragmentHost;
import com.didi.carmate.blord.sign.view.SignCardView;
import com.didi.carmate.blord.sign.view.SignPopupFragment;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.layer.func.pay.PayChannel;
import com.didi.carmate.common.layer.func.pay.PayChannelFactory;
import com.didi.carmate.common.layer.func.pay.model.PayRequest;
import com.didi.carmate.common.layer.func.pay.model.PayResult;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.web.WebPageOpener;
import com.didi.carmate.framework.utils.JsonParser;
import com.didi.carmate.resources.AppResources;
import com.didi.carmate.gear.task.AsyncTaskRunner;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.sdk.login.view.LoadingDialog;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.NetworkUtils2;
import com.didi.sdk.util.StringUtils2;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SignListActivity extends BtsBaseActivity {

    /**
     * Holds the cards and dividers; renderSignList clears and refills it on each successful load.
     */
    private LinearLayout signContainer;
    private LinearLayout retryLayout;
    private TextView retryText;

    /**
     * Created in onCreate and used for the sign and default-pay requests. Status fetches create
     * their own requester instead.
     */
    protected SignRequester signRequester;
    private ProgressDialog loadingDialog;
    private SignPopupFragment popupFragment;

    /**
     * The last successful status response. It is null until the first fetch succeeds and is read
     * only by renderSignList.
     */
    private SignStatus signStatus;
    /**
     * The channel of the last tapped card. Popup actions, unsign titles and priority pay all act
     * on this value rather than on a channel passed along with them.
     */
    private int selectedChannelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.blord_payment_v_pay_sign_list);

        View rootView = findViewById(AppResources.id.root);

        // Views must be found before bindRetry, which attaches a click listener to retryText.
        initViews(rootView);
        bindTitleBar(rootView);
        bindRetry();

        // The first status load happens in onResume, which runs after onCreate, so the requester
        // exists by then.
        signRequester = new SignRequester(this);
    }

    private void bindTitleBar(View rootView) {
        CommonTitleBar titleBar = rootView.findViewById(AppResources.id.title_bar);
        titleBar.setTitle(AppResources.string.blord_payment_str_set_freepay_title);
        titleBar.setRightVisible(View.INVISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setLeftImage(AppResources.drawable.common_title_bar_btn_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title-bar back and the hardware back key both finish with result code 102.
                setResult(102);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(102);
            finish();
            // Consumes the key so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * isSign marks a reload after a signing attempt. Such a reload shows no loading dialog, and if
     * cachedStatus carries a hintMsg it is shown in an OK dialog once the reload succeeds.
     */
    private void loadSignStatus(final boolean isSign, final SignStatus cachedStatus,
            boolean isResumeReq) {
        // Only non-sign reloads show the blocking loading dialog. Both callbacks still call
        // dismiss.
        if (!isSign) {
            LoadingDialog.show(this,
                    getString(AppResources.string.loading_txt),
                    false, null);
        }

        SignRequester request = new SignRequester(this);
        request.fetchSignStatus(new RpcCallbacks.RpcCallback<SignStatus>() {
            @Override
            public void onSuccess(SignStatus signStatus) {
                LoadingDialog.dismiss();

                // The hint comes from the status parsed out of the pay result, not from the fresh
                // response.
                if (isSign && cachedStatus != null
                        && !TextUtils.isEmpty(cachedStatus.hintMsg)) {
                    CommonDialog okDialog = DialogFactory.getOkDialog(SignListActivity.this, cachedStatus.hintMsg,
                            getString(AppResources.string.blord_payment_confirm), null);
                    if (okDialog != null) {
                        okDialog.show("sign_ok_dlg");
                    } else {
                        Logger.getLogger().error("getOkDialog fail tag sign_ok_dlg");
                    }
                }

                // errNo 101 shows the server message with a button that starts login. It then
                // returns without storing the response or re-rendering, so the previous cards stay
                // on screen.
                if (signStatus.errNo == 101) {
                    CommonDialog loginDialog = DialogFactory.getOkDialog(SignListActivity.this,
                            signStatus.errMsg, "确定", new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onConfirm() {
                                    LoginHelperFactory.getInstance().login(SignListActivity.this);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    if (loginDialog != null) {
                        loginDialog.show("sign_login_dlg");
                    } else {
                        Logger.getLogger().error("getOkDialog fail tag sign_login_dlg");
                    }
                    return;
                }

                // Stored before rendering because renderSignList reads the field, not the callback
                // argument.
                SignListActivity.this.signStatus = signStatus;
                retryLayout.setVisibility(View.GONE);
                renderSignList();
            }

            @Override
            public void onFailure(IOException e) {
                LoadingDialog.dismiss();
                // Shows the retry layout; tapping its text hides it and fetches again.
                retryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list also refreshes on returning from any screen opened
        // here.
        loadSignStatus(false, null, false);
    }

    /**
     * 界面渲染
     */
    private void renderSignList() {
        List<SignInfo> signInfoList = signStatus.signInfoArrayList;
        // A missing or empty list shows an error toast and leaves any earlier cards on screen.
        if (signInfoList == null || signInfoList.size() == 0) {
            ToastHelper.showError(SignListActivity.this,
                    getString(AppResources.string.blord_payment_sign_data_error));
            return;
        }

        // Rebuilt from scratch so that repeated loads do not stack duplicate cards.
        if (signContainer.getChildCount() > 0) {
            signContainer.removeAllViews();
        }
        // index only records whether an entry has been seen. A divider therefore precedes every
        // entry after the first, even one whose channel gets no card. For example, the channels
        // 133, 999, 134 give card, divider, divider, card.
        int index = 0;
        for (SignInfo info : signInfoList) {
            if (index != 0) {
                addCardDivider();
            } else {
                index = 1;
            }

            // Only channels 133 and 134 produce cards; any other channel id adds nothing here.
            switch (info.channelId) {
                case 133: // 微信代扣
                    addWechatCard(info);
                    break;
                case 134: // 支付宝代扣
                    addAlipayCard(info);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 签约入口
     */
    private void startSign(int channelId) {
        // Built up front and filled in from the sign response before being handed to the channel
        // inside the background task.
        final PayRequest request = new PayRequest(2);
        request.bizType = 259;
        request.payCallback = new SignActions.SignPayCallback();
        request.payHandler = new SignActions.SignPayHandler(this);

        // 根据渠道选择支付通道
        final PayChannel channel;
        if (channelId == 133) { // 微信代扣
            channel = PayChannelFactory.getChannel("weixin");
        } else if (channelId == 134) { // 支付宝代扣
            channel = PayChannelFactory.getChannel("alipay");
        } else {
            channel = null;
        }

        // An unknown channel returns before any dialog or request.
        if (channel == null) return;

        // The loading dialog stays up through the server request and the pay call. Each outcome
        // (server failure, non-zero errNo, or the pay result) dismisses it.
        final CommonDialog dialog = DialogFactory.getLoadingDialog(this, "", true);
        dialog.show("sign_ld_dlg");

        // Asks the server to sign this channel for bizType 259. A zero errNo response supplies the
        // polling settings and URLs copied into request.
        signRequester.requestSign(1, channelId, request.bizType, null,
                new RpcCallbacks.RpcCallback<SignResult>() {
                    @Override
                    public void onSuccess(SignResult signResult) {
                        if (signResult.errNo == 0) {
                            request.pollingTimes = signResult.pollingTimes;
                            request.signUrl = signResult.newSginUrl;
                            request.downloadUrl = signResult.downLoadUrl;
                            // Divided by 1000, so a pollingFrequency of 3000 becomes a
                            // pollingInterval of 3.
                            request.pollingInterval = signResult.pollingFrequency / 1000;
                            // For channel 133 only, the app id is set, and signUrl is replaced
                            // with signResult.signUrl in place of newSginUrl.
                            if (channelId == 133) { //微信Appid传递
                                request.appId = "YOUR_WECHAT_APP_ID";
                                request.signUrl = signResult.signUrl;
                            }
                            // pay is called from doInBackground, and its PayResult is passed from
                            // onPostExecute to onPayResult.
                            AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask() {

                                @Override
                                protected void onPostExecute(Object o) {
                                    onPayResult((PayResult) o);
                                }

                                @Override
                                protected Object doInBackground() {
                                    return pay();
                                }

                                protected PayResult pay() {
                                    return channel.pay(SignListActivity.this, request);
                                }

                                protected void onPayResult(PayResult result) {
                                    dialog.dismiss();
                                    // A null result shows an error toast and skips the status
                                    // reload.
                                    if (result == null) {
                                        ToastUtils.showError(SignListActivity.this,
                                                ResUtils.getString(AppResources.string.blord_payment_sign_data_error_3));
                                        return;
                                    }

                                    // resultCode 0 always leads to a sign reload. It carries the
                                    // parsed SignStatus when resultData parses, and otherwise
                                    // null, so no hint dialog appears.
                                    if (result.resultCode == 0) {
                                        if (!TextUtils.isEmpty(result.resultData)) {
                                            JsonParser.parse(result.resultData, SignStatus.class,
                                                    new JsonParser.JsonCallback<SignStatus>() {

                                                        @Override
                                                        public void onSuccess(SignStatus signStatus) {
                                                            loadSignStatus(true, signStatus, false);
                                                        }

                                                        @Override
                                                        public void onFailure() {
                                                            loadSignStatus(true, null, false);
                                                        }
                                                    });
                                        } else {
                                            loadSignStatus(true, null, false);
                                        }
                                    } else {
                                        // Any non-zero resultCode goes to the onSignError hook,
                                        // with the channel id passed as bankType and no tip
                                        // requested.
                                        onSignError(channelId, false);
                                    }
                                }
                            });
                        } else {
                            // The server refused to sign, so its message is shown and nothing more
                            // happens.
                            dialog.dismiss();
                            ToastUtils.showError(SignListActivity.this, signResult.errMsg);
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        dialog.dismiss();
                        ToastUtils.showError(SignListActivity.this,
                                ResUtils.getString(AppResources.string.blord_payment_sign_data_error_4));
                    }
                });
    }

    /**
     * 支付宝代扣
     */
    private void addAlipayCard(SignInfo info) {
        SignCardView cardView = new SignCardView(this);

        bindCard(cardView, info, AppResources.drawable.icon_mianmi_alipay,
                getString(AppResources.string.blord_payment_sign_alipay_title));

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 0 starts signing, but only when the network is available. Every other
                // status opens the action popup for this card.
                if (info.signStatus == 0) {
                    if (NetworkUtils2.isNetworkAvailable(SignListActivity.this)) {
                        selectedChannelId = info.channelId;
                        startSign(selectedChannelId);
                    } else {
                        ToastHelper.showShort(SignListActivity.this,
                                getString(AppResources.string.blord_payment_network_error));
                    }
                    return;
                }

                // 点击后的行为
                selectedChannelId = info.channelId;
                // selectedChannelId is set just before this call because the popup's actions read
                // it rather than the card's info.
                showSignPopup(info);
            }
        });
        signContainer.addView(cardView);
    }

    /**
     * 微信代扣
     */
    private void addWechatCard(SignInfo info) {
        SignCardView cardView = new SignCardView(this);

        bindCard(cardView, info, AppResources.drawable.icon_mianmi_wechat,
                getString(AppResources.string.blord_payment_sign_list_wechat_title));

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.signStatus == 0) {
                    if (NetworkUtils2.isNetworkAvailable(SignListActivity.this)) {
                        selectedChannelId = info.channelId;
                        // Same click rules as addAlipayCard: status 0 signs when online, and any
                        // other status opens the popup.
                        startSign(info.channelId);
                    } else {
                        ToastHelper.showShort(SignListActivity.this,
                                getString(AppResources.string.blord_payment_network_error));
                    }
                    return;
                }

                // 点击后的行为
                selectedChannelId = info.channelId;
                showSignPopup(info);
            }
        });
        signContainer.addView(cardView);
    }

    /**
     * 绑定数据
     */
    private void bindCard(SignCardView cardView, SignInfo info,
            int iconResId, String title) {
        // The status picks both colour and text. defaultFlag 1 overrides the text only, so a
        // default card keeps its status colour.
        int statusType = info.signStatus;
        boolean isDefault = info.defaultFlag == 1;

        int signTextColor = getStatusColor(statusType);
        String signText = getStatusText(statusType, isDefault);

        cardView.setCardIcon(iconResId);
        cardView.setCardContent(title);
        cardView.setCardStatus(signText, signTextColor);
    }

    /**
     * 添加卡片间隔线
     */
    private void addCardDivider() {
        View dividerView = new View(this);
        // Full width and one pixel high, added straight into the card container.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        dividerView.setLayoutParams(layoutParams);
        dividerView.setBackgroundColor(ColorUtils.parseColor("#1a000000"));
        signContainer.addView(dividerView);
    }

    /**
     * Only status 1 is highlighted. Statuses 0, 4 and any unknown value share the grey colour.
     */
    private int getStatusColor(int statusType) {
        switch (statusType) {
            case 1: // 已签约
                return ColorUtils.parseColor("#fc9153");
            case 0: // 未签约
            case 4: // 已签约，未开启
            default:
                return ColorUtils.parseColor("#999999");
        }
    }

    /**
     * The default flag wins over status, so a default card reads as opened-default even with
     * status 4. Unknown statuses read as not opened.
     */
    private String getStatusText(int statusType, boolean isDefault) {
        if (isDefault) {
            return getString(AppResources.string.blord_payment_pay_opened_default_text);
        }
        switch (statusType) {
            case 1: // 已签约
                return getString(AppResources.string.blord_payment_pay_opened_text);
            case 4: // 已签约，未开启
                return getString(AppResources.string.blord_payment_pay_bind_but_not_open);
            case 0: // 未签约
            default:
                return getString(AppResources.string.blord_payment_pay_not_opened_text);
        }
    }

    /**
     * 弹窗
     */
    private void showSignPopup(final SignInfo info) {
        // Priority pay is offered unless the card is already default or has status 4. Status 1
        // adds close, and status 4 adds open and unlink. For example, status 1 and not default
        // gives priority pay and close; status 4 gives open and unlink; a default card with status
        // 1 gets close only.
        ArrayList<SignPopupFragment.ContentItem> items = new ArrayList<>();
        // 优先支付
        if (info.defaultFlag != 1 && info.signStatus != 4) {
            items.add(SignPopupFragment.ContentItem.PRIORITY_PAY);
        }

        // 关闭免密
        if (info.signStatus == 1) {
            items.add(SignPopupFragment.ContentItem.CLOSE_NO_PASSWORD);
        } else if (info.signStatus == 4) {
            items.add(SignPopupFragment.ContentItem.OPEN_NO_PASSWORD);
            items.add(SignPopupFragment.ContentItem.UNLINK_BANK_CARD);
        }

        // The same fragment instance serves every popup; its items and listener are replaced on
        // each call.
        popupFragment.setItems(items, new SignPopupFragment.OnContentItemClickListener() {
            @Override
            public void onItemClick(int tag) {
                popupFragment.dismiss();
                if (tag == SignPopupFragment.ContentItem.PRIORITY_PAY.getTag()) { // 设为默认
                    requestPriorityPay(); // 优先支付
                } else if (tag == SignPopupFragment.ContentItem.OPEN_NO_PASSWORD.getTag()) {
                    startSign(info.channelId);
                } else if (tag == SignPopupFragment.ContentItem.CLOSE_NO_PASSWORD.getTag()) {
                    // Type 1 is used only when the selected channel is 136, and otherwise 0. Type
                    // 1 makes showUnsignConfirm use the bank-cancel text instead of the channel
                    // title.
                    int type = selectedChannelId == 136 ? 1 : 0;
                    showUnsignConfirm(type);
                } else if (tag == SignPopupFragment.ContentItem.UNLINK_BANK_CARD.getTag()) {
                    // Unlink always passes type 2, which showUnsignConfirm treats like 0 when
                    // choosing the text.
                    int type = 2;
                    showUnsignConfirm(type);
                }
            }
        });
        popupFragment.show(AndroidxFragmentHost.of(this), "popup");
    }

    /**
     * 弹窗确认关闭签约
     *
     * @param type 签约类型，1 为银行签约
     */
    protected void showUnsignConfirm(final int type) {
        // The title stays empty for channels other than 133 and 134, unless type 1 replaces it
        // with the bank text.
        String title = "";
        if (selectedChannelId == 134) {
            title = getResources().getString(
                    AppResources.string.blord_payment_alipay_agent_binded_confirm_title);
        } else if (selectedChannelId == 133) {
            title = getResources().getString(
                    AppResources.string.blord_payment_wxagent_binded_confirm_title);
        }

        showConfirmDialog(
                type == 1 ?
                        getResources().getString(
                        AppResources.string.blord_payment_sign_bank_sign_cancel) : title, type);
    }

    private void showConfirmDialog(String content, final int type) {
        CommonDialog dialog = DialogFactory
                .getConfirmDialog(this, content, getString(AppResources.string.blord_payment_confirm),
                        getString(AppResources.string.blord_payment_cancel),
                        new CommonDialog.CommonDialogListener() {

                            @Override
                            public void onConfirm() {
                                // Confirming only calls the onSignComplete hook with the type and
                                // isVet false; the base hook does nothing.
                                onSignComplete(type, false);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
        dialog.show("cancle_dlg");
    }

    /**
     * 优先支付请求
     */
    private void requestPriorityPay() {
        // The network check comes first, so no loading dialog appears when offline.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastHelper.showShort(this,
                    getString(AppResources.string.blord_payment_sign_network_error));
            return;
        }
        LoadingDialog.show(this,
                getResources().getString(AppResources.string.blord_payment_driver_info_loading_txt),
                false, null);

        // Makes the selected channel the default. A dialog appears only on errNo 0 with a
        // non-empty dialogMsg, and confirming it reloads the list. Otherwise, and on failure, the
        // cards are not refreshed.
        signRequester.setDefaultPay(selectedChannelId, new RpcCallbacks.RpcCallback<SignInfo>() {
            @Override
            public void onSuccess(SignInfo signInfo) {
                LoadingDialog.dismiss();
                if (signInfo.errNo == 0
                        && !StringUtils2.isEmpty(signInfo.dialogMsg)) {
                    showSaveSuccess(signInfo.dialogMsg);
                }
            }

            @Override
            public void onFailure(IOException e) {
                LoadingDialog.dismiss();
            }
        });
    }

    protected void showSaveSuccess(String message) {
        DialogFactory.getOkDialog(this,
                message,
                getString(AppResources.string.blord_i_know), new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() { // 重新拉取详情
                        loadSignStatus(false, null, false);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show("dflt_dlg");
    }

    private void bindRetry() {
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before reloading; onFailure shows it again if the retry also fails.
                retryLayout.setVisibility(View.GONE);
                loadSignStatus(false, null, true);
            }
        });
    }

    private void initViews(View rootView) {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(
                getResources().getString(AppResources.string.blord_payment_driver_info_loading_txt));
        loadingDialog.setCancelable(false);
        loadingDialog.setOnCancelListener(null);

        retryLayout = rootView.findViewById(AppResources.id.layout_retry);
        retryText = rootView.findViewById(AppResources.id.tv_agent_retry);
        signContainer = findViewById(AppResources.id.container);

        // One popup fragment for the activity's lifetime, reused by showSignPopup.
        popupFragment = new SignPopupFragment();

        // The info row opens a fixed help page in the in-app web view.
        rootView.findViewById(AppResources.id.rl_info).
                setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WebPageOpener(SignListActivity.this,
                        "https://static.example/pinche/gift/5a45ac85b7b8daba617703df.html"
                ).open();
            }
        });
    }

    /**
     * 子类完成
     */
    protected void onSignComplete(final int bankType, final boolean isVet) {
    }

    /**
     * 子类错误提示
     */
    protected void onSignError(final int bankType, boolean needShowTip) {
    }
}
