/*
 * Shows the wallet page as a list of entries that WalletPresenter fetches for the WalletQueryModel
 * passed under the "extra" intent key. onCreate loads once with query(model, true). A click on any
 * entry sets needRefresh, and onResumeFragments re-runs the query with false when the user comes
 * back. The public show methods swap the list for a lazily inflated empty or tip page and drive
 * one reused progress dialog, whose shown state lives in progressShowing. currentInfo keeps the
 * last shown WalletInfo so loadData can redisplay it without a request.
 */
package com.didi.carmate.blord.wallet.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.didi.carmate.blord.sign.SignListActivity;
import com.didi.carmate.blord.wallet.model.WalletInfo;
import com.didi.carmate.blord.wallet.model.WalletItemInfo;
import com.didi.carmate.blord.wallet.model.WalletQueryModel;
import com.didi.carmate.blord.wallet.presenter.WalletPresenter;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.resource.R;
import com.didi.carmate.web.WebPageOpener;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class WalletActivity extends BtsBaseActivity {

    private ListView listView;
    private WalletAdapter adapter;
    private WalletPresenter presenter;
    private CommonTitleBar titleBar;

    private ProgressDialogFragment progressDialog;

    private ViewStub emptyViewStub = null;
    private ViewStub tipViewStub = null;
    private View tipContainer = null;
    private ViewGroup emptyLayout; //空页面

    private WalletInfo currentInfo;

    //跳回后刷新用
    private boolean needRefresh;

    private WalletQueryModel queryModel; //页面共用的查询model

    private boolean progressShowing;

    /**
     * Puts the model as a Serializable extra under "extra", the key onCreate reads back; from API
     * 25 on, the intent is also pinned to this app's package.
     */
    public static void start(Context context, WalletQueryModel walletQueryModel) {
        Intent intent = new Intent(context, WalletActivity.class);
        // API 25 及以上显式设置包名
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            intent.setPackage(context.getPackageName());
        }
        intent.putExtra("extra", walletQueryModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialogFragment();
        setContentView(R.layout.a_wallet_activity);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.wallet_title);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.wallet_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routes by url. A url with fusion=true goes to WebPageOpener as is, other http(s)
                // urls also go through WebPageOpener, and urls containing payment_method open
                // SignListActivity. The fusion test runs first, so a fusion http url never reaches
                // the second branch. Coupon entries, matched by name, get productID=150 appended
                // in the fusion case and are sent to a fixed address otherwise.
                WalletItemInfo itemInfo = adapter.getItem(position);
                if (itemInfo != null && !TextUtils.isEmpty(itemInfo.url)) {
                    //url控制显示哪个webview
                    if (itemInfo.url.contains("fusion=true")) {
                        //fusion webview
                        String url = itemInfo.url;
                        if (TextUtils.equals(itemInfo.name,
                                ResUtils.getString(R.string.blord_payment_pay_content_coupon))) {
                            // 卡券列表指定productID
                            url += "&productID=150";
                        }
                        new WebPageOpener(WalletActivity.this, url).open();
                    } else if (itemInfo.url.startsWith("http") || itemInfo.url.startsWith("https")) {
                        //内置webview
                        String url = itemInfo.url;
                        if (TextUtils.equals(itemInfo.name,
                                ResUtils.getString(R.string.blord_payment_pay_content_coupon))) {
                            //卡券列表使用固定地址
                            url = "https://wap.example/beatles/campaign/driversvr/coupon/discountlist?productID=150&hasExchange=0";
                        }
                        new WebPageOpener(WalletActivity.this, url).open();
                    } else if (itemInfo.url.contains("payment_method")) {
                        //内置支付方式
                        startActivity(new Intent(WalletActivity.this, SignListActivity.class));
                    }
                }
                // Set on every click, even one that opened nothing, so the next onResumeFragments
                // queries again.
                needRefresh = true;
            }
        });

        //intent
        if (getIntent() != null) {
            // queryModel stays null when the extra is missing and is handed to the presenter as
            // is.
            queryModel = (WalletQueryModel) getIntent().getSerializableExtra("extra");
        }

        presenter = new WalletPresenter(this);
        loadData(savedInstanceState);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The flag is cleared before querying, so one return triggers one refresh; false is passed
        // here where the first load passes true.
        if (needRefresh) {
            needRefresh = false;
            if (presenter != null) {
                presenter.query(queryModel, false);
            }
        }
    }

    /**
     * Queries when there is no saved state or nothing has been shown yet; otherwise redisplays
     * currentInfo without a request.
     */
    public void loadData(Bundle savedInstanceState) {
        if (savedInstanceState == null || currentInfo == null) {
            presenter.query(queryModel, true);
        } else {
            showWalletInfo(currentInfo);
        }
    }

    public void showWalletInfo(WalletInfo walletInfo) {
        if (listView == null || walletInfo == null) {
            return;
        }
        currentInfo = walletInfo;
        setTitle(walletInfo.title);
        // buildItemInfo returns null for a response without groups, and that null goes to the
        // adapter as is.
        ArrayList<WalletItemInfo> infoList = walletInfo.buildItemInfo();
        // The adapter is created on the first result, and later results only replace its data, so
        // the list keeps the same adapter across refreshes.
        if (adapter == null) {
            adapter = new WalletAdapter(this, infoList);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(infoList);
        }
    }

    /**
     * 显示空页面
     */
    public void showEmpty() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        // A ViewStub can inflate only once, so a non-null stub field marks the empty page as
        // already built, and later calls only show it again.
        if (emptyViewStub == null) {
            emptyViewStub = (ViewStub) findViewById(R.id.viewstub_empty);
            emptyViewStub.inflate();
            emptyLayout = (ViewGroup) findViewById(R.id.layout_empty);
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
            // Tapping anywhere on the empty page calls loadData(null), which always starts a fresh
            // query.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(null);
                }
            });
        }
    }

    public void showContent() {// 显示正常内容
        Logger.getInstance().info("WalletActivity", "showContentView()");
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void showWaitingPayDialog(boolean z) {
        showProgressDialog(getString(R.string.wallet_waiting_pay), z);
    }

    public void dismissProgressDialog() {
        Logger.getInstance().info("WalletActivity", "dismissProgressDialog");
        try {
            // The flag is reset before dismiss, so even a failing dismiss lets the next
            // showProgressDialog call show the dialog.
            progressShowing = false;
            progressDialog.dismiss();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void showProgressDialog(String str, boolean z) {
        Logger.getInstance().info("WalletActivity", "showProgressDialog(String, boolean)");
        try {
            // The text is updated even while the dialog is up, so a repeated call only changes its
            // message.
            progressDialog.update(str, z);
            if (!progressShowing) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The dialog is shown only when neither the flag nor the fragment manager says it
                // is already up; cancelling clears the flag through dismissProgressDialog.
                if (!progressDialog.isAdded()) {
                    progressShowing = true;
                    progressDialog.show(fragmentManager, ProgressDialogFragment.class.getSimpleName());
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dismissProgressDialog();
                        }
                    });
                }
            }
        } catch (Exception e2) {
            // If showing fails, this uses reflection to set the private mStateSaved field on the
            // fragment manager's class to false and shows once more; a failure here is only
            // printed.
            try {
                final FragmentManager supportFragmentManager = getSupportFragmentManager();
                Field declaredField = Class.forName("androidx.fragment.app.i").getDeclaredField("mStateSaved");
                declaredField.setAccessible(true);
                declaredField.set(supportFragmentManager, false);
                progressDialog.update(str, z);
                progressDialog.show(supportFragmentManager, progressDialog.getClass().getSimpleName());
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        }
    }

    public void showTip(String content) {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        // Inflated once, like the empty page; later calls only make the tip visible and replace
        // its text.
        if (tipViewStub == null) {
            tipViewStub = (ViewStub) findViewById(R.id.viewstub_tip);
            tipViewStub.inflate();
            tipContainer = findViewById(R.id.one_payment_wallet_tip_container);
        }
        if (tipContainer != null) {
            tipContainer.setVisibility(View.VISIBLE);
            TextView textView = (TextView) tipContainer.findViewById(R.id.one_payment_wallet_empty_tip_text);
            textView.setText(content);
        }
    }

    public void showToastError(String str) {
        Logger.getInstance().info("WalletActivity", "showToastError(String s)");
        if (!TextUtils.isEmpty(str)) {
            // Messages over 20 characters get a long toast and shorter ones a short toast; null or
            // empty messages show nothing.
            if (str.length() > 20) {
                ToastHelper.showLongToast(this, str);
            } else {
                ToastHelper.showShortToast(this, str);
            }
        }
    }
}
