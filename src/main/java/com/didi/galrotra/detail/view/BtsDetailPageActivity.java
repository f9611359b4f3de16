/*
 * Single host activity for every trip-detail variant. onCreate parses the launch Intent into a
 * store holder, which returns an integer business code, and that code picks a BtsTopController
 * subclass, a page tag and an analytics attribute. After that the activity mostly forwards:
 * lifecycle callbacks, back presses, new intents and activity results go to the controller. Public
 * helpers place fragments into the two containers of the activity layout. Order-status pushes are
 * filtered against the current order before reaching the base class, and volume keys are handled
 * locally.
 */
package com.didi.galrotra.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.pay.BtsPayController;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.detail.DetailModuleInitializer;
import com.didi.galrotra.detail.R;
import com.didi.galrotra.detail.base.BtsTopController;
import com.didi.carmate.detail.biz.BtsDefaultDetailController;
import com.didi.galrotra.detail.biz.BtsDriverAcceptController;
import com.didi.carmate.detail.biz.BtsInviteForDriverController;
import com.didi.carmate.detail.biz.BtsInviteForPsngerController;
import com.didi.carmate.detail.biz.BtsOrderDriverController;
import com.didi.galrotra.detail.biz.BtsOrderPassengerController;
import com.didi.carmate.detail.biz.BtsPassengerAcceptController;
import com.didi.carmate.detail.biz.BtsPsgStationAcceptController;
import com.didi.galrotra.detail.store.PackageStoreHolder;
import com.didi.galrotra.detail.store.StoreHolder;
import com.didi.galrotra.detail.store.StoreHolderImpl;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.BtsLog;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import org.simple.eventbus.EventBus;

/**
 * com.didi.galrotra.detail.view.BtsDetailPageActivity
 * 目前就一个页面，不错页面的实例，不同业务通过TOP代理实现，MVP的M不一样，P不一样。
 * 但是View都是一样的。
 */
public final class BtsDetailPageActivity extends BtsBaseActivity {

    /**
     * Set once in onCreate. It stays null only when the business code matched no case, and then
     * the activity finishes inside onCreate; onPause, onStop and onDestroy guard against null.
     */
    private BtsTopController topController;

    /**
     * Returned by getPageTag; set together with the controller, so it is null when no case
     * matched.
     */
    private String pageTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, getResources()
            .getColor(android.R.color.transparent));
        setContentView(R.layout.bts_detail_page_activity);

        // The first parse always uses StoreHolderImpl, and its return value is the business code
        // that drives everything below.
        StoreHolder storeHolder = new StoreHolderImpl();
        Intent i = this.getIntent();
        int biz = storeHolder.parse(this, i);

        // Code 2 parses the same Intent again with PackageStoreHolder, which replaces the holder
        // given to the controller; the second return value is discarded, so biz stays 2.
        if (biz == 2) {
            storeHolder = new PackageStoreHolder();
            BtsLog.info("BtsDetail", "hit package holder");
            storeHolder.parse(this, i);
        }

        // Each code maps to one controller, page tag and detail_type. Example: biz 4 gives
        // BtsInviteForDriverController, the tag /beatles_driver_invitepassenger and detail_type
        // invite_p2d. Codes 3 and 8 share a page tag and differ only in controller and
        // detail_type.
        switch (biz) {

            case 1:
                topController = new BtsOrderPassengerController(storeHolder, this);
                pageTag = "/beatles_passenger_orderdetail";
                OmegaSDK.putPageAttr(this, "detail_type", "order_2p");
                break;

            case 2:
                topController = new BtsOrderDriverController(storeHolder, this);
                pageTag = "/beatles_driver_orderdetail";
                OmegaSDK.putPageAttr(this, "detail_type", "order_2d");
                break;

            case 3:
                topController = new BtsPassengerAcceptController(storeHolder, this);
                pageTag = "/beatles_passenger_inviteconfirm";
                OmegaSDK.putPageAttr(this, "detail_type", "invite_accept_d2p");
                break;

            case 4:
                topController = new BtsInviteForDriverController(storeHolder, this);
                pageTag = "/beatles_driver_invitepassenger";
                OmegaSDK.putPageAttr(this, "detail_type", "invite_p2d");
                break;

            case 5:
                topController = new BtsDefaultDetailController(storeHolder, this);
                pageTag = "/beatles/passenger/driverdetail";
                OmegaSDK.putPageAttr(this, "detail_type", "route_d2p");
                break;

            case 6:
                topController = new BtsInviteForPsngerController(storeHolder, this);
                pageTag = "/beatles/passenger_invite";
                OmegaSDK.putPageAttr(this, "detail_type", "invite_d2p");
                break;

            case 7:
                topController = new BtsDriverAcceptController(storeHolder, this);
                pageTag = "/beatles/driver_invite_confirm";
                OmegaSDK.putPageAttr(this, "detail_type", "invite_accept_p2d");
                break;

            case 8:
                topController = new BtsPsgStationAcceptController(storeHolder, this);
                pageTag = "/beatles_passenger_inviteconfirm";
                OmegaSDK.putPageAttr(this, "detail_type", "invite_accept_d2p_s");
                break;

            // Any other code, including 0 or negative values, leaves topController null and is
            // handled just below.
            default:
                break;
        }

        if (topController == null) {
            // Debug builds fail fast with the code in the message; other builds log, report and
            // close the page instead.
            if (FwEnvironment.debugEnabled) {
                throw new IllegalStateException(ReusableStringBuilder.getInstance().append("没有命中任何业务Controller，原因是可能通过startActivity方式启动的详情页，需要检查启动逻辑是否正确->").append(biz).toString());
            }
            BtsLog.error("BtsDetail",
                ReusableStringBuilder.getInstance().append("Activity onCreate() UNKNOWN Controller, biz = ")
                        .append(biz)
                        .append(", orderId = ")
                        .append(storeHolder.getOrderId())
                        .toString());
            // The failure event records biz and the Intent's toString, so the bad launch can be
            // traced.
            OmegaTracker.createEventBuilder("beat_detail_lunc_fail")
                    .add("biz", biz)
                    .add("intent", i.toString())
                    .report();
            // Returning right after finish skips controller start-up, user-info loading and module
            // registration for this launch.
            finish();
            return;
        }

        BtsLog.info("BtsDetail", ReusableStringBuilder.getInstance().append("DetailActivity onCreate(), biz = ").append(biz).toString());
        // onCreate2 runs before the first refresh, and both run only after the controller was
        // built with its store holder.
        topController.onCreate2();
        topController.refresh();
        BtsUserInfoStore.getInstance().ensureUserInfo();
        // Registration runs only while DetailModuleInitializer.initialized is false.
        if (!DetailModuleInitializer.initialized) {
            DetailModuleInitializer.registerComponents();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent for the running page goes straight to the controller; the business code
        // chosen in onCreate is not recomputed.
        this.topController.handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (topController != null) {
            topController.onDestroy3();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BtsActivityCallback.checkResume runs after the controller has resumed.
        topController.onResume3();
        BtsActivityCallback.checkResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (topController != null) {
            topController.onPause3();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        topController.onShow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (topController != null) {
            topController.onHide();
        }
    }

    @Override
    public String getPageTag() {
        return pageTag;
    }

    /**
     * Because super is not called, neither views nor fragments write their state here, so each
     * creation builds the page from the Intent in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存页面状态
    }

    @Override
    public void onBackPressed() {
        BtsLog.info("BtsDetail", "onBackPressed()");
        // super.onBackPressed is never called; the controller alone decides whether and how the
        // page closes.
        topController.finishPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys change the media stream with the system volume UI shown and consume the
        // event. If no AudioManager is returned, the key falls through to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                AudioManager manager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                if (manager != null) {
                    manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null fragment is ignored. The tag is the fragment's simple class name, so two fragments of
     * one class share a tag. commitAllowingStateLoss lets the add go through even after state has
     * been saved.
     */
    public final void addContentFragment(Fragment fragment) {
        if (fragment != null) {
            this.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content_container, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
        }
    }

    public final void removeFragment(Fragment fragment) {
        // Only a fragment that is currently added is removed; the argument itself must be
        // non-null.
        if (fragment.isAdded()) {
            this.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Same as addContentFragment, but the fragment goes into full_content_container.
     */
    public final void addFullContentFragment(Fragment fragment) {
        if (fragment != null) {
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.full_content_container, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * An already-added fragment is only shown again. Otherwise it is added to content_container,
     * never to the full-content container.
     */
    public final void showOrAddFragment(BtsTopControllerFragment fragment) {
        if (fragment != null) {
            if (fragment.isAdded()) {
                this.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            } else {
                this.addContentFragment(fragment);
            }
        }
    }

    /**
     * The fragment is hidden, not removed, so showOrAddFragment can bring it back without adding
     * it again.
     */
    public final void hideFragment(BtsTopControllerFragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            this.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BtsLog.info("BtsDetail", ReusableStringBuilder.getInstance().append("DetailPageAct requestCode = ").append(requestCode).append(", resultCode = ").append(resultCode).toString());
        // Dispatch by request code. Most branches also check resultCode or extras, and each skips
        // the controller when it is null.
        switch (requestCode) {
            // Any result with data passes the couponId extra, which may itself be null, to
            // selectCoupon regardless of resultCode.
            case 5:
                if (data != null && topController != null) {
                    topController.selectCoupon(data.getStringExtra("couponId"));
                }
                break;
            // Only RESULT_OK with DATA_CHANGED true moves the page to state 1; a cancel or a
            // missing extra leaves the page unchanged.
            case 10:
                if (resultCode == Activity.RESULT_OK && data != null
                    && data.getBooleanExtra("DATA_CHANGED", false)) {
                    if (topController != null) {
                        topController.setPageState(1);
                    }
                }
                break;
            // Here the trigger is a resultCode of 10, not RESULT_OK.
            case 20:
                if (resultCode == 10) {
                    if (topController != null) {
                        topController.setPageState(4);
                    }
                }
                break;
            // Acts only when the controller is the driver order controller; with any other
            // controller the result is ignored.
            case 30:
                if (resultCode == 10 && data != null
                        && data.getBooleanExtra("ensureOrder", false)
                        && topController != null && (topController instanceof BtsOrderDriverController)) {
                    ((BtsOrderDriverController)topController).openOneAlarm();
                }
                break;
            // handleResult is called before the controller check, so it runs even without a
            // controller, and data may be null here.
            case 121:
                DiFaceResult.ResultCode result = BtsFaceDetectStore.getInstance().handleResult(data);
                if (topController != null) {
                    topController.onFaceResult(result);
                }
                break;

            // Sets state 4 for any resultCode, unlike request code 20.
            case 119:
                if (topController != null) {
                    topController.setPageState(4);
                }
                break;

            // The raw resultCode goes to the shared BtsPayController, independent of the page
            // controller.
            case 786:
                BtsPayController.getInstance().notifyPayStatus(resultCode);
                break;
            default:
        }
    }

    public final BtsTopController getTopController() {
        return topController;
    }

    @Nullable
    public final String getOrderId() {
        // Reads through the controller's detail store, so it expects a controller to exist.
        return (getTopController().getDetailStore().getOrderId());
    }

    private String getInviteId() {
        return getTopController().getDetailStore().getState().arrivalTime;
    }

    @Override
    public void handleOrderStatusChanged(BtsOrderStatusChangedMsg msg) {
        if (msg == null) {
            return;
        }
        String orderId = msg.orderId;

        // 邀请子单号不为空，且和当前的相等返回
        if (!TextUtils.isEmpty(msg.inviteId) && TextUtils.equals(getInviteId(), msg.inviteId)) {
            // A push whose invite id matches this page's value stops here and never reaches super.
            return;
        }

        // The flag is set on the message before super sees it, so the base handling can tell
        // whether the push is about this page.
        msg.isCurrDetailPage = TextUtils.equals(getOrderId(), orderId);

        // Example: a push for this order with a non-empty naviText posts that text on the default
        // EventBus under the tag e_push_msg_with_nav, then goes on to super. A push for another
        // order only gets isCurrDetailPage set to false.
        if (TextUtils.equals(getOrderId(), orderId) && !TextUtils.isEmpty(msg.naviText)) {
            EventBus.getDefault().post(msg.naviText, "e_push_msg_with_nav");
        }

        super.handleOrderStatusChanged(msg);
    }
}
