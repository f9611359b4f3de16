/*
 * Models a push asking the app to switch the user's role, parsed from outer JSON by Gson. On
 * redirect it opens the activity class supplied by the AppBridge implementation in a new task. It
 * then posts itself on the default EventBus under the change_role tag, so subscribers get the
 * whole message, including the target role.
 */
package com.didi.galrotra.common.push.model;

import android.content.Context;
import android.content.Intent;

import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import org.simple.eventbus.EventBus;

public class BtsChangeRoleMsg extends BtsPushMsg {

    static final long serialVersionUID = 49877212343097612L;

    @SerializedName("rl")
    public int targetRole;

    @SerializedName("content")
    public String content;

    public BtsChangeRoleMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getTargetRole() {
        // rl arrives one-based and is returned zero-based; for example rl = 2 gives 1.
        return targetRole - 1;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public boolean isRelatedWithAccount() {
        return false;
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        boolean result = false;

        if (context != null) {
            Intent intent = new Intent(context, FrameworkServiceCache.loadImpl(AppBridge.class).getActivityClass());
            // NEW_TASK is required because context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
            // Posted only after startActivity; subscribers to the change_role tag receive this
            // message object itself.
            EventBus.getDefault().post(this, "change_role");

            result = true;
        }

        return result;
    }

    @Override
    public BtsPushMsg parseFromOutJsonString(String msg) {
        return JsonUtils.fromJson(msg, BtsChangeRoleMsg.class);
    }

    @Override
    public String toString() {
        return "BtsChangeRoleMsg{" +
                "content='" + content + '\'' +
                ", target_role=" + targetRole +
                '}';
    }
}
