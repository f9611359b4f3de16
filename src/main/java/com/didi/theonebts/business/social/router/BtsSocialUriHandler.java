/*
 * Opens the social page that matches a routed URI path. It reports a tracking event when the
 * contacts page is requested or when starting any page throws.
 */
package com.didi.theonebts.business.social.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.social.BtsBlackListActivity;
import com.didi.theonebts.business.social.BtsFollowedMeListActivity;
import com.didi.theonebts.business.social.BtsMatchListActivity;
import com.didi.theonebts.business.social.BtsPhoneContactsSettingActivity;
import com.didi.theonebts.business.social.BtsSocialHomePageActivity;

/**
 * 联系人相关页面路由
 */
public class BtsSocialUriHandler implements RouteParams {

    public BtsSocialUriHandler() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean dispatch(Context context, Uri uri) {
        String path = uri.getPath();
        // Returns false for a null or empty path before any page is started.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // Matches on the exact path string, so a path with a trailing slash or different case
            // reaches none of the cases.
            switch (path) {
                case "/beatles/social_contacts":
                    // Reports launcher 1 before starting the home page, so the event is sent even
                    // if the start then throws.
                    OmegaTracker.createEventBuilder("bts_social_virtual_event")
                            .addParam("launcher", 1).report();
                    BtsSocialHomePageActivity.startHomePageNewTask(context);
                    return true;
                case "/beatles/social_follows":
                    BtsFollowedMeListActivity.startWithNewTask(context);
                    return true;
                case "/beatles/social_wayfellow":
                    BtsMatchListActivity.startNewTask(context);
                    return true;
                case "/beatles/social_phone":
                    BtsPhoneContactsSettingActivity.launchFromContext(context);
                    return true;
                case "/beatles/profile/blacklist": {
                    BtsBlackListActivity.start(context);
                    return true;
                }
            }
            // 未单独处理的路径也视为已处理
            return true;
        } catch (Exception e) {
            // Reports the exception message as the launcher value, and the method then falls
            // through to return false.
            OmegaTracker.createEventBuilder("bts_social_virtual_event")
                    .addParam("launcher", e.getMessage()).report();
        }
        return false;
    }
}
