/*
 * Social push message parsed from outside JSON. Its text falls back to a localized default string
 * when it is empty. On redirect the act code chooses one of three social pages, and every branch
 * uses the same common params with sourceid 3.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.Map;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public class BtsSocialMsg extends BtsPushMsg {

    static final long serialVersionUID = 76232398223000999L;
    /**
     * The three act codes matched in startRedirectActivity; each maps to one route.
     */
    private static final String ACTION_FOLLOWED = "31001";
    private static final String ACTION_PHONE = "31002";
    private static final String ACTION_MATCH = "31003";
    // 文本内容
    @SerializedName("tx")
    public String pushText;
    //人群属性，不使用
    public String ty;
    //路由跳转使用（31001，31002，31003）
    public String act;

    public String eid;

    public BtsSocialMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getContent() {
        // TextUtils.isEmpty treats both null and "" as empty, so either case gets the default
        // string.
        return TextUtils.isEmpty(pushText) ? ResourceStrings.getString2(R.string.bts_social_msg_notify_default) : pushText;
    }

    @Override
    public boolean isRelatedWithAccount() {
        return true;
    }

    @Override
    public BtsPushMsg parseFromPb(byte[] pbData) {
        return super.parseFromPb(pbData);
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        if (context == null) {
            return false;
        }

        Map<String, Object> params = getCommonParams();
        params.put("sourceid", 3);

        // Calling equals on the constant keeps a null act from throwing; a null act matches no
        // branch.
        if (ACTION_FOLLOWED.equals(act)) {
            DispatchRouter.getInstance().redirect(context, "/beatles/social_follows", params);
        } else if (ACTION_PHONE.equals(act)) {
            DispatchRouter.getInstance().redirect(context, "/beatles/social_phone", params);
        } else if (ACTION_MATCH.equals(act)) {
            DispatchRouter.getInstance().redirect(context, "/beatles/social_contacts", params);
        }
        // Returns true even when act matched no route and nothing opened, so a true result does
        // not prove that a page was shown.
        return true;
    }

    @Override
    public BtsPushMsg parseFromOutJsonString(String jsonData) {
        return JsonUtils.fromJson(jsonData, BtsSocialMsg.class);
    }

}
