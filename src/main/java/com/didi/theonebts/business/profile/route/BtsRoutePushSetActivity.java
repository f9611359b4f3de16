/*
 * Edits four push-notification switches for routes: an invite pair and an order pair, each with a
 * workday and a rest-day switch, all stored in a BtsRoutePushInfo. The caller passes in the
 * origin, the auth flag and an optional pushInfo. When pushInfo.needInit is set, onCreate copies
 * defaults from BtsConfiguration into it. Each group of switches is shown only when the config
 * enables it. Every tap flips a switch, writes the new value into pushInfo and tracks it. When
 * opened from the push origin, the whole pushInfo is submitted at once and config listeners are
 * notified on success. Every back press returns the current pushInfo with RESULT_OK.
 */
package com.didi.theonebts.business.profile.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.profile.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.theonebts.business.profile.route.request.BtsRoutePushSetRequest;
import com.didi.theonebts.business.profile.route.response.BtsRoutePushInfo;

import java.util.HashMap;
import java.util.Map;

public class BtsRoutePushSetActivity extends BtsBaseActivity {

    /**
     * Origin codes. Each is sent as "type" in tracking, and only FROM_ROUTE_PUSH changes behavior
     * by triggering an immediate submit.
     */
    public static final int FROM_ROUTE_LIST = 1;
    public static final int FROM_ROUTE_EDIT = 2;
    public static final int FROM_ROUTE_PUSH = 3;

    public static final String EXTRA_FROM = "from";
    /**
     * Used both as the input extra and as the result extra returned on back.
     */
    public static final String EXTRA_INFO = "info";
    public static final String EXTRA_IS_AUTHED = "is_authed";

    private CommonTitleBar titleBar;

    protected View inviteLayout;
    protected View orderLayout;
    protected ImageView inviteWorkSwitch;
    protected ImageView inviteRestSwitch;
    protected ImageView orderWorkSwitch;
    protected ImageView orderRestSwitch;

    private int from;
    private boolean isAuthed;
    /**
     * The working copy of the switch states. onCreate guarantees it is not null, and switch taps
     * change it in place.
     */
    private BtsRoutePushInfo pushInfo;

    public BtsRoutePushSetActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Request code 108 comes back to the caller. When pushInfo is null the extra is left out, and
     * the activity starts from a fresh BtsRoutePushInfo.
     */
    public static void startForResult(Activity context, boolean isAuthed,
                                      int from, BtsRoutePushInfo pushInfo) {
        Intent intent = new Intent(context, BtsRoutePushSetActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_IS_AUTHED, isAuthed);
        if (pushInfo != null) {
            intent.putExtra(EXTRA_INFO, pushInfo);
        }
        context.startActivityForResult(intent, 108);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_add_route_notify_config_layout);

        if (getIntent() != null) {
            // Defaults to 0 when the extra is missing, which matches none of the FROM_ constants,
            // so switch taps then never submit.
            from = getIntent().getIntExtra(EXTRA_FROM, 0);
            pushInfo = (BtsRoutePushInfo) getIntent().getSerializableExtra(EXTRA_INFO);
            isAuthed = getIntent().getBooleanExtra(EXTRA_IS_AUTHED, false);
        }

        if (pushInfo == null) {
            pushInfo = new BtsRoutePushInfo();
        }

        // Copies defaults only for the groups the config shows. A hidden group keeps whatever
        // values pushInfo already had.
        if (pushInfo.needInit) {
            BtsConfiguration.BtsRouteDefaultConfig config = BtsConfiguration.getInstance().routeConfig;
            if (config.showInvitePush) {
                pushInfo.openInviteRest = config.invitePush.openRest;
                pushInfo.openInviteWork = config.invitePush.openWork;
            }

            if (config.showOrderPush) {
                pushInfo.openOrderWork = config.orderPush.openWork;
                pushInfo.openOrderRest = config.orderPush.openRest;
            }
        }
        // Must run after pushInfo is seeded, because the switches read their initial state from
        // it.
        initViews();
    }

    private void initTitleBar() {
        titleBar = (CommonTitleBar) findViewById(R.id.bts_title_bar);

        // The title is set only for authed users; otherwise the layout's own title stays.
        if (isAuthed) {
            titleBar.setTitle(ResourceStrings.getString2(R.string.bts_route_notify_config));
        }

        titleBar.setLeftBackListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Always returns RESULT_OK with pushInfo, even when nothing changed, so the caller can take
     * the current state as it is. The title back arrow ends up here as well.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_INFO, pushInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initViews() {
        initTitleBar();
        inviteLayout = findViewById(R.id.layout_ctrl_invite_push);
        orderLayout = findViewById(R.id.layout_ctrl_order_push);
        ((TextView) findViewById(R.id.tv_open_invite_desc)).setText(ResourceStrings.getString2(R.string.bts_route_push_invite_open_tip));
        ((TextView) findViewById(R.id.tv_open_invite_work)).setText(ResourceStrings.getString2(R.string.bts_route_push_invite_work_open));
        ((TextView) findViewById(R.id.tv_open_invite_rest)).setText(ResourceStrings.getString2(R.string.bts_route_push_invite_rest_open));
        ((TextView) findViewById(R.id.tv_open_order_desc)).setText(ResourceStrings.getString2(R.string.bts_route_push_order_open_tip));
        ((TextView) findViewById(R.id.tv_open_order_work)).setText(ResourceStrings.getString2(R.string.bts_route_push_order_work_open));
        ((TextView) findViewById(R.id.tv_open_order_rest)).setText(ResourceStrings.getString2(R.string.bts_route_push_order_rest_open));

        inviteWorkSwitch = (ImageView) findViewById(R.id.switch_open_invite_work);
        inviteRestSwitch = (ImageView) findViewById(R.id.switch_open_invite_rest);
        orderWorkSwitch = (ImageView) findViewById(R.id.switch_open_order_work);
        orderRestSwitch = (ImageView) findViewById(R.id.switch_open_order_rest);

        // The same config that seeded pushInfo in onCreate decides which group of switches is
        // visible.
        BtsConfiguration.BtsRouteDefaultConfig config = BtsConfiguration.getInstance().routeConfig;

        LogUtils2.debug("config.showInvitePush -> " + config.showInvitePush);
        if (config.showInvitePush) {
            inviteLayout.setVisibility(View.VISIBLE);
            inviteWorkSwitch.setSelected(pushInfo.openInviteWork);
            inviteRestSwitch.setSelected(pushInfo.openInviteRest);
        } else {
            inviteLayout.setVisibility(View.GONE);
        }

        LogUtils2.debug("config.showOrderPush -> " + config.showOrderPush);
        if (config.showOrderPush) {
            orderLayout.setVisibility(View.VISIBLE);
            orderWorkSwitch.setSelected(pushInfo.openOrderWork);
            orderRestSwitch.setSelected(pushInfo.openOrderRest);
        } else {
            orderLayout.setVisibility(View.GONE);
        }

        // All four switches share one listener, which tells them apart by comparing the view's
        // identity.
        inviteWorkSwitch.setOnClickListener(switchClickListener);
        inviteRestSwitch.setOnClickListener(switchClickListener);
        orderWorkSwitch.setOnClickListener(switchClickListener);
        orderRestSwitch.setOnClickListener(switchClickListener);
    }

    /**
     * Example: enabling a switch when from is 3 sends type=3 and status=1 under the given key.
     */
    private void trackSwitch(String key, boolean selected) {
        Map<String, Object> params = new HashMap<String, Object>(2);
        params.put("type", from);
        params.put("status", selected ? 1 : 0);
        OmegaTracker.trackEventWithParams(key, params);
    }

    private View.OnClickListener switchClickListener = new SafeClickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onSafeClick(final View v) {

            // The ImageView's selected state is the switch state. It is flipped before it is read,
            // so `selected` holds the new value.
            v.setSelected(!v.isSelected());
            boolean selected = v.isSelected();

            if (v == inviteRestSwitch) {
                trackSwitch(OmegaConst.SWITCH_NOTPUSH_INVITEWKEND_CK, selected);
                pushInfo.openInviteRest = selected;
            } else if (v == inviteWorkSwitch) {
                trackSwitch(OmegaConst.SWITCH_NOTPUSH_INVITEWKDAY_CK, selected);
                pushInfo.openInviteWork = selected;
            } else if (v == orderRestSwitch) {
                trackSwitch(OmegaConst.SWITCH_NOTPUSH_ORDERWKEND_CK, selected);
                pushInfo.openOrderRest = selected;
            } else if (v == orderWorkSwitch) {
                trackSwitch(OmegaConst.SWITCH_NOTPUSH_ORDERWKDAY_CK, selected);
                pushInfo.openOrderWork = selected;
            }

            // Other origins only change pushInfo locally and hand it back in onBackPressed.
            if (from == FROM_ROUTE_PUSH) {
                submitPushSettings();
            }
        }
    };

    /**
     * Sends the full pushInfo on every tap, so quick taps send one request each. On success it
     * shows a toast and notifies config listeners with null arguments, which makes
     * BtsRouteConfigActivity reload. Otherwise it shows the server's error message, or a
     * no-network tip when there is no message.
     */
    private void submitPushSettings() {
        BtsRoutePushSetRequest request = new BtsRoutePushSetRequest(pushInfo);
        ResponseCallback<BtsBaseObject> callback = new ResponseCallback<BtsBaseObject>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onFinish(@Nullable BtsBaseObject response) {
                super.onFinish(response);
                // A null response falls through to the no-network tip.
                if (response != null && response.isAvailable()) {
                    ToastHelper.showShortCompleted(BtsRoutePushSetActivity.this, ResourceStrings.getString2(R.string.bts_route_notify_success));
                    RouteEventDispatcher.getInstance().notifyConfigChanged(null, null);
                } else if (response != null && !TextUtils.isEmpty(response.getFullErrorMsg())) {
                    ToastHelper.showShortCompleted(BtsRoutePushSetActivity.this, response.getFullErrorMsg());
                } else {
                    ToastHelper.showShortCompleted(BtsRoutePushSetActivity.this, ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
                }
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(callback) {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
        );
    }

    /**
     * Tracking keys, one per switch, chosen in the click listener by comparing which view was
     * tapped.
     */
    private class OmegaConst {
        public static final String SWITCH_NOTPUSH_INVITEWKDAY_CK = "beat_p_ylw_route_wkday_ck";
        public static final String SWITCH_NOTPUSH_INVITEWKEND_CK = "beat_p_ylw_route_wkend_ck";
        public static final String SWITCH_NOTPUSH_ORDERWKDAY_CK = "beat_d_ylw_route_wkday_ck";
        public static final String SWITCH_NOTPUSH_ORDERWKEND_CK = "beat_d_ylw_route_wkend_ck";
    }
}
