/*
 * Handles in-process broadcasts for the main screen and turns each one into a call on the owning
 * MainActivity. Actions include business switching, city change, tab red dots, map traffic,
 * home-page dialogs and external page routing. registerSelf must run before anything arrives, and
 * unregisterSelf stops delivery through the same LocalBroadcastManager. Switch-context intents
 * have their URI rewritten to the OneTravel scheme before MainActivity.switchBusiness takes them.
 * External intents are routed to profile or settings pages through the current BusinessContext's
 * navigation.
 */
package com.didi.sdk.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.didi.one.login.LoginFacade;
import com.didi.passenger.sdk.R;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.ISettingComponent;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.sidebar.account.MyAccountEditActivity;
import com.didi.sdk.sidebar.account.MyAccountNewActivity;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;

import java.util.List;

class MainReceiver extends BroadcastReceiver {

    /**
     * The external switch action is honoured only on the home page, while the internal one
     * switches business unconditionally once it has data.
     */
    static final String switchContextAction = "com.xiaojukeji.action.SWITCH_CONTEXT";
    static final String internSwitchContextAction = "com.xiaojukeji.intern.action.SWITCH_CONTEXT";
    static final String showingDialogAction = "com.xiaojukeji.action.SHOWING_DIALOG";

    /**
     * Extra keys copied onto the forwarded intent by forwardGalrotraIntent.
     */
    static final String extraBusinessData = "extra_business_data";
    static final String extraBusinessDataWithCallback = "extra_business_data_with_callback";

    static final String redDotAction = "com.xiaojukeji.action.RED_DOT";
    static final String extraBusinessId = "extra_business_id";
    /**
     * Red dot status is an int extra, and handleRedDot treats a missing value (read as -1) as no
     * update.
     */
    static final String extraBusinessRedDotStatus = "extra_business_red_dot_status";

    static final String mapTrafficAction = "com.xiaojukeji.action.MAP_TRAFFIC";
    static final String autoSwitchLocaleAction = "com.xiaojukeji.action.AUTO_SWITCH_LOCALE";
    static final String changeCityAction = "com.xiaojukeji.action.CHANGE_CITY";

    private static Logger logger = LoggerFactory.getLogger("MainReceiver");

    /**
     * Every handled action ends in a call on this activity, so the receiver must not outlive it.
     */
    private MainActivity mainActivity;
    /**
     * Taken from the activity in the constructor so that register and unregister act on the same
     * manager instance.
     */
    private LocalBroadcastManager localBroadcastManager;

    public MainReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        localBroadcastManager = LocalBroadcastManager.getInstance(mainActivity);
    }

    /**
     * Registration is local only, so only intents sent through LocalBroadcastManager in this
     * process arrive here.
     */
    void registerSelf() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(internSwitchContextAction);
        filter.addAction(switchContextAction);
        filter.addAction(showingDialogAction);
        filter.addAction(redDotAction);
        filter.addAction(mapTrafficAction);
        filter.addAction(autoSwitchLocaleAction);
        filter.addAction(changeCityAction);
        filter.addAction("com.xiaojukeji.action.EXTERNAL_INTENT");

        filter.addDataScheme("OneTravel");
        filter.addDataScheme("OneReceiver");
        // Once schemes are added, an intent must match one of them. The empty scheme lets intents
        // with no data, such as city change or red dot, still match.
        filter.addDataScheme("");
        localBroadcastManager.registerReceiver(this, filter);
        logger.info("registerSelf() called");
    }

    /**
     * Must pair with registerSelf, since the manager keeps a reference to this receiver until it
     * is removed.
     */
    void unregisterSelf() {
        localBroadcastManager.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.info("onReceive() called with: context = [%s]], intent = [%s]", context, intent);

        String action = intent.getAction();
        // Switching on a null String would throw, so intents without an action are ignored.
        if (action == null) {
            return;
        }
        switch (action) {
            case internSwitchContextAction:
                Uri origUri = intent.getData();
                if (origUri != null) {
                    logger.info("switch context: %s", origUri);
                    // Copying keeps the original action and extras; only the data URI is replaced
                    // below.
                    Intent sdkIntent = new Intent(intent);

                    Uri.Builder builder = new Uri.Builder();
                    String scheme = origUri.getScheme();
                    if ("OneReceiver".equals(scheme)) {
                        builder.scheme("OneTravel");
                    } else {
                        builder.scheme(scheme);
                    }
                    builder.path(origUri.getPath());
                    builder.authority(origUri.getHost());
                    Uri uri = builder.build();
                    logger.info("uri: %s", uri);
                    sdkIntent.setData(uri);

                    mainActivity.switchBusiness(sdkIntent);
                } else {
                    logger.error("no data in Intent");
                }
                break;
            case switchContextAction:
                // Outside the home page the request is only logged and dropped.
                if (BusinessContextManager.getInstance().isInHomePage()) {
                    forwardGalrotraIntent(intent);
                } else {
                    logger.debug("can't switch business context because isn't in HOME page...");
                }
                break;
            case changeCityAction:
                // A missing cityId falls back to 1, and cityName may be null.
                int cityId = intent.getIntExtra("cityId", 1);
                String cityName = intent.getStringExtra("cityName");
                mainActivity.handleCityChange(context, cityId, cityName, null, true);
                break;
            case showingDialogAction:
                if (BusinessContextManager.getInstance().isInHomePage()) {
                    String title = intent.getStringExtra("title");
                    String content = intent.getStringExtra("content");
                    // The dialog is built only when Utils.getTopActivity returns true for
                    // SchemeDispatcher.
                    if (Utils.getTopActivity(mainActivity, SchemeDispatcher.class)) {
                        // Both title and content must be non-empty, otherwise nothing is shown.
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                            AlertDialogFragment.Builder builder
                                    = new AlertDialogFragment.Builder(mainActivity);
                            builder.setTitle(title);
                            builder.setMessage(content);
                            builder.setCancelable(true);
                            builder.setIcon(AlertController.IconType.FACE);
                            builder.setPositiveButton(R.string.me_known, new AlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(AlertDialogFragment fragment, View which) {
                                    fragment.dismiss();
                                }
                            });
                            // The dialog is handed to the activity to display rather than shown
                            // from the receiver.
                            mainActivity.addDialog(builder.create());
                        }
                    }
                }
                break;
            case redDotAction:
                handleRedDot(intent);
                break;
            case "com.xiaojukeji.action.EXTERNAL_INTENT":
                String scheme = intent.getStringExtra("scheme");
                // Routing needs a logged-in user and a "scheme" extra equal to exactly the app's
                // OneTravel scheme, which SchemeDispatcher sends (OneTravelBlord). The nested
                // "intent" extra is only read after both checks pass.
                if (LoginFacade.isLoginNow() && !TextUtil.isEmpty(scheme) && scheme.equals(SchemeDispatcher.SCHEME_ONE_TRAVEL)) {
                    routeExternalIntent(context, intent);
                }
                break;
            case mapTrafficAction:
                // A missing isEnabled extra turns traffic on.
                mainActivity.setTrafficEnabled(intent.getBooleanExtra("isEnabled", true));
                break;
            // Registered so it is received, but it falls through to default and has no effect.
            case autoSwitchLocaleAction:
                // do nothing
            default:
                break;
        }
    }

    /**
     * Reads the nested Intent from the "intent" extra and picks a target page from the first
     * segment of its data path. Each known page becomes an intent with action
     * com.xiaojukeji.action.ONE and a "path" extra, passed to the current business context's
     * navigation.
     */
    private void routeExternalIntent(Context context, Intent intent) {
        Intent relayIntent = intent.getParcelableExtra("intent");
        if (relayIntent == null || relayIntent.getData() == null) {
            return;
        }

        // the first path segment selects the target page
        List<String> segments = relayIntent.getData().getPathSegments();
        String pageName;
        if (segments != null && segments.size() > 0) {
            pageName = segments.get(0);
        } else {
            pageName = "N/A";
        }
        // Looked up once. Every branch needs it non-null to navigate, and otherwise the page is
        // silently skipped.
        BusinessContext curBusinessContext = BusinessContextManager.getInstance().getCurBusinessContext();
        switch (pageName) {
            case "emergency_contacts":
            case "travel_safty":
            case "travel_autoshare":
                // All three safety pages open the same settings component class and differ only by
                // the "path" extra. Without a loaded component or fragment class, nothing opens.
                ISettingComponent iSettingComponent = ComponentLoadUtil.getComponent(ISettingComponent.class);
                if (iSettingComponent != null && iSettingComponent.getFragmentClass() != null){
                    Intent mIntent = new Intent(context, iSettingComponent.getFragmentClass());
                    mIntent.setAction("com.xiaojukeji.action.ONE");
                    mIntent.putExtra("path", pageName);
                    if (mIntent != null && curBusinessContext != null){
                        curBusinessContext.getNavigation().transition(BusinessContextManager.getInstance().getCurBusinessContext(), mIntent);
                    }
                }

                break;

            // Profile view and edit pages open fixed activity classes directly, without a
            // component lookup.
            case "userProfileVc":
                Intent profileIntent = new Intent(context, MyAccountNewActivity.class);
                profileIntent.setAction("com.xiaojukeji.action.ONE");
                profileIntent.putExtra("path", pageName);
                if (profileIntent != null && curBusinessContext != null) {
                    curBusinessContext.getNavigation().transition(BusinessContextManager.getInstance().getCurBusinessContext(), profileIntent);
                }
                break;
            case "userProfileEditVc":
                Intent profileEditIntent = new Intent(context, MyAccountEditActivity.class);
                profileEditIntent.setAction("com.xiaojukeji.action.ONE");
                profileEditIntent.putExtra("path", pageName);
                if (profileEditIntent != null && curBusinessContext != null) {
                    curBusinessContext.getNavigation().transition(BusinessContextManager.getInstance().getCurBusinessContext(), profileEditIntent);
                }
                break;
            default:
                break;
        }
    }

    private void forwardGalrotraIntent(Intent intent) {
        Uri uri = intent.getData();
        String host = uri.getHost();
        String scheme = uri.getScheme();
        String path = uri.getPath();

        if ("OneReceiver".equals(scheme) && "galrotra".equals(host)
                && !TextUtils.isEmpty(path)) {
            Intent forwardIntent = new Intent();
            forwardIntent.setData(Uri.parse("OneTravel://" + "galrotra" + path));
            String businessData = intent.getStringExtra(MainReceiver.extraBusinessData);
            // Business data is copied only when non-empty, so an empty string is not forwarded.
            if (!TextUtil.isEmpty(businessData)) {
                forwardIntent.putExtra(MainReceiver.extraBusinessData, businessData);
            }
            // The callback flag is always set, defaulting to true when the sender omitted it.
            forwardIntent.putExtra(MainReceiver.extraBusinessDataWithCallback,
                    intent.getBooleanExtra(MainReceiver.extraBusinessDataWithCallback, true));

            mainActivity.switchBusiness(forwardIntent);
        }
    }

    private void handleRedDot(Intent intent) {
        String businessTag = intent.getStringExtra(extraBusinessId);
        // -1 marks a missing status. Any other value, including 0, is passed on together with a
        // non-empty business id.
        int status = intent.getIntExtra(extraBusinessRedDotStatus, -1);
        if (TextUtils.isEmpty(businessTag) || status == -1) {
            return;
        }
        mainActivity.updateTabRedDot(businessTag, status);
    }
}
