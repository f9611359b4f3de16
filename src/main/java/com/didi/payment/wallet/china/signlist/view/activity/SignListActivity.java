/*
 * Shows the user's payment-method signing list and lets them sign, unsign, unbind, set a default
 * or toggle auto-pay items. Each user action is handed to the presenter created in onCreate, which
 * calls back through the SignListContract.View methods here (loading, list, retry, error, web
 * URL). The latest non-empty SignStatus is kept in a field, and later decisions such as the
 * insurance guide check read it. Web pages are opened for a result with request codes 100 to 103,
 * and onActivityResult maps those codes back to a reload of the status.
 */
package com.didi.payment.wallet.china.signlist.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.web.DidipayWebActivity;
import com.didi.drouter.annotation.Router;
import com.didi.payment.base.router.WebRouter;
import com.didi.payment.base.router.WebRouterParams;
import com.didi.payment.base.utils.PayParamUtil;
import com.didi.payment.base.utils.RegionUtil;
import com.didi.payment.base.view.DialogListeners;
import com.didi.payment.base.view.PayToast;
import com.didi.payment.paymethod.open.util.PayMethodUtil;
import com.didi.payment.wallet.R;
import com.didi.payment.wallet.china.signlist.contract.SignListContract;
import com.didi.payment.wallet.china.signlist.dialog.SignListDialogs;
import com.didi.payment.wallet.china.signlist.presenter.SignListPresenter;
import com.didi.payment.wallet.china.signlist.server.bean.AutoPayInfo;
import com.didi.payment.wallet.china.signlist.server.bean.PromptInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignStatus;
import com.didi.payment.wallet.china.signlist.track.SignListTracker;
import com.didi.payment.wallet.china.signlist.view.adapter.SignListAdapter;
import com.didi.payment.wallet.china.signlist.view.fragment.SignPopupFragment;
import com.didi.payment.wallet.china.signlist.view.fragment.SignPopupFragment.ContentItem;
import com.didi.payment.wallet.china.signlist.view.fragment.WithholdTypeFragment;
import com.didi.payment.wallet.china.signlist.view.widget.LoadingDialog;
import com.didi.payment.wallet.china.storage.PromptFlagStore;
import com.didi.payment.wallet.china.wallet.util.UrlUtil;
import com.didi.payment.wallet.china.web.WalletWebActivityIntent;
import com.didi.sdk.util.MainThreadUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Router(path = "/page/signlist")
public class SignListActivity extends FragmentActivity implements SignListContract.View, SignListAdapter.OnSignItemListener {

    /**
     * Created in onCreate before initViews and loadSignList, so every view callback and click
     * handler can use it without a null check.
     */
    private SignListContract.Presenter presenter;

    private View promptLayout;
    private View infoLayout;

    private RecyclerView recyclerView;
    private View retryLayout;
    private TextView retryText;

    private SignListAdapter adapter;

    /**
     * Created once in initViews and reused for every popup; its item list and listener are
     * replaced by each showSignPopup call.
     */
    private SignPopupFragment popupFragment;
    private WithholdTypeFragment withholdFragment;
    /**
     * Replaced on each showLoading call; dismissLoading only closes the instance that was shown
     * most recently.
     */
    private LoadingDialog loadingDialog;

    /**
     * Last status that had a non-empty sign list; a failed or empty reload leaves the previous
     * value in place for isInsuranceCheckRequired and openInsuranceDetail.
     */
    private SignStatus signStatus;

    /**
     * 签约列表入口
     * */
    public static void start(Context context) {
        Intent intent = new Intent(context, SignListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Order matters: the theme is set before super.onCreate and inflation, the layout is set
     * before initViews looks up views, and views exist before loadSignList can trigger presenter
     * callbacks that touch the adapter or retry layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity_sign_list);
        presenter = new SignListPresenter(this);
        initViews();
        loadSignList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the launchers below: 100 card management, 101 pay settings, 102
        // insurance detail, 103 wallet web page from openWebUrl.
        switch (requestCode) {
            case 100:
            case 101:
                // For 100 and 101 the list is reloaded only when the result code equals this
                // value; any other result, including a back press, leaves the list as is.
                if (resultCode == 131074) {
                    loadSignList();
                }
                break;
            case 102:
                // The insurance detail page always triggers a reload, whatever its result code.
                loadSignList();
                break;
            case 103:
                // Same call that loadSignList makes, so a return from the wallet web page reloads
                // the status unconditionally.
                presenter.loadSignStatus();
                break;
        }
    }

    /**
     * setTheme must run before the window content is created, which is why onCreate calls this
     * before super.onCreate.
     */
    private void applyTheme() {
        setTheme(R.style.GlobalActivityTheme);
        StatusBarUtil.setStatusBar(this, true, getResources().getColor(R.color.white));
    }

    private void initViews() {
        initTitleBar();

        infoLayout = findViewById(R.id.rl_info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city id from the pay parameters is appended as the last query value, so the
                // page opens for the user's trip city.
                String url = "https://h5.example/h5views/coupon_rules.html?type=payment&showclosebar=true&fcityid=" + PayParamUtil.getParam(SignListActivity.this, "trip_city_id");
                WebRouter.openUrl(SignListActivity.this, url, "");
            }
        });
        // Outside the mainland region the default-pay title text is swapped for the alternate
        // string; otherwise the layout's own text stays.
        if (!RegionUtil.isMainland(this)) {
            TextView tv = findViewById(R.id.tv_default_pay_title);
            tv.setText(R.string.wallet_pay_sign_guide_title_roaming);
        }
        promptLayout = findViewById(R.id.ll_prompt_info);

        adapter = new SignListAdapter(this);
        adapter.setOnSignItemListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        retryLayout = findViewById(R.id.layout_retry);
        retryText = findViewById(R.id.tv_retry);
        // Retry simply repeats the initial load; showSignList hides the retry layout again once a
        // non-empty list arrives.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSignList();
            }
        });

        popupFragment = new SignPopupFragment();
        withholdFragment = new WithholdTypeFragment();

    }

    private void initTitleBar() {
        CommonTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.wallet_pay_method_title);
        titleBar.setRightVisible(View.INVISIBLE);
        titleBar.setTitleBarLineVisible(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setLeftImage(R.drawable.common_title_bar_btn_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadSignList() {
        presenter.loadSignStatus();
    }

    @Override
    public void showLoadingMessage(String msg) {
        // Forwards with the second flag set to true; showLoading passes that flag straight to
        // LoadingDialog.setMessage.
        showLoading(msg, true);
    }

    @Override
    public void showLoading(String msg, boolean pt) {
        // Any dialog still showing is closed first, so at most one loading dialog from this
        // activity is visible at a time.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }

        loadingDialog = new LoadingDialog();
        loadingDialog.setProgressDrawable(R.drawable.wallet_loading_progress_bar);
        loadingDialog.setMessage(msg,pt);
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getSupportFragmentManager(), "");
        }
    }
    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showPrompt(PromptInfo promptInfo) {
        // Once the store reports the flag set, the prompt is skipped entirely, whatever promptInfo
        // holds.
        boolean macauFlag = PromptFlagStore.getInstance().isFlagSet(this);
        if (macauFlag) {
            return;
        }
        // A prompt needs a non-empty message; the icon is optional and is hidden when no icon URL
        // is given.
        if (null != promptInfo && !TextUtils.isEmpty(promptInfo.message)) {
            ImageView iv = findViewById(R.id.iv_prompt_icon);
            TextView tv = findViewById(R.id.tv_prompt_string);
            if (!TextUtils.isEmpty(promptInfo.iconUrl)) {
                Glide.with(this).load(promptInfo.iconUrl).into(iv);
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
            tv.setText(promptInfo.message);
            // The prompt and info rows share one slot: showing the prompt hides the info row, and
            // the delayed task below swaps them back.
            promptLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            // 60 * 1000L is 60,000 milliseconds, so the prompt stays visible for one minute before
            // the info row returns.
            MainThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    promptLayout.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                }
            }, 60 * 1000L);
            // The flag is set right after showing, so later list loads return early at the check
            // above while the store keeps it set.
            PromptFlagStore.getInstance().setFlag(this, true);
        }
    }

    @Override
    public void showSignList(SignStatus signStatus) {
        // A null status, a null list or an empty list all count as failure: the retry view is
        // shown and the stored status is not replaced.
        if (null == signStatus || signStatus.signInfoArrayList == null || signStatus.signInfoArrayList.isEmpty()) {
            showRetryView();
        } else {
            this.signStatus = signStatus;
            retryLayout.setVisibility(View.GONE);
            showPrompt(signStatus.promptInfo);
            // Sign items, auto-pay items and insurance data are handed to the adapter together,
            // which builds the rows and calls back into the OnSignItemListener methods below.
            adapter.setData(signStatus.signInfoArrayList, signStatus.autoPayInfoList, signStatus.insurance);
            trackAutoPayShow(signStatus);
        }
    }

    private void trackAutoPayShow(SignStatus signStatus) {
        if (signStatus == null || signStatus.autoPayInfoList == null) {
            return;
        }
        // One exposure event is sent per matching item, so two items with id "1" send the event
        // twice; items with other ids send nothing.
        for (AutoPayInfo item : signStatus.autoPayInfoList) {
            if (TextUtils.equals(item.id, "1")) {
                SignListTracker.trackEvent(this, "tone_p_x_wallet_payment_travelcard_sw");
            } else if (TextUtils.equals(item.id, "2")) {
                SignListTracker.trackEvent(this, "tone_p_x_wallet_payment_tehuifanli_sw");
            }
        }
    }

    @Override
    public void showRetryView() {
        retryLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String errMsg) {
        // An empty or null message falls back to the network-failure string resource.
        PayToast.show(this, TextUtils.isEmpty(errMsg) ? getResources().getString(R.string.wallet_toast_network_failed) : errMsg);
        // Rebinds every row from the adapter's current data, so rows redraw from that data after a
        // failed request.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openWebUrl(String url) {
        // An empty URL is ignored; otherwise the page opens with request code 103, which reloads
        // the status on return.
        if (!TextUtils.isEmpty(url)) {
            WalletWebActivityIntent intent = new WalletWebActivityIntent();
            intent.setWebUrl(url);
            startActivityForResult(intent,103);
        }
    }

    @Override
    public void onSignItemClick(SignInfo info) {
        // Status 0 goes to signing; every other status opens the action popup, where showSignPopup
        // decides the items.
        if (info.signStatus == 0) {
            // Only channels 133 and 134 with withhold options first show the type picker; signing
            // waits for its confirm, whose callback dismisses the picker and signs with the info
            // it passes back.
            if(info.channelId == 134 || info.channelId == 133){
                if(info.withholdTypeOptions != null){
                    if (withholdFragment == null) {
                        withholdFragment = new WithholdTypeFragment();
                    }
                    withholdFragment.setData(info, new WithholdTypeFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm(SignInfo info) {
                            withholdFragment.dismiss();
                            sign(info);
                        }
                    });
                    withholdFragment.show(getSupportFragmentManager(), "popup");
                }else{
                    sign(info);
                }
            }else{
                sign(info);
            }
        } else {
            showSignPopup(info);
        }
    }

    @Override
    public void onSignItemAction(SignInfo info) {
        sign(info);
    }

    @Override
    public void onAutoPayChanged(AutoPayInfo info, boolean isOn) {
        // The switch request goes to the presenter and the click is tracked at once, before any
        // result from the presenter.
        presenter.switchAutoPay(info, isOn);
        trackAutoPaySwitch(info, isOn);
    }

    private void trackAutoPaySwitch(AutoPayInfo info, boolean isOn) {
        if (info == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // Sends open=1 when turning on and open=0 when turning off; for example, turning off the
        // item with id "2" sends the second click event with open=0.
        params.put("open", isOn ? 1 : 0);
        if (TextUtils.equals(info.id, "1")) {
            SignListTracker.trackEventWithParams(this, "tone_p_x_wallet_payment_travelcard_ck", params);
        } else if (TextUtils.equals(info.id, "2")) {
            SignListTracker.trackEventWithParams(this, "tone_p_x_wallet_payment_tehuifanli_ck", params);
        }
    }

    private void sign(SignInfo info) {
        // The request is issued first, and the credit-card click event is tracked only for
        // channels PayMethodUtil treats as credit cards.
        presenter.requestSign(info);

        if (PayMethodUtil.isCreditCardChannel(info.channelId)) {
            SignListTracker.trackEvent(this, "pas_creditcard_open_ck");
        }
    }

    private void showSignPopup(final SignInfo info) {
        ArrayList<ContentItem> itemArrayList = new ArrayList<>();
        // Items depend on status: with status 1, defaultFlag 0 and channel 169 the list is
        // PRIORITY_PAY, DIDI_PAY_SETTING, MANAGER_BANK_CARD, CLOSE_NO_PASSWORD, in that order.
        if (info.signStatus == 1) {
            if (info.defaultFlag == 0) {
                itemArrayList.add(ContentItem.PRIORITY_PAY);
            }
            if (info.channelId == 169) { // add didi setting
                itemArrayList.add(ContentItem.DIDI_PAY_SETTING);
                itemArrayList.add(ContentItem.MANAGER_BANK_CARD);
            }
            // Channel 405 gets the service variant of the close item; all other signed channels
            // get the plain one, and both are handled by the same click branch.
            if (info.channelId == 405) {
                itemArrayList.add(ContentItem.CLOSE_NO_PASSWORD_SERVICE);
            } else {
                itemArrayList.add(ContentItem.CLOSE_NO_PASSWORD);
            }
        } else if (info.signStatus == 4) {
            itemArrayList.add(ContentItem.OPEN_NO_PASSWORD);
            itemArrayList.add(ContentItem.UNLINK_BANK_CARD);
        }

        if (PayMethodUtil.isCreditCardChannel(info.channelId)) {
            SignListTracker.trackEvent(this, "pas_creditcard_suc_ck");
        }

        // Clicks are matched by comparing the click type with each ContentItem tag, and the popup
        // is dismissed before the chosen action runs.
        popupFragment.setItems(itemArrayList, new SignPopupFragment.ItemClickListener() {
            @Override
            public void onItemClick(int clickType) {
                popupFragment.dismiss();
                if (clickType == ContentItem.PRIORITY_PAY.getTag()) {
                    presenter.setDefaultPay(info.channelId, info.signScene);

                } else if (clickType == ContentItem.OPEN_NO_PASSWORD.getTag()) {
                    // Re-opening uses the typed sign request with type 2, unlike sign(), which
                    // calls requestSign.
                    presenter.requestSignWithType(info, 2);

                } else if (clickType == ContentItem.CLOSE_NO_PASSWORD.getTag() || clickType == ContentItem.CLOSE_NO_PASSWORD_SERVICE.getTag()) {
                    if (isInsuranceCheckRequired()) {
                        showGuideDialog(info.channelId, 1, info.signScene);
                    } else {
                        showCancelDialog(info.channelId, 1, info.signScene, info.title);
                    }
                } else if (clickType == ContentItem.UNLINK_BANK_CARD.getTag()) {
                    showCancelDialog(info.channelId, 2, info.signScene, info.title);
                } else if (clickType == ContentItem.DIDI_PAY_SETTING.getTag()) {
                    openPaySetting();
                } else if (clickType == ContentItem.MANAGER_BANK_CARD.getTag()) {
                    openCardManage();
                }
            }
        });
        popupFragment.show(getSupportFragmentManager(), "popup");
    }

    /**
     * The dialog message is a channel-specific prefix followed by the item title; type only
     * changes the prefix for channel 136.
     */
    private void showCancelDialog(final int signChannel, final int type, final String signScene, String title) {

        String contentText = "";
        // Channels not listed here, or channel 136 with a type other than 1 or 2, keep the empty
        // prefix, so the message is just the title.
        switch (signChannel) {
            case 133:
                contentText = getString(R.string.wallet_dialog_confirm_cancel_sign);
                break;
            case 134:
                contentText = getString(R.string.wallet_dialog_confirm_cancel_sign);
                break;
            case 136:
                if (type == 1) {
                    contentText = getString(R.string.wallet_dialog_confirm_cancel_sign);
                } else if (type == 2) {
                    contentText = getString(R.string.wallet_dialog_confirm_cancel_bind);
                }
                break;
            case 144:
                contentText = getString(R.string.wallet_dialog_confirm_cancel_sign);
                break;
            case 150:
            case 192:
                contentText = getString(R.string.wallet_dialog_confirm_cancel_bind);
                break;
            case 161:
                contentText = getString(R.string.wallet_dialog_confirm_cancel_sign);
                break;
            case 162:
                contentText = getString(R.string.wallet_dialog_confirm_cancel_bind);
                break;
            case 169:
                contentText = getString(R.string.wallet_dialog_confirm_cancel_sign);
                break;
            case 194:
                contentText = getString(R.string.wallet_dialog_confirm_cancel_sign);
                break;
            case 405:
                contentText = getString(R.string.wallet_dialog_confirm_cancel_sign);
                break;

        }
        // Nothing is cancelled until the user confirms; the confirm callback then calls unbindCard
        // with the values captured from the caller.
        SignListDialogs.showConfirmDialog(this, contentText + title, getString(R.string.wallet_dialog_cancel_sign_subtitle),
                new DialogListeners.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        unbindCard(signChannel, type, signScene);
                    }
                });
    }

    private void showGuideDialog(final int signChannel, final int type, final String signScene) {
        // Positive opens the insurance page without cancelling; negative goes ahead with the
        // cancel, and each choice sends its own tracking event.
        SignListDialogs.showInsuranceGuideDialog(this, new DialogListeners.OnChoiceListener() {
            @Override
            public void onPositive() {
                openInsuranceDetail();
                SignListTracker.trackEvent(SignListActivity.this, "tone_p_x_wallet_payment_payment_pop_guide_ck");
            }

            @Override
            public void onNegative() {
                unbindCard(signChannel, type, signScene);
                SignListTracker.trackEvent(SignListActivity.this, "tone_p_x_wallet_payment_payment_pop_not_ck");
            }
        });
    }

    /**
     * Reads the last stored status: the guide is needed only when insurance is present, shown
     * (isShow 1) and not yet checked (check 0).
     */
    private boolean isInsuranceCheckRequired() {
        return signStatus != null && signStatus.insurance != null
                && signStatus.insurance.isShow == 1
                && signStatus.insurance.check == 0;
    }

    private void unbindCard(int signChannel, int type, String signScene) {
        // Type 1 closes the no-password service and type 2 unbinds the card, as passed in by the
        // popup branches.
        presenter.cancelSign(signChannel, type, signScene);

        if (PayMethodUtil.isCreditCardChannel(signChannel)) {
            SignListTracker.trackEvent(this, "pas_creditcard_unbindconfirm_ck");
        }
    }

    private void openCardManage() {
        // The channelId query value is appended to the card-management page URL, and the "token"
        // pay parameter is passed as the page ticket.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("channelId", "2914100114082973");
        DidipayWebParams p = new DidipayWebParams();
        p.pageType = PageType.MANAGECARD;
        p.url = UrlUtil.appendQueryParams("https://cashier.example/checkstand/index.html#/cardManage/list", map);
        p.ticket = PayParamUtil.getStringParam(this, "token");
        Intent intent = new Intent(this, DidipayWebActivity.class);
        intent.putExtra("didipay_extra_key_model", p);
        // Request code 100 reloads the list on return only when the page reports the result code
        // checked in onActivityResult.
        startActivityForResult(intent, 100);
    }

    private void openPaySetting() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("channelId", "2914100114082973");
        DidipayWebParams p = new DidipayWebParams();
        p.pageType = PageType.PAYORDERSETTING;
        p.url = UrlUtil.appendQueryParams("https://cashier.example/checkstand/index.html#/paySetting?source=didichuxing", map);
        p.ticket = PayParamUtil.getStringParam(this, "token");
        Intent intent = new Intent(this, DidipayWebActivity.class);
        intent.putExtra("didipay_extra_key_model", p);
        // Request code 101 uses the same result-code rule as card management in onActivityResult.
        startActivityForResult(intent, 101);
    }

    private void openInsuranceDetail() {
        // Without a stored status or insurance data nothing opens; the page uses request code 102,
        // which always reloads on return.
        if (signStatus != null && signStatus.insurance != null) {
            WebRouterParams params = new WebRouterParams();
            params.context = this;
            params.url = signStatus.insurance.textUrl;
            params.requestCode = 102;
            WebRouter.open(params);
        }
    }

    /**
     * The presenter gets its Context and FragmentActivity through these two methods; both return
     * this activity.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }
}
