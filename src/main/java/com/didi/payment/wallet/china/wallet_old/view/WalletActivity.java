/*
 * Wallet entry list screen acting as the view for WalletPresenterImpl. onCreate wires the list and
 * ad views, reads pay params from the intent, and either requests data or redraws saved data. The
 * presenter calls back into the view methods to show the list, the loading dialog, toasts, or the
 * empty and tip states. Tapping an entry logs its event and routes its URL to a web page, the
 * payment method screen or a system intent. The tap also sets needsRefresh, so the list reloads
 * when the screen resumes.
 */
package com.didi.payment.wallet.china.wallet_old.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.payment.base.params.CommonParamsUtil;
import com.didi.payment.base.web.WebLauncher;
import com.didi.payment.wallet.R;
import com.didi.payment.wallet.china.util.ConfigHelper;
import com.didi.payment.wallet.china.signlist.view.activity.SignListActivity;
import com.didi.payment.wallet.china.wallet_old.event.WalletEvent;
import com.didi.payment.wallet.china.wallet_old.presenter.WalletPresenter;
import com.didi.payment.wallet.china.wallet_old.presenter.WalletPresenterImpl;
import com.didi.payment.wallet.china.wallet_old.entity.WalletInfo;
import com.didi.payment.wallet.china.wallet_old.entity.WalletItemInfo;
import com.didi.payment.wallet.china.wallet_old.widget.RoundCornerTransform;
import com.didi.sdk.fastframe.view.SaveState;
import com.didi.sdk.fastframe.view.dialog.LoadingDialog;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WalletActivity extends FragmentActivity implements WalletView {

    private CommonTitleBar titleBar;
    private ListView listView;
    private ImageView adImage;
    private WalletAdapter adapter;
    private WalletPresenter presenter;
    @SaveState
    private WalletInfo walletInfo;

    @SaveState
    private HashMap<String, Object> payParams;
    @SaveState
    private boolean needsRefresh; // 切换到其他页面时是否需要刷新列表

    private ViewGroup emptyLayout;
    private LoadingDialog loadingDialog;
    private boolean loading;
    private ViewStub emptyStub = null;
    private ViewStub tipStub = null;
    private View tipContainer = null;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Font scale and theme are applied before super.onCreate and setContentView so that the
        // inflated layout uses them.
        ConfigHelper.resetFontScale(this);
        applyTheme();
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog();
        setContentView(R.layout.wallet_activity_wallet_main_list_old);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.wallet_title);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.wallet_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WalletItemInfo item = adapter.getWalletItem(position);
                if (item != null) {
                    if (!TextUtils.isEmpty(item.eventId)) {
                        OmegaSDK.trackEvent(item.eventId);
                    }
                    if (!TextUtils.isEmpty(item.url)) {
                        // URLs flagged fusion=true open in the web launcher with city and token
                        // added. Other non-http schemes go to the payment method screen for that
                        // exact deep link, or else to an ACTION_VIEW intent whose failure, such as
                        // no app handling the scheme, is only printed. http links also go to the
                        // web launcher.
                        if (item.url.contains("fusion=true")) {
                            WebLauncher.openUrl(WalletActivity.this, buildUrl(item.url), "");
                        } else if (!item.url.startsWith("http") && !item.url.startsWith("https")){
                            if (item.url.equalsIgnoreCase("OneTravel://one/payment_method")) {
                                SignListActivity.start(WalletActivity.this);
                            } else {
                                try {
                                    Uri uri = Uri.parse(item.url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            WebLauncher.openUrl(WalletActivity.this, buildUrl(item.url), "");
                        }
                    }
                }

                // Set on every tap, even when the row has no URL, so returning to this screen
                // reloads the entries.
                needsRefresh = true;
            }
        });
        adImage = (ImageView) findViewById(R.id.wallet_ad);
        presenter = new WalletPresenterImpl(this, this);
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the extra is missing. onResumeFragments then skips its reload, while
            // loadData still passes null to the presenter.
            payParams = (HashMap<String, Object>) intent.getSerializableExtra("payParam");
        }
        loadData(savedInstanceState);
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any font scale other than 1 is reset again, keeping the text at the scale set in
        // onCreate.
        if (newConfig.fontScale != 1) {
            ConfigHelper.resetFontScale(this);
        }
    }

    private void applyTheme() {
        setTheme(R.style.GlobalActivityTheme);
        // set status bar white & text dark
        StatusBarUtil.setStatusBar(this, true, getResources().getColor(R.color.white));
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Clears the flag before reloading so one tap causes one reload. This reload passes false
        // where the first load passes true.
        if (needsRefresh) {
            needsRefresh = false;
            if (presenter != null && payParams != null) {
                presenter.loadWalletInfo(payParams, false);
            }
        }
    }

    public void loadData(Bundle savedInstanceState) {
        // A null bundle means a fresh start or a tap on the empty view, so data is requested and
        // the page-show event is logged. Otherwise the walletInfo field, which is annotated for
        // state saving, is redrawn without a request, and a null value leaves the list empty.
        if (savedInstanceState == null) {
            presenter.loadWalletInfo(payParams, true);
            OmegaSDK.trackEvent(WalletEvent.WALLET_PAGE_SHOW);
        } else {
            showWalletInfo(walletInfo);
        }
    }

    @Override
    public void showWalletInfo(WalletInfo data) {
        if (listView == null || data == null) {
            return;
        }

        // Kept so a recreated screen can redraw without a request. The adapter is created only
        // once, and later loads replace its data.
        walletInfo = data;
        setTitle(data.title);
        titleBar.setTitle(data.title);
        ArrayList<WalletItemInfo> items = data.buildItemInfo();
        if (adapter == null) {
            adapter = new WalletAdapter(this, items);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(items);
        }

        // Ad information process
        if (data.adInfo != null && !TextUtils.isEmpty(data.adInfo.image)) {
            adImage.setVisibility(View.VISIBLE);
            // Loads the ad image with rounded corners. Its click opens the ad URL as given,
            // without the city and token that buildUrl adds to list links.
            Glide.with(getApplicationContext())
                    .load(Uri.parse(data.adInfo.image))
                    .transform(new RoundCornerTransform(getApplicationContext(), 4))
                    .into(adImage);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebLauncher.openUrl(WalletActivity.this, data.adInfo.url, "");
                }
            });
        } else {
            adImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showLoading(String message, boolean canCel) {
        try {
            // The content is updated even when the dialog is already showing. The loading flag
            // blocks a second show because isAdded can stay false until the show transaction runs.
            loadingDialog.setContent(message, canCel);
            if (loading) {
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            if (!loadingDialog.isAdded()) {
                loading = true;
                loadingDialog.show(fm, LoadingDialog.class.getSimpleName());
                // A cancel calls hideLoading, so the flag resets and a later call can show the
                // dialog again.
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        hideLoading();
                    }
                });
            }
        } catch (Exception e) {
            try {
                FragmentManager fm = getSupportFragmentManager();
                // If showing fails, for example after state was saved, this sets the mStateSaved
                // field of the named class to false on the fragment manager by reflection and
                // shows again. Any error here is dropped, and this path does not set loading.
                final Class<?> clazz = Class.forName("androidx.fragment.app.i");

                final Field mStateSaved = clazz.getDeclaredField("mStateSaved");
                mStateSaved.setAccessible(true);
                mStateSaved.set(fm, Boolean.FALSE);
                loadingDialog.setContent(message, canCel);
                loadingDialog.show(fm, loadingDialog.getClass().getSimpleName());
            } catch (Exception ignore) {

            }
        }
    }

    @Override
    public void showLoading(boolean canCel) {
        showLoading(getString(R.string.wallet_toast_loading), canCel);
    }

    @Override
    public void hideLoading() {
        try {
            // The flag is cleared before dismissing, so a failed dismiss still lets the next
            // showLoading run.
            loading = false;
            loadingDialog.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void showFailure(String message) {

    }

    @Override
    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Messages longer than 20 characters show long, so a 25-character message gets
        // LENGTH_LONG. The previous toast is cancelled so that messages replace each other instead
        // of queuing.
        int duration = (int) (message.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, duration);
        toast.show();
    }

    @Override
    public void showInfo(String message) {

    }

    @Override
    public void showEmptyView() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (adImage != null) {
            adImage.setVisibility(View.GONE);
        }
        // The stub is inflated only once. A non-null emptyStub marks it as done, and later calls
        // only change visibility.
        if (emptyStub == null) { // lazy loading
            emptyStub = (ViewStub) findViewById(R.id.viewstub_empty);
            emptyStub.inflate();
            emptyLayout = (ViewGroup) findViewById(R.id.layout_empty);
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing null makes loadData request data again and log the page-show event.
                    loadData(null);
                }
            });
        }
    }

    @Override
    public void showEmptyTip(String tips) {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }

        if (adImage != null) {
            adImage.setVisibility(View.GONE);
        }

        // Uses the same one-time inflation as the empty view, and the tip text is replaced on each
        // call.
        if (tipStub == null) {
            tipStub = (ViewStub) findViewById(R.id.viewstub_tip);
            tipStub.inflate();
            tipContainer = findViewById(R.id.one_payment_wallet_tip_container);
        }

        if (tipContainer != null) {
            tipContainer.setVisibility(View.VISIBLE);

            TextView tip = (TextView) tipContainer.findViewById(R.id.one_payment_wallet_empty_tip_text);
            tip.setText(tips);
        }
    }

    @Override
    public void showContent() {
        // Hides the empty and tip views but leaves adImage alone, because showWalletInfo sets its
        // visibility.
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        if (tipContainer != null) {
            tipContainer.setVisibility(View.GONE);
        }
    }

    private String buildUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String params = "";
        Map<String, Object> commonParams = CommonParamsUtil.getCommonParams(this);
        // Adds fcityid and token from the common params unless the URL already contains that text
        // anywhere, and a missing key is appended as the word null. For page?a=1 the result is
        // page?a=1&fcityid=5&token=t, and for a URL without a query the first & becomes ?.
        if (!url.contains("fcityid")) {
            params += "&fcityid=" + commonParams.get("trip_city_id");
        }
        if (!url.contains("token")) {
            params += "&token=" + commonParams.get("token");
        }
        // When there is nothing to add, the URL is returned unchanged.
        if (TextUtils.isEmpty(params)) {
            return url;
        }
        if (url.contains("?")) {
            return url + params;
        }
        return url + params.replaceFirst("&", "?");
    }
}
