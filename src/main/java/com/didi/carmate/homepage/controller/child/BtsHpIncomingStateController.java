/*
 * Feeds incoming-order state into IncomingStateVm from three sources: scene events from the detail
 * service, all push messages while the page is resumed, and only invite-change pushes while it is
 * paused. onResume and onPause swap the two push listeners, so only one of them is registered at a
 * time. onDestroy removes the scene listener and the invite listener that pause leaves in place.
 */
package com.didi.carmate.homepage.controller.child;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.didi.carmate.common.push.PushManager;
import com.didi.carmate.common.push.model.BtsInviteChangeMsg;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.carmate.detail.api.DetailService;
import com.didi.carmate.detail.api.scene.SceneDispatcher;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.homepage.controller.BtsHpRootController;
import com.didi.carmate.homepage.controller.base.BtsHpController;
import com.didi.carmate.homepage.data.vm.IncomingStateVm;

public class BtsHpIncomingStateController extends BtsHpController<BtsHpRootController, Object> {

    public BtsHpIncomingStateController(Fragment fragment,
                                        BtsHpRootController parent) {
        super(fragment, parent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        DetailService detailService = ServiceLocator.get(DetailService.class);
        if (detailService != null) {
            detailService.addSceneListener(sceneListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The invite listener is unregistered first so that it does not receive invite pushes
        // alongside the general listener.
        PushManager.getInstance().unregister(inviteChangeListener, BtsInviteChangeMsg.class);
        PushManager.getInstance().register(pushListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PushManager.getInstance().unregister(pushListener);
        // While the page is paused, only invite-change messages reach the view model.
        PushManager.getInstance().register(inviteChangeListener, BtsInviteChangeMsg.class);
    }

    private PushManager.PushReceiver pushListener = new PushManager.PushReceiver() {
        @Override
        public void onPushReceived(BtsPushMsg msg) {
            ((IncomingStateVm.Updater) getVM(IncomingStateVm.class).updater()).update(msg);
        }
    };

    private SceneDispatcher.SceneListener sceneListener = new SceneDispatcher.SceneListener() {
        @Override
        public void onSceneEvent(final String orderId, int from, Bundle bundle) {
            // Scene events with an empty order id are dropped before they reach the updater.
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            ((IncomingStateVm.Updater) getVM(IncomingStateVm.class).updater()).update(orderId);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DetailService detailService = ServiceLocator.get(DetailService.class);
        if (detailService != null) {
            detailService.removeSceneListener(sceneListener);
        }
        // After onPause the invite listener is the one still registered, so it is the one removed
        // here.
        PushManager.getInstance().unregister(inviteChangeListener, BtsInviteChangeMsg.class);
    }

    /**
     * This is a raw listener type, so the callback receives a BtsPushMsg and casts it. The cast
     * assumes that only the class passed at registration is delivered.
     */
    private PushManager.PushMsgListener<BtsInviteChangeMsg> inviteChangeListener = new PushManager.PushMsgListener() {
        @Override
        public void onMsgReceived(BtsPushMsg msg) {
            updateInvite((BtsInviteChangeMsg) msg);
        }

        public void updateInvite(BtsInviteChangeMsg msg) {
            ((IncomingStateVm.Updater) getVM(IncomingStateVm.class).updater()).update(msg);
        }
    };

}
