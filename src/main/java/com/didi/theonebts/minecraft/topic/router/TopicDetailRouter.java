/*
 * Opens the topic detail screen for a URI whose path is /beatles/minecraft/topic_detail. It copies
 * the topic_id and page_source query values into the McTopicActivity intent, as null extras when
 * they are absent. Any other path returns false and starts nothing.
 */
package com.didi.theonebts.minecraft.topic.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.route.Routes;
import com.didi.theonebts.minecraft.topic.McTopicActivity;

/**
 * Description 话题详情页路由
 */
public class TopicDetailRouter implements Routes {
    public TopicDetailRouter() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    public boolean dispatch(Context context, Uri uri) {
        String path = uri.getPath();
        String topicId = uri.getQueryParameter("topic_id");
        String pageSource = uri.getQueryParameter("page_source"); //来源
        // Exact path match only; returning false reports the URI as not handled.
        if (!TextUtils.equals(path, "/beatles/minecraft/topic_detail")) {
            return false;
        }

        Intent i = new Intent(context, McTopicActivity.class);
        i.putExtra("topic_id", topicId);
        i.putExtra("page_source", pageSource);
        // Needed when context is not an Activity, since starting an activity from such a context
        // requires a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        return true;
    }
}
