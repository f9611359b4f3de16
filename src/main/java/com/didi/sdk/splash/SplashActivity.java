/*
 * Launch activity that shows a default background, starts location updates, and reads remote
 * toggles to set a delay and the no_res flag. It then forwards to MainActivity from onStart and
 * finishes itself. needGuide is forced to false in onCreate, so onStart goes through
 * showPromptOrSplash and showSplash to gotoMainActivity rather than to the guide. A handler
 * created in onCreate is cleared in onPause and finish, and back key events are swallowed. The
 * prompt dialog's submit stores its checkbox state before taking the same showSplash path.
 */
package com.didi.sdk.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.product.zh.R;
import com.didi.sdk.LoginCallback;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.common.utility.LazyTaskLoader;
import com.didi.sdk.guide.GuideActivity;
import com.didi.sdk.guide.GuideUtil;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.logtime.DiDiLaunchingLogTimer;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.statistic.TraceLog;
import com.didi.sdk.util.LogTimer;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class SplashActivity extends FragmentActivity {

    /**
     * Key in this activity's private preferences under which the prompt checkbox state is stored;
     * showPromptOrSplash reads it back only for a timing log.
     */
    private static final String preassignKey = "PREFERENCES_KEY_PREASSIGN";

    private Handler handler;
    private DialogHelper dialogHelper;
    private Runnable gotoMainRunnable;

    private static Logger logger = LoggerFactory.getLogger("SplashActivity");

    private boolean needGuide;
    /**
     * Makes goToGuide run its body at most once per instance, since onStart can fire again when
     * the activity returns to the foreground.
     */
    private boolean guideProcessed;

    private LoginListeners.LoginListener loginListener;

    private static final String TAG = "SplashActivity";
    private LogTimer.ElapsedTime elapsedTime = new LogTimer.ElapsedTime();

    private ImageView splashBg;

    /**
     * Set only when the experiment parameter equals remove_splash; sent to MainActivity as the
     * no_res extra.
     */
    private boolean smartLaunch;

    /**
     * Milliseconds. onCreate makes it 0 or 2000; in the shown flow it delays the guide launch in
     * goToGuide and is written to a log in showSplash.
     */
    private int splashDelay = 2000;


    public SplashActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }

        gotoMainRunnable = new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                Log.d("ScreenAdManager", "SplashActivity @run 1");
                gotoMainActivity();
            }
        };
    }

    private DialogHelper.DialogHelperListener dialogListener = new DialogHelper.DialogHelperListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void submit() {
            // Saves the checkbox choice when a helper exists; the splash proceeds either way.
            if (dialogHelper != null) {
                SharedPreferences.Editor editor = getPreferences(Activity.MODE_PRIVATE).edit();
                editor.putBoolean(preassignKey, dialogHelper.isChecked());
                editor.apply();
            }
            showSplash();
        }

        @Override
        public void cancel() {
            // Declining the prompt finishes the activity without opening the main screen.
            finish();
        }
    };

    /**
     * Starts MainActivity restricted to this app's package, then finishes the splash, which also
     * clears the handler. It swaps the transition for a fade and ends the launching timer started
     * in onCreate.
     */
    private void gotoMainActivity() {
        Log.d("ScreenAdManager", "gotoMainActivity,smartLaunch = " + smartLaunch);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setPackage(getPackageName());
        intent.putExtra("no_res", smartLaunch);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        DiDiLaunchingLogTimer.get().methodEnd("launching");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean open = getIntent().getBooleanExtra("open_debug", false);
        Log.d(TAG, "SplashActivity open = " + open);
        // WebView remote debugging is turned on only when the launch intent asks for it, the app
        // is debuggable, and the platform is KitKat or newer, the first level that has
        // setWebContentsDebuggingEnabled.
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (open && debuggable && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        DiDiLaunchingLogTimer.get().methodStart("launching");
        // The value set here is overwritten in both branches of the experiment check below, so the
        // final splashDelay depends only on that check.
        IToggle toggle = Apollo.getToggle("di_splash_view_toggle", false);
        if (toggle.allow()) {
            splashDelay = 0;
        }

        TraceLog.addLog("tone_p_x_splash_create_sw");

        Log.d("ScreenAdManager", "SplashActivity onCreate");
        LogTimer.get().methodStart(this.elapsedTime, "SplashActivity#onCreate()");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("ScreenAdManager", "SplashActivity onCreate -1");
        setContentView(R.layout.a_splash);
        Log.d("ScreenAdManager", "SplashActivity onCreate 1");

        splashBg = (ImageView) findViewById(R.id.splash_bg_default);
        splashBg.setBackgroundResource(R.drawable.splash_logo_china);

        LocationPerformer instance = LocationPerformer.getInstance();
        instance.start(getApplicationContext());
        Log.d("ScreenAdManager", "SplashActivity onCreate 2");

        // Fixed to false, so showGuideOrSplash always takes the prompt-or-splash branch.
        needGuide = false;
        logger.infoEvent(TAG, TAG, "infoEvent needGuide = " + needGuide);

        IToggle remove_splash = Apollo.getToggle("di_splash_view_toggle_exp");
        Log.d("ScreenAdManager", "SplashActivity onCreate 3");
        String name = remove_splash.getExperiment().getParam("name", "name_default");
        Log.d("ScreenAdManager", "SplashActivity onCreate 4");
        Log.d("ScreenAdManager", "toggle value = " + name);
        // Example: a parameter of remove_splash gives a delay of 0 and no_res true. Any other
        // value, including the default name_default, gives 2000 ms and no_res false.
        if ("remove_splash".equals(name)) {
            splashDelay = 0;
            smartLaunch = true;
        } else {
            splashDelay = 2000;
        }

        // onPause and finish both clear this handler, so it has to exist before either can be
        // called.
        handler = new Handler();
        Log.d("ScreenAdManager", "SplashActivity onCreate 5");
        LogTimer.get().methodEnd(this.elapsedTime, "SplashActivity#onCreate()");

        LazyTaskLoader.getInstance(this).setHasMainActivityLaunched(false);
    }


    private void showGuideOrSplash() {
        if (needGuide) {
            goToGuide();
        } else {
            showPromptOrSplash();
        }
    }

    @Override
    protected void onStart() {
        LogTimer.get().methodStart(this.elapsedTime, "SplashActivity#onStart");
        super.onStart();
        Log.d("ScreenAdManager", "SplashActivity onStart 1");
        // Runs on every start. Once gotoMainActivity has finished the activity, the isFinishing
        // check in showSplash stops a second launch.
        showGuideOrSplash();
        Log.d("ScreenAdManager", "SplashActivity onStart 2");
        LogTimer.get().methodEnd(this.elapsedTime, "SplashActivity#onStart");
    }

    @Override
    public void onResume() {
        LogTimer.get().methodStart(this.elapsedTime, "SplashActivity#onResume");
        super.onResume();
        LogTimer.get().methodEnd(this.elapsedTime, "SplashActivity#onResume");
    }

    private void goToGuide() {
        if (guideProcessed) {
            logger.infoEvent(TAG, TAG, "processed");
            return;
        }

        guideProcessed = true;
        logger.infoEvent(TAG, TAG, "testinfoEvent needGuide = " + needGuide);
        if (needGuide) {
            // Opens the guide after splashDelay ms and finishes the splash. Even with a delay of 0
            // the launch is posted, so it runs after the current callback returns.
            UiThreadHandler.postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    intent.setPackage(getPackageName());
                    startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }, splashDelay);
        } else {
            showPromptOrSplash();
        }
    }

    private void showPromptOrSplash() {
        Log.d("ScreenAdManager", "SplashActivity showPromptDialogOrShowSplash 1");
        // The stored checkbox value only feeds the timing log; the splash is shown whatever it
        // holds.
        SharedPreferences share = getPreferences(Activity.MODE_PRIVATE);
        LogTimer.get().methodEnd(this.elapsedTime, "showPromptDialogOrShowSplash BuildConfig.SHOW_PREASSIGN:false"
                + "  share BuildConfig.SHOW_PREASSIGN：" + share.getBoolean(preassignKey, false));
        Log.d("ScreenAdManager", "SplashActivity showPromptDialogOrShowSplash 2");
        showSplash();
    }

    private void showSplash() {
        // Skips navigation once finish has been called, for example after the main screen was
        // already started.
        if (!SplashActivity.this.isFinishing()) {
            Log.d("ScreenAdManager", "SplashActivity showSplash SPLASY_NOT_SPLASH_TIME=" + splashDelay);
            gotoMainActivity();
            Log.d("ScreenAdManager", "SplashActivity showSplash 2");
            LogTimer.get().methodEnd(this.elapsedTime, "showSplash runnableToMainActivity");
        }
    }

    private void showPromptDialog() {
        // One helper is created and reused. A dialog that is already showing is neither set up nor
        // shown again.
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper(SplashActivity.this);
        }
        if (!dialogHelper.isShowing()) {
            dialogHelper.setTitleContent(ResourcesHelper.getString(this, R.string.prompt_title), getResources().getString(R.string.prompt_content, "\u793a\u4f8b\u5382\u5546"));
            dialogHelper.setButtonType(CommonDialog.ButtonType.TWO);
            dialogHelper.setSubmitBtnText(ResourcesHelper.getString(this, R.string.prompt_continue));
            dialogHelper.setCancelBtnText(ResourcesHelper.getString(this, R.string.prompt_exit));
            dialogHelper.setListener(dialogListener);
            dialogHelper.setCheckboxVisibility(true);
            // Not cancelable, so the user has to press continue or exit.
            dialogHelper.setCancelable(false);
            dialogHelper.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back event, with repeat count 0, is consumed on both key down and key up, and
        // onBackPressed is empty, so back cannot dismiss the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
        LogTimer.get().methodStart(this.elapsedTime, "SplashActivity#onPause");
        // Drops anything still queued on this handler so it cannot fire while the activity is in
        // the background.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
        LogTimer.get().methodEnd(this.elapsedTime, "SplashActivity#onPause");
    }

    @Override
    protected void onStop() {
        LogTimer.get().methodStart(this.elapsedTime, "SplashActivity#onStop");
        super.onStop();
        LogTimer.get().methodEnd(this.elapsedTime, "SplashActivity#onStop");
    }

    @Override
    protected void onDestroy() {
        LogTimer.get().methodStart(this.elapsedTime, "SplashActivity#onDestroy");
        super.onDestroy();
        LogTimer.get().methodStart(this.elapsedTime, "SplashActivity#onDestroy");
        // Non-null only after loginForGuide has run. Removing it here covers the case where
        // neither success nor failure arrived before destruction.
        if (loginListener != null) {
            LoginFacade.removeLoginListener(loginListener);
        }
    }

    @Override
    public void finish() {
        // Relies on handler having been assigned in onCreate.
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    /**
     * Registers a login listener that clears the need-guide flag on success and unregisters itself
     * on either outcome. It then opens the guide login screen and finishes the splash at once,
     * without waiting for the result.
     */
    private void loginForGuide(final Activity activity) {
        Bundle bdl = new Bundle();
        LoginFacade.setLoginFinishListener(new LoginCallback());

        loginListener = new LoginListeners.LoginListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSucc() {
                GuideUtil.setNeedGuide(activity, false);
                LoginFacade.removeLoginListener(loginListener);
            }

            @Override
            public void onFail() {
                LoginFacade.removeLoginListener(loginListener);
            }
        };

        LoginFacade.addLoginListener(loginListener);
        LoginFacade.go2LoginActivityForGuide(activity, activity.getPackageName(), bdl);
        finish();
    }
}
