/*
 * Registered as the BtsSocialCallback service provider: onFinish fetches social counts and
 * rebroadcasts them over EventBus, and onError reports a follow result and may offer the add-route
 * dialog.
 */
package com.didi.theonebts.business.social;

import android.content.Context;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.theonebts.business.social.api.BtsSocialCallback;
import com.didi.theonebts.business.social.entity.BtsSocialHomePageResult;
import com.didi.theonebts.business.social.request.BtsSocialCommonRequest;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.simple.eventbus.EventBus;

@ServiceProvider(value = BtsSocialCallback.class)
public class SocialApiImpl implements BtsSocialCallback {

    @Override
    public void onFinish() {
        final BtsSocialCommonRequest btsSocialNotifyRequest = new BtsSocialCommonRequest(10);
        btsSocialNotifyRequest.isGetCount = 1;
        ResponseCallback<BtsSocialHomePageResult> callBack = new ResponseCallback<BtsSocialHomePageResult>() {
            @Override
            public void onSuccess(@Nullable BtsSocialHomePageResult btsSocialHomePageResult) {
                super.onSuccess(btsSocialHomePageResult);
                // A null result posts nothing. The count, boxed as an Integer, and the groups list
                // share the "new_social_message" tag, so subscribers tell them apart by parameter
                // type.
                if (btsSocialHomePageResult != null) {
                    EventBus.getDefault().post(Integer.valueOf(btsSocialHomePageResult.totalRedCount), "new_social_message");
                    if (btsSocialHomePageResult.groups != null) {
                        EventBus.getDefault().post(btsSocialHomePageResult.groups, "new_social_message");
                    }
                }
            }
        };

        RpcManager.getInstance().executeRequest(btsSocialNotifyRequest, new ResponseCallbackAdapter<BtsSocialHomePageResult>(callBack) {});

    }

    @Override
    public void onError(Context context ,int error, String socialId) {
        // The error value is used as a follow status, so postItemStatus drops values outside 0 to
        // 4. Marking the guide seen here also stops the one-time follow dialog in showFollowDialog
        // from appearing later.
        SocialFollowHelper.postItemStatus(socialId, error);
        SocialFollowHelper.markRouteGuideSeen(context);
        // 认证完车主后，在结识的地方弹出add route弹窗
        if (!BtsUserInfoStore.getInstance().hasRoute() && BtsUserInfoStore.getInstance().hasDriverAuth()
                && (error == 1 || error == 4)) {
            // A from value of 4 makes the dialog use the mypage event ids.
            SocialFollowHelper.showAddRouteDialog(context, error, 4);
        }
    }
}
