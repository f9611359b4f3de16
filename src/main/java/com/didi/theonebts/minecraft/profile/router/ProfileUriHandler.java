/*
 * Routes deep links for the profile page. It returns false only for a uri with an empty path, and
 * true for every other path, including ones it does not handle. For the profile path it posts the
 * launch to the UI thread, where the uid, page_source, clear_top and kbid query parameters choose
 * between McProfileActivity.start and startWithKbId.
 */
package com.didi.theonebts.minecraft.profile.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.util.UiThreadHandler;
import com.didi.theonebts.minecraft.common.route.Routes;
import com.didi.theonebts.minecraft.profile.McProfileActivity;

import java.util.Set;

public class ProfileUriHandler implements Routes {
    @Override
    public boolean dispatch(final Context context, final Uri uri) {
        String host = uri.getPath();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (TextUtils.equals(host, "/beatles/minecraft/profile")) {
            // The launch runs later on the UI thread, so the returned true does not reflect its
            // outcome. Any exception inside is swallowed.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Set<String> paramSet = uri.getQueryParameterNames();
                        // Nothing is started when the uri has no uid parameter. A present but
                        // empty uid still reaches start with that empty value.
                        if (paramSet.contains("uid")) {
                            String uid = uri.getQueryParameter("uid");
                            String from = uri.getQueryParameter("page_source");
                            String clearTop = uri.getQueryParameter("clear_top");
                            // A missing or empty page_source is replaced by a fixed default
                            // source.
                            if(TextUtils.isEmpty(from)){
                                from = "502";
                            }
                            if (!TextUtils.isEmpty(uid)) {
                                if (paramSet.contains("uid")) {
                                    String kbId = uri.getQueryParameter("kbid");
                                    // A non-empty kbid goes through startWithKbId, which always
                                    // clears the top and ignores clear_top. Otherwise clear_top
                                    // equal to "1" enables clearing.
                                    if (!TextUtils.isEmpty(kbId)) {
                                        McProfileActivity.startWithKbId(context, uid, kbId, from);
                                    } else {
                                        McProfileActivity.start(context, uid, from, TextUtils.equals(clearTop, "1"));
                                    }
                                } else {
                                    McProfileActivity.start(context, uid, from, TextUtils.equals(clearTop, "1"));
                                }
                            } else {
                                McProfileActivity.start(context, uid, from, TextUtils.equals(clearTop, "1"));
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        }
        return true;
    }
}
