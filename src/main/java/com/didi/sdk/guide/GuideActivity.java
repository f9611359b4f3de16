/*
 * Shows a welcome guide: a pager of images that advances on its own every two seconds while the
 * activity is started, with manual paging blocked, and a start view that opens login and closes
 * the guide. A handler holds a weak reference to the activity and drives the scrolling by
 * re-posting a message after each page change. onStart begins that loop and onStop removes all its
 * messages. On creation a locale dialog may be offered; accepting it switches to en-US, reopens
 * the guide and re-runs config initialization.
 */
package com.didi.sdk.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.passenger.sdk.R;
import com.didi.sdk.LoginCallback;
import com.didi.sdk.app.MisConfigInitialization;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.view.CirclePageIndicator;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.lang.ref.WeakReference;

public class GuideActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "GuideActivity";
    private static Logger logger = LoggerFactory.getLogger(TAG);
    private GuideAdapter guideAdapter;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private AutoScrollHandler autoScrollHandler;
    private LoginListeners.LoginListener loginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the locale is refreshed before any
        // layout is inflated.
        MultiLocaleStore.getInstance().getLocaleHelper().refreshAppLocale(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.userguide_guide);

        // This static flag is set as soon as the guide is created, before any user action.
        GuideUtil.isGuideShowed = true;

        OmegaSDK.trackEvent("tone_p_x_app_welcome_sw");
        autoScrollHandler = new AutoScrollHandler(this);
        View startView = findViewById(R.id.userguide_start);
        startView.setVisibility(View.VISIBLE);
        startView.setOnClickListener(this);
        GuideUtil.startLocate(this);

        viewPager = (ViewPager) findViewById(R.id.userguide_viewpager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator is hidden and never bound to the pager here.
        pageIndicator.setVisibility(View.GONE);
        guideAdapter = new GuideAdapter(getApplicationContext());
        viewPager.setAdapter(guideAdapter);
        // The true argument reverses the pager's child drawing order.
        viewPager.setPageTransformer(true, new FadeInOutTransformer());
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            // 拦截触摸，禁止手动翻页
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch means pages change only through the auto-scroll handler.
                return true;
            }
        });
        viewPager.setCurrentItem(0, true);
        showSwitchLocaleDialog();
    }

    public void startAutoScroll() {
        //开启自动滚动
        Message msg = Message.obtain();
        // Code 1 is the only message code handleMessage acts on; the first page change comes 2000
        // ms later.
        msg.what = 1;
        autoScrollHandler.sendMessageDelayed(msg, 2 * 1000);
    }

    /**
     * The null token removes every pending callback and message, which breaks the handler's
     * self-re-posting loop.
     */
    public void stopScroll() {
        //停止自动滚动
        autoScrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so scrolling runs only while the activity is started; each onStart
        // begins a fresh loop.
        startAutoScroll();//在这里启动自动滚动
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopScroll();//在这里停止自动滚动
    }

    @Override
    public void onClick(View view) {
        OmegaSDK.trackEvent("tone_p_x_welcome_start_ck");
        // Login is started before finish, and the fade transition is applied after finish so it
        // replaces the default exit animation.
        startLoginForGuide(GuideActivity.this);
        GuideActivity.this.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void startLoginForGuide(final Activity activity) {
        Bundle bundle = new Bundle();
        LoginFacade.setLoginFinishListener(new LoginCallback());
        // Kept in a field so onSucc, onFail and onDestroy all remove this same instance.
        loginListener = new LoginListeners.LoginListener() {
            @Override
            public void onSucc() {
                // The need-guide flag is cleared only on success; a failed login leaves it
                // unchanged.
                GuideUtil.setNeedGuide(activity, false);
                LoginFacade.removeLoginListener(loginListener);
            }

            @Override
            public void onFail() {
                LoginFacade.removeLoginListener(loginListener);
            }
        };
        LoginFacade.addLoginListener(loginListener);
        LoginFacade.go2LoginActivityForGuide(activity, activity.getPackageName(), bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null when the start view was never clicked.
        if (loginListener != null) {
            LoginFacade.removeLoginListener(loginListener);
        }
    }

    private void showSwitchLocaleDialog() {
        if (GuideUtil.isShowSwitchLocaleDlg(getApplicationContext())) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(
                this);
            // Not cancelable and with no close button, so the user must pick one of the two
            // buttons.
            builder.setIcon(R.drawable.auto_switch_locale_dlg).setCancelable(
                false).setCloseVisible(false)
                    .setMessage(getResources().getString(R.string.auto_switch_locale_content))
                    .setPositiveButton(R.string.auto_switch_ok,
                            new AlertDialogFragment.OnClickListener() {

                                @Override
                                public void onClick(AlertDialogFragment dialog, View v) {
                                    // The accept path stores status 2 and the cancel path stores
                                    // 1.
                                    GuideUtil.saveAutoSwitchStatus(getApplicationContext(), 2);
                                    dialog.dismiss();
                                    Context context = getApplicationContext();
                                    MultiLocaleStore.getInstance().getLocaleHelper()
                                            .switchLocale(context, "en-US");
                                    // 重新打开引导页
                                    Intent intent = new Intent(GuideActivity.this,
                                            GuideActivity.class);
                                    intent.setPackage(GuideActivity.this.getPackageName());
                                    // Reopens the guide after the switch to en-US. CLEAR_TOP
                                    // clears any activities above an existing GuideActivity in the
                                    // task.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    logger.debugEvent(TAG, TAG, "switch locale to en!");

                                    // Config initialization is re-run after the locale changes.
                                    new MisConfigInitialization(getApplicationContext()).init();
                                }
                            }).setPositiveButtonDefault()
                    .setNegativeButton(R.string.auto_switch_cancel,
                            new AlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(AlertDialogFragment dialog, View v) {
                                    logger.debugEvent(TAG, TAG, "cancel switch locale!");
                                    dialog.dismiss();
                                    GuideUtil.saveAutoSwitchStatus(getApplicationContext(), 1);
                                }
                            });
            builder.create().show(getSupportFragmentManager(), "guide_dlg");
        } else {
            logger.infoEvent(TAG, TAG, "isShowSwitchLocaleDlg false");
        }
    }

    /**
     * A static nested class with a weak reference, so queued messages do not hold a strong
     * reference to the activity.
     */
    private static class AutoScrollHandler extends Handler {
        WeakReference<GuideActivity> activityRef;

        public AutoScrollHandler(GuideActivity activity) {
            activityRef = new WeakReference<GuideActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                GuideActivity activity = activityRef.get();
                int page = activity.viewPager.getCurrentItem();
                // The index wraps to 0 only at the adapter's last index. With a count of
                // Integer.MAX_VALUE, pages go 0, 1, 2, 3, …, and the adapter maps page 3 back to
                // the first image.
                if (page == activity.viewPager.getAdapter().getCount() - 1) {
                    page = 0;
                } else {
                    page++;
                }
                activity.viewPager.setCurrentItem(page, true);
                //循环发送信息，实现自动滚动
                Message newMsg = Message.obtain();
                newMsg.what = 1;
                // Re-posted after every page change; only removeCallbacksAndMessages in stopScroll
                // ends the loop.
                sendMessageDelayed(newMsg, 2 * 1000);
            }
        }
    }
}
