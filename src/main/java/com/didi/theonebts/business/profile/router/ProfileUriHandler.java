/*
 * Opens profile screens for router URIs by matching the URI path and reading its query parameters.
 * The homepage, wallet and setting paths send the user to login instead when the login has
 * expired, and then report false. The user center, add-route and route-config paths open without
 * that check. Every other non-empty path, known or not, reports true.
 */
package com.didi.theonebts.business.profile.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.common.dispatcher.UriParams;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.theonebts.business.profile.route.BtsAddNewRouteActivity;
import com.didi.theonebts.business.profile.route.BtsRouteConfigActivity;
import com.didi.theonebts.business.profile.user.BtsSettingActivity;
import com.didi.theonebts.business.profile.user.view.BtsUserCenterWeb;

class ProfileUriHandler implements RouteParams {

    @Override
    public boolean dispatch(Context context, Uri uri) {
        // Apart from an expired login, an empty or null path is the only case that returns false.
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            switch (path) {
            case "/beatles/profile/userhomepage":
                // The homepage login uses the caller's context, while wallet and setting below use
                // the application context.
                if (LoginUtils.isLoginExpired()) {
                    LoginUtils.goToLogin(context);
                    return false;
                } else {
                    routeToUserHomepage(context, uri);
                }
                break;
            case "/beatles/profile/usercenter":
                routeToUserCenter(context, uri);
                break;
            case "/beatles/route_add":
                routeToAddRoute(context, uri);
                break;
            case "/beatles/profile/wallet":
                if (LoginUtils.isLoginExpired()) {
                    LoginUtils.goToLogin(AppServiceProvider.getAppContext());
                    return false;
                } else {
                    routeToWallet(context, uri);
                }
                break;
            case "/beatles/profile/setting":
                if (LoginUtils.isLoginExpired()) {
                    LoginUtils.goToLogin(AppServiceProvider.getAppContext());
                    return false;
                } else {
                    routeToSetting(context);
                }
                break;
            case "/beatles/route_config":
                routeToRouteConfig(context, uri);
                break;
            }
            // Also reached for unmatched paths, so true here does not mean a screen was opened.
            return true;
        }
        return false;
    }

    private static void routeToRouteConfig(Context context, Uri uri) {
        // A missing "sourceid" defaults to 0.
        int sourceId = UriParams.getParam("sourceid", uri, Integer.valueOf(0)).intValue();
        BtsRouteConfigActivity.openRouteConfigPage(context, sourceId);
    }

    private static void routeToAddRoute(Context context, Uri uri) {
        String from = uri.getQueryParameter("from");
        // The raw "from" query string is parsed into the from code for the add-route page.
        int fromCode = ParseUtils.toInt(from);
        BtsAddNewRouteActivity.openAddRouteForCurrentRole(context, fromCode);
    }

    private static void routeToUserHomepage(Context context, Uri uri) {
        String sUid = uri.getQueryParameter("userid");
        // A missing "page_from" or "requestCode" defaults to -1, and getQueryParameter returns
        // null for a missing "userid" or "sceneMsg".
        int sourceId = UriParams.getParam("page_from", uri, Integer.valueOf(-1))
                .intValue();
        String sceneMsg = uri.getQueryParameter("sceneMsg");
        BtsUserCenterWeb.open(context, sUid,
                sourceId, UriParams.getParam("requestCode", uri,
                        Integer.valueOf(-1)).intValue(), sceneMsg);
    }

    private static void routeToUserCenter(Context context, Uri uri) {
        Intent intent = new Intent(context,
                FrameworkServiceCache.loadImpl(SidebarApi.class).getMyAccountActivity());
        // Android requires a new task to start an activity from a context that is not an Activity,
        // so this flag lets any context work.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void routeToWallet(Context context, Uri uri) {
        // context must be an Activity, or the cast throws ClassCastException; the uri is not read.
        FrameworkServiceCache.loadImpl(SidebarApi.class).openWalletPage((Activity) context);
    }

    private static void routeToSetting(Context context) {
        BtsSettingActivity.start(context);
    }

}
