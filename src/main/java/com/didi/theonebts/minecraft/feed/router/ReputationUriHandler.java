/*
 * Opens McReputationActivity for the two reputation detail paths, passing kbid, page_source and
 * two boolean extras. A missing or empty kbid, or any other path, returns false and starts
 * nothing.
 */
package com.didi.theonebts.minecraft.feed.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.theonebts.minecraft.common.route.Routes;
import com.didi.theonebts.minecraft.feed.McReputationActivity;

/**
 * 口碑详情路由
 */
public class ReputationUriHandler implements Routes {

    public static final String KEY_REPUTATION = "reputation";
    public static final String KEY_SCROLL_TO_COMMENT = "scroll_to_comment";

    @Override
    public boolean dispatch(Context context, Uri uri) {
        boolean isDispatch = true;
        String path = uri.getPath();
        String kbid = uri.getQueryParameter("kbid");
        // scroll_to_comment becomes true only for the exact value "1"; an absent parameter or any
        // other value gives false.
        String needScrollCom = uri.getQueryParameter(KEY_SCROLL_TO_COMMENT);
        // Forwarded as it is; Uri.getQueryParameter returns null when the parameter is absent.
        String pageSource = uri.getQueryParameter("page_source");
        if (!TextUtils.isEmpty(kbid)) {
            // The rational path sets reputation_type true and the sensible path sets it false;
            // their other extras are the same.
            if (TextUtils.equals(path, "/beatles/minecraft/rational_reputation_detail")) {
                Intent intent = new Intent(context, McReputationActivity.class);
                intent.putExtra("kbid", kbid);
                intent.putExtra("reputation_type", true);
                intent.putExtra(KEY_SCROLL_TO_COMMENT, TextUtils.equals("1", needScrollCom));
                intent.putExtra("page_source", pageSource);
                // Needed because the context passed in may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (TextUtils.equals(path, "/beatles/minecraft/sensible_reputation_detail")) {
                Intent intent = new Intent(context, McReputationActivity.class);
                intent.putExtra("kbid", kbid);
                intent.putExtra("reputation_type", false);
                intent.putExtra(KEY_SCROLL_TO_COMMENT, TextUtils.equals("1", needScrollCom));
                intent.putExtra("page_source", pageSource);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                isDispatch = false;
            }
        } else {
            isDispatch = false;
        }
        return isDispatch;
    }
}
