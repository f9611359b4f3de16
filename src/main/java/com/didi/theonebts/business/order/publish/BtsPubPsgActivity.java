/*
 * Hosts the passenger publish flow: the activity owns the title bar and one tagged
 * BtsPubPsgFragment that does the publishing work through its controller. Both onCreate and
 * onNewIntent pass the intent extras to startPubFragment. That method reuses a fragment already
 * registered under the tag, giving it the new arguments, or adds a fresh one. The shared
 * BtsPubPsgStore singleton supplies page source, mode and old order id, and records whether the
 * flow is inside this activity. Closing normally goes through finishOrder, reached from back
 * press, the title's left button or a hide dispatched by PublishListenerHub.
 */
package com.didi.theonebts.business.order.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.base.ui.ActivityStack;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.publish.R;
import com.didi.theonebts.business.order.publish.api.PublishPickerCallbacks;
import com.didi.theonebts.business.order.publish.controller.BtsPubPsgController;
import com.didi.theonebts.business.order.publish.store.BtsPubPsgStore;
import com.didi.theonebts.business.order.publish.view.common.BtsPublishTitleBar;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 乘客发单页面Activity
 */
public class BtsPubPsgActivity extends BtsBaseActivity {

    public static final String TAG = "BtsPsgPublish";

    /**
     * Registered with PublishListenerHub in onCreate and removed in onDestroy. A dispatchFinish
     * anywhere reaches onHide and closes this page, and onShow is ignored.
     */
    private PublishPickerCallbacks.LifecycleListener pubListener =
            new PublishPickerCallbacks.LifecycleListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onHide() {
                    finishOrder();
                }
            };

    /**
     * Reset to null in onDestroy. startPubFragment refreshes it from the fragment manager by tag,
     * so a fragment restored after recreation is reused.
     */
    BtsPubPsgFragment fragment = null;

    public static void start(
            Context context, boolean fromCache, boolean checkRecoverable, boolean animOff, int originReqCode
            , int beatlesSixId, boolean bypassingConflictDialog) {
        Intent intent = new Intent(context, BtsPubPsgActivity.class);
        // Arguments come from the fragment's buildArguments, which delegates to the controller.
        // NEW_TASK allows launching from a non-activity context.
        Bundle args = BtsPubPsgFragment.buildArguments(
                fromCache, checkRecoverable, originReqCode, beatlesSixId, animOff, bypassingConflictDialog);
        intent.putExtras(args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 这里用新的intent跟自己更新
        setIntent(intent);
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // Resets the title text and click listener before the fragment receives the new arguments.
        initTitleBar();
        LogUtils2.debug(TAG, "onNewIntent() source=" + BtsPubPsgStore.getInstance().getPageSource()
                + ",fragment=" + (fragment == null)
                + ",reorder=" + BtsPubPsgStore.getInstance().isReorder());
        startPubFragment(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_passenger_publish_new_layout);
        Intent intent = getIntent();
        // With no intent or extras the method returns before the fragment is added and before
        // registering with EventBus and the hub.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // A non-null savedInstanceState means the page is being recreated, and only then is the
        // create event logged.
        if (savedInstanceState != null) {
            // 这里表示页面恢复了
            BtsPubPsgController.logCreateEvent(bundle);
        }
        initTitleBar();

        startPubFragment(intent.getExtras());
        EventBus.getDefault().register(this);
        PublishListenerHub.getInstance().addStateListener(pubListener);
        LogUtils2.debug(TAG, "onCreate() source=" + BtsPubPsgStore.getInstance().getPageSource()
                + ",address=" + BtsPubPsgStore.getInstance().getAddress(true));
    }

    private void initTitleBar() {
        titleBar = (BtsPublishTitleBar) findViewById(R.id.bts_passenger_title_bar);
        titleBar.setTitle(ResourceStrings.getString2(R.string.bts_pub_fragment_title));
        titleBar.setTitleClickListener(new BtsPublishTitleBar.TitleBarListener() {
            @Override
            public void onLeftClick() {
                finishOrder();
            }

            @Override
            public void onRightClick(Object redPoint, Object num) {
                // Reports the chat-entry click with the red-point and count values handed over by
                // the title bar, a fixed from value and the store's current mode.
                OmegaTracker.createEventBuilder("beat_p_lst_im_ck")
                        .add("redpoint", redPoint)
                        .add("number", num)
                        .add("from", 49)
                        .add("mode", BtsPubPsgStore.getInstance().getModeType())
                        .report();
            }
        });
    }

    private BtsPublishTitleBar titleBar;

    @Override
    protected void onResume() {
        super.onResume();
        if (titleBar != null) {
            int source = BtsPubPsgStore.getInstance().getPageSource();
            // Page sources 21 and 22 hide the right button. Every other source refreshes the title
            // bar instead.
            if (source == 21
                    || source == 22) {
                titleBar.setRightBtnVisibility(View.GONE);
            } else {
                titleBar.refresh();
            }
        }
    }

    public void startPubFragment(Bundle bundle) {

        // The tag matches the one used in add below, so after recreation the restored instance is
        // picked up instead of a second fragment being added.
        if (getSupportFragmentManager().findFragmentByTag(BtsPubPsgFragment.class.getSimpleName() + " #pub") != null) {
            fragment = (BtsPubPsgFragment) getSupportFragmentManager().findFragmentByTag(BtsPubPsgFragment.class.getSimpleName() + " #pub");
        }

        if (fragment == null) {
            // The bound listener lets the fragment change the title bar text from a string
            // resource via applyTitleRes.
            fragment = new BtsPubPsgFragment();
            fragment.setArguments(bundle);
            fragment.bindTo(new BtsPubPsgFragment.TitleListener() {
                @Override
                public void applyTitleRes(@StringRes int res) {
                    if (titleBar != null) {
                        titleBar.setTitle(ResourceStrings.getString2(res));
                    }
                }
            });
        }
        // An added fragment gets the bundle as pending arguments, which onActivityCreated prefers
        // over its original ones. commitAllowingStateLoss lets the transaction commit even after
        // the activity has saved its state.
        if (fragment.isAdded()) {
            fragment.setPendingArgs(bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(fragment).commitAllowingStateLoss();
            LogUtils2.debug(TAG, "@startPsgPubFragment when added!!!");
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_container, fragment, BtsPubPsgFragment.class.getSimpleName() + " #pub")
                    .commitAllowingStateLoss();
            LogUtils2.debug(TAG, "@startPsgPubFragment by add!!!");
        }
        // Cleared again in finishOrder.
        BtsPubPsgStore.getInstance().setInActivity(true);
    }

    @Subscriber(tag = "event_push_republish_order")
    @Keep
    public void onRepublishOrder(String oldOid) {
        if (!TextUtils.isEmpty(oldOid) && oldOid.equals(BtsPubPsgStore.getInstance().getOldOid())) {
            if (ActivityStack.getInstance().getTopActivity() == this) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils2.debug(TAG, "onBackPressed");
        // The default back handling is replaced so the store flag is cleared before finishing.
        finishOrder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils2.debug(TAG, "onDestroy");
        if (titleBar != null) {
            titleBar.destroy();
        }
        // Unregistering here pairs with the registrations in onCreate, so the hub and EventBus no
        // longer reach this destroyed activity.
        PublishListenerHub.getInstance().removeStateListener(pubListener);
        EventBus.getDefault().unregister(this);
        fragment = null;
    }

    private void finishOrder() {
        LogUtils2.debug(TAG, "finishAC: ");
        // The flag is cleared before finish so the store no longer reports the flow as inside this
        // activity.
        BtsPubPsgStore.getInstance().setInActivity(false);
        finish();
    }
}
