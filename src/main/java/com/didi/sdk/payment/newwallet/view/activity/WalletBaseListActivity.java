/*
 * Base screen for the wallet lists. Subclasses set the layout, call initViews, attach an adapter
 * over walletItems and override loadData to ask the WalletPresenter for their list. The presenter
 * reports back through the WalletView methods, which toggle the list, the ad image and the lazily
 * inflated tip and empty views, and refill walletItems in place so the adapter sees the new rows.
 * Item and sub-item clicks log a tracking event and route the item's URL to a fusion web page, a
 * plain web page or a native screen. They then set pendingRefresh so the list reloads without a
 * loading indicator when fragments resume.
 */
package com.didi.sdk.payment.newwallet.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.payment.wallet.china.signlist.view.activity.SignListActivity;
import com.didi.sdk.fastframe.view.dialog.ProgressDialogFragment;
import com.didi.sdk.pay.base.PayBaseParamProvider;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.newwallet.entity.WalletInfo;
import com.didi.sdk.payment.newwallet.entity.WalletListItem;
import com.didi.sdk.payment.newwallet.entity.WalletListSubItem;
import com.didi.sdk.payment.newwallet.presenter.WalletPresenter;
import com.didi.sdk.payment.newwallet.track.WalletEventTracker;
import com.didi.sdk.payment.newwallet.view.WalletView;
import com.didi.sdk.payment.newwallet.view.adapter.WalletBaseAdapter;
import com.didi.sdk.payment.util.LogUtil;
import com.didi.sdk.payment.view.web.WebActivityLauncher;
import com.didi.sdk.payment.widget.RoundCornerTransformation;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public class WalletBaseListActivity extends FragmentActivity implements WalletView {

    protected Activity activity;
    protected CommonTitleBar titleBar;
    protected ImageView adImageView;
    protected ListView listView;
    protected ViewStub emptyViewStub;
    protected View emptyView;
    protected ViewStub tipViewStub;
    protected View tipView;
    protected WalletPresenter presenter;
    /**
     * Shared with the adapter, so it is cleared and refilled rather than replaced; a new list
     * object would leave the adapter showing the old rows.
     */
    protected ArrayList<WalletListItem> walletItems;
    /**
     * Set after an item URL is opened, and consumed once in onResumeFragments to trigger a reload.
     */
    protected boolean pendingRefresh;
    protected WalletBaseAdapter adapter;
    /**
     * Read from the launching intent's "payParam" extra, handed to the presenter and forwarded to
     * the voucher and insurance screens; it stays null when the extra is absent.
     */
    protected HashMap<String, Object> payParam;
    protected WalletBaseAdapter.OnItemClickListener itemClickListener;
    protected WalletBaseAdapter.OnSubItemClickListener subItemClickListener;
    private Toast toast;
    private ProgressDialogFragment progressDialog;
    /**
     * Stops the dialog being shown twice; dismissProgressDialog clears it, including when the user
     * cancels the dialog.
     */
    private boolean progressDialogShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before the activity's window
        // and views are created.
        initTheme();
        super.onCreate(savedInstanceState);

        activity = this;
        progressDialog = new ProgressDialogFragment();
        presenter = new WalletPresenter(activity, this);
        walletItems = new ArrayList<WalletListItem>();

        // Intent params and listeners are ready before a subclass's onCreate continues, because
        // the subclass builds its adapter from these listeners and then loads data with payParam.
        readIntentParams();
        initListeners();
    }

    private void initTheme() {
        setTheme(R.style.GlobalActivityTheme);
        //沉浸式
        StatusBarUtil.setStatusBarColor(this, true, getResources().getColor(R.color.white));
    }

    /**
     * Must run after setContentView, since it looks views up by id; the tip and empty views are
     * not looked up here but inflated on demand.
     */
    protected void initViews() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView = (ListView) findViewById(R.id.lv_wallet_main);
        adImageView = (ImageView) findViewById(R.id.wallet_ad);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs on every return to the foreground but reloads only after an item click opened
        // another page, passing false where the initial load and the empty-view retry pass true.
        if (pendingRefresh) {
            pendingRefresh = false;
            loadData(false);
        }
    }

    @Override
    public void showContentView(WalletInfo data) {
        LogUtil.log("WalletBaseListActivity", "showContentView()");
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }

        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        // These run even when data is null; the ad image is then hidden, while the title and list
        // keep their old contents.
        showAdImage(data);
        showTitle(data);
        updateList(data);
    }

    @Override
    public void showTipView(String tips) {
        LogUtil.log("WalletBaseListActivity", "showTipView()");
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }

        if (adImageView != null) {
            adImageView.setVisibility(View.GONE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        // The stub field doubles as an inflated-once flag: after the first inflate it is non-null,
        // so later calls only reuse tipView.
        if (tipViewStub == null) {
            tipViewStub = (ViewStub) findViewById(R.id.viewstub_tip);
            tipViewStub.inflate();
            tipView = findViewById(R.id.one_payment_wallet_tip_container);
        }

        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
            TextView tipTextView = (TextView) tipView.findViewById(R.id.one_payment_wallet_empty_tip_text);
            tipTextView.setText(tips);
        }
    }

    @Override
    public void showEmptyView() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }

        if (adImageView != null) {
            adImageView.setVisibility(View.GONE);
        }

        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }

        // Same inflate-once pattern as the tip view, keyed on emptyViewStub.
        if (emptyViewStub == null) {
            emptyViewStub = (ViewStub) findViewById(R.id.viewstub_empty);
            emptyViewStub.inflate();
            emptyView = findViewById(R.id.layout_empty);
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            // Tapping the empty view retries the load, with true passed to loadData as on the
            // first load.
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(true);
                }
            });
        }
    }

    @Override
    public void showToastError(String s) {
        LogUtil.log("WalletBaseListActivity", "showToastError(String s)");
        if (!TextUtils.isEmpty(s)) {
            // Longer messages stay up longer: a 25-character message gets LENGTH_LONG, a
            // 10-character one LENGTH_SHORT; null or empty messages show nothing at all.
            int toastTime = (s.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            // Cancelling the previous toast stops rapid errors from queueing behind each other.
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, s, toastTime);
            toast.show();
        }
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelable) {
        LogUtil.log("WalletBaseListActivity", "showProgressDialog(String, boolean)");
        try {
            // Content is passed on even when the dialog is already showing, so a repeat call still
            // hands over its new message and cancelable flag.
            progressDialog.setContent(msg, cancelable);
            if (progressDialogShowing) {
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            // isAdded also skips the show if the dialog fragment is already attached to the
            // fragment manager.
            if (!progressDialog.isAdded()) {
                progressDialogShowing = true;
                progressDialog.show(fm, ProgressDialogFragment.class.getSimpleName());
                // A user cancel goes through dismissProgressDialog so progressDialogShowing is
                // reset and the next show is not blocked.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissProgressDialog();
                    }
                });
            }
        } catch (Exception e) {
            // Reached when the normal show throws; the dialog is shown again, and any failure here
            // is swallowed so callers never get an exception from this method.
            try {
                // Clear the fragment manager's saved-state flag so the dialog can still be shown
                FragmentManager fm = getSupportFragmentManager();
                Field field = Class.forName("androidx.fragment.app.i").getDeclaredField("mStateSaved");
                field.setAccessible(true);
                field.set(fm, false);

                progressDialog.setContent(msg, cancelable);
                progressDialog.show(fm, progressDialog.getClass().getSimpleName());
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void dismissProgressDialog() {
        LogUtil.log("WalletBaseListActivity", "dismissProgressDialog");
        try {
            // The flag is cleared before dismiss so that even if dismiss throws, the next
            // showProgressDialog call can still proceed.
            progressDialogShowing = false;
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Empty here; each subclass overrides it to call its own presenter request. True is passed for
     * the first load and the empty-view retry, false for the refresh on resume.
     */
    protected void loadData(boolean needLoading) {

    }

    private void showAdImage(final WalletInfo info) {
        // A missing info, ad info or image URL hides the ad; otherwise Glide loads the image
        // through a RoundCornerTransformation with radius argument 4.
        if (info != null && info.adInfo != null && !TextUtils.isEmpty(info.adInfo.image)) {
            adImageView.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load(Uri.parse(info.adInfo.image))
                    .transform(new RoundCornerTransformation(getApplicationContext(), 4))
                    .into(adImageView);

            // The click opens the ad's url with an empty title; info is captured final so the
            // listener reads the ad of this call.
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivityLauncher.openWebPage(WalletBaseListActivity.this, "", info.adInfo.url);
                }
            });
        } else {
            adImageView.setVisibility(View.GONE);
        }
    }

    private void showTitle(WalletInfo info) {
        if (info != null && titleBar != null) {
            titleBar.setTitle(info.title);
        }
    }

    private void updateList(WalletInfo info) {
        // A null info or null list leaves the current rows untouched rather than clearing them.
        if (info != null && info.list != null) {
            if (walletItems == null) {
                walletItems = new ArrayList<WalletListItem>();
            } else {
                walletItems.clear();
            }
            walletItems.addAll(info.list);

            // adapter stays null until the subclass's initAdapter runs, so rows filled earlier are
            // only shown once it is attached.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void readIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must be a HashMap or this cast throws ClassCastException; an intent
            // without the extra leaves payParam null.
            payParam = (HashMap<String, Object>) intent.getSerializableExtra("payParam");
        }
    }

    private void initListeners() {
        itemClickListener = new WalletBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions past the end of walletItems are ignored; the item's event is tracked
                // before its URL is opened.
                if (walletItems != null && position <= walletItems.size() - 1) {
                    WalletListItem item = walletItems.get(position);
                    WalletEventTracker.trackEvent(item.moduleEventId, item.moduleEventParams);
                    handleItemUrl(item.moduleUrl);
                }
            }
        };

        subItemClickListener = new WalletBaseAdapter.OnSubItemClickListener() {
            @Override
            public void onSubItemClick(int position, int subPosition) {
                if (walletItems != null && position <= walletItems.size() - 1) {
                    // The sub-item must exist in the item's moduleItems: position 1 with
                    // subPosition 2 needs at least 2 items, and at least 3 sub-items in the second
                    // one.
                    if (walletItems.get(position).moduleItems != null && subPosition <= walletItems.get(position).moduleItems.size() - 1) {
                        WalletListSubItem item = walletItems.get(position).moduleItems.get(subPosition);
                        WalletEventTracker.trackEvent(item.eventId, item.eventParams);
                        handleItemUrl(item.url);
                    }
                }
            }
        };
    }

    private void handleItemUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Order matters: a URL containing fusion=true opens as a fusion page even if it starts
            // with http, other http or https URLs open a plain web page, and anything else goes to
            // openNativeUrl; only the web paths get common params appended.
            if (url.contains("fusion=true")) {
                WebActivityLauncher.openFusionWebPage(activity, "", appendCommonParams(url));
            } else if (url.startsWith("http") || url.startsWith("https")) {
                WebActivityLauncher.openWebPage(activity, "", appendCommonParams(url));
            } else {
                openNativeUrl(url);
            }

            // Set for every non-empty URL whichever branch handled it, so the list reloads when
            // the user comes back.
            pendingRefresh = true;
        }
    }

    private void openNativeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Known schemes are matched ignoring case and open in-app screens; the voucher and
        // insurance lists receive the same payParam this screen got.
        if (url.equalsIgnoreCase("OneTravel://one/coupons_List")) {
            Intent intent = new Intent();
            intent.setClass(activity, WalletVoucherListActivity.class);
            intent.putExtra("payParam", payParam);
            startActivity(intent);
        } else if (url.equalsIgnoreCase("OneTravel://one/insurance_list")) {
            Intent intent = new Intent();
            intent.setClass(activity, WalletInsuranceListActivity.class);
            intent.putExtra("payParam", payParam);
            startActivity(intent);
        } else if (url.equalsIgnoreCase("OneTravel://one/payment_method")) {
            SignListActivity.start(this);
        } else {
            // Any other URL goes to the system as an ACTION_VIEW intent; if that fails, for
            // example because no app handles it, the stack trace is printed and nothing opens.
            try {
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String appendCommonParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Each parameter is added only if its name appears nowhere in the URL. For a URL with no
        // '?' and neither name, this builds "&fcityid=<city>&token=<token>", and the first '&'
        // becomes '?'. A URL that already has '?' gets the string appended as it is, and one that
        // already has both names comes back unchanged.
        String commonParams = "";
        if (!url.contains("fcityid")) {
            commonParams = commonParams + "&fcityid=" + PayBaseParamProvider.getInstance().getCityId();
        }
        if (!url.contains("token")) {
            commonParams = commonParams + "&token=" + PayBaseParamProvider.getInstance().getToken(this);
        }
        if (TextUtils.isEmpty(commonParams)) {
            return url;
        }

        if (url.contains("?")) {
            return url + commonParams;
        } else {
            return url + commonParams.replaceFirst("&", "?");
        }
    }
}
