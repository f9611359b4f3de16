package com.didi.sdk.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.base.IMainActivityDelegate;
import com.didi.sdk.app.delegate.ActivityDelegate;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The main screen. Like NimbleMainActivity it passes every lifecycle callback to an
 * ActivityDelegate, which hands it on to the delegates registered for ActivityDelegate.class, and
 * it registers a listener on the shared AppEventManager that onDestroy removes again.
 *
 * The screen itself comes from the IMainActivityDelegate that a business registers: it gives the
 * layout, builds the UI on this activity and switches the tabs. Without one the activity shows its
 * own frame: the home title bar over an empty content area.
 */
public class MainActivity extends FragmentActivity {

    private static final String TAG = "MainActivity";

    private ActivityDelegate delegate;
    private IMainActivityDelegate mainDelegate;
    private AppEventManager.AppEventListener eventListener;
    /** The in-process broadcasts for this screen (business switch, dialog, red dot, city, traffic). */
    private MainReceiver mainReceiver;
    private String switchedBusinessId;
    private int cityId = -1;
    private String cityName;
    private boolean trafficEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in NimbleMainActivity, the delegates are loaded before super.onCreate and told about
        // the creation only after it has returned.
        delegate = new ActivityDelegate(this);
        delegate.init();
        super.onCreate(savedInstanceState);

        mainDelegate = ServiceLoader.load(IMainActivityDelegate.class).get();
        if (mainDelegate != null) {
            mainDelegate.onCreate();
            setContentView(mainDelegate.getContentViewLayout());
            mainDelegate.initUI(this);
        } else {
            setContentView(R.layout.a_main);
        }

        delegate.afterCreate();

        eventListener = new AppEventManager.AppEventListener() {
            @Override
            public void onEvent(int event) {
                Log.d(TAG, "app event " + event);
            }
        };
        AppEventManager.getInstance().registerListener(eventListener);
        mainReceiver = new MainReceiver(this);
        mainReceiver.registerSelf();
    }

    /**
     * Passes a red-dot change of one business tab on to the tab bar; without one it is dropped.
     */
    public void updateTabRedDot(String businessId, int status) {
        if (mainDelegate != null) {
            mainDelegate.updateTabRedDot(businessId, status);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainDelegate != null) {
            mainDelegate.onDestory();
        }
        delegate.onDestroy();
        // The listener is an anonymous inner class that holds this activity, so it must be
        // removed from the singleton manager.
        AppEventManager.getInstance().unregisterListener(eventListener);
        mainReceiver.unregisterSelf();
    }

    /**
     * Switches the home to the business that the link's host names (OneTravel://galrotra/entrance),
     * when the registered BusinessSwitchers let it: it becomes the current business (whose
     * listeners hear of it); the intent is kept for that business's page, which reads it from
     * getIntent.
     */
    public void switchBusiness(Intent intent) {
        Uri data = intent.getData();
        String to = data == null ? null : data.getHost();
        if (to == null) {
            return;
        }
        BusinessInfo current = BusinessContextManager.getInstance().getCurrentBusinessInfo();
        String from = current != null ? current.getBusinessId() : switchedBusinessId != null ? switchedBusinessId : "";
        if (!BusinessSwitcherImpl.getInstance().switchBusiness(from, to)) {
            Log.d(TAG, "switch to " + to + " refused");
            return;
        }
        switchedBusinessId = to;
        BusinessContext context = new BusinessContext();
        context.setBusinessInfo(new BusinessInfo(to, 0));
        context.setContext(this);
        BusinessContextManager.getInstance().setCurBusinessContext(context);
        setIntent(intent);
        delegate.onNewIntent(intent);
    }

    /** The business the last switch went to; null before any. */
    public String getSwitchedBusinessId() {
        return switchedBusinessId;
    }

    /** A city picked elsewhere (MainReceiver's change-city broadcast) becomes the home's city. */
    public void handleCityChange(Context context, int cityId, String cityName, String cityArea, boolean notify) {
        this.cityId = cityId;
        this.cityName = cityName;
        if (notify) {
            Log.d(TAG, "city changed to " + cityId + " " + cityName);
        }
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    /** Whether the home map shows traffic; the main screen has no map of its own, so it is kept. */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** Shows a dialog that a business asked for over the home page. */
    public void addDialog(AlertDialogFragment dialog) {
        if (!isFinishing()) {
            if (getSupportFragmentManager().isStateSaved()) {
                getSupportFragmentManager().beginTransaction().add(dialog, "main_dialog").commitAllowingStateLoss();
            } else {
                dialog.show(getSupportFragmentManager(), "main_dialog");
            }
        }
    }

    /**
     * A page that the shown tab started from this activity (the home's start picker) answers here:
     * the result goes on to the shown pages. A fragment's own request (its index in the high bits)
     * FragmentActivity hands to that fragment already.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            for (Fragment page : getSupportFragmentManager().getFragments()) {
                if (page.isVisible()) {
                    page.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Callers start the main screen again with extras for it (from a scheme, after login, after a
     * phone change); the new intent replaces the one getIntent returns.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        delegate.onNewIntent(intent);
    }
}
