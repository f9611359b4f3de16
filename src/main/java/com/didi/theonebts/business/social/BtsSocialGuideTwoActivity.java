/*
 * Full-screen screen that collects a commute route: leave time, return time, start address and end
 * address, then submits them through RouteApiService. The times start from built-in defaults,
 * which parsed string resources can override, and the time dialog changes them through
 * onTimeSelected. Addresses arrive either as an activity result with request code 1000 or as a
 * local "oldstatus" broadcast. For activity results, addressPickType, set just before the picker
 * launches, decides which end is filled. Every change re-runs updateSubmitState. A successful
 * submit posts refresh events, may open a follow-up page depending on source and profile state,
 * and finishes shortly after.
 */
package com.didi.theonebts.business.social;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.events.EventCenter;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.common.widget.timepicker.BtsHourMinuteDialog;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.social.R;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.profile.api.RouteApiService;
import com.sdk.address.address.AddressResult;

import org.simple.eventbus.EventBus;

/**
 * Receives row clicks through onClick and time picks through onTimeSelected.
 */
public class BtsSocialGuideTwoActivity extends BtsBaseActivity implements View.OnClickListener, BtsHourMinuteDialog.OnTimeSelectedListener {

    /**
     * Sent into the time dialog as its type and returned in onTimeSelected, which uses it to tell
     * the leave time from the return time.
     */
    private static final int TYPE_START_TIME = 1;
    private static final int TYPE_END_TIME = 2;
    ImageView userAvatarImg;
    View line1Con;
    View line2Con;
    View line3Con;
    View line4Con;
    TextView line1Value;
    TextView line2Value;
    TextView line3Value;
    TextView line4Value;
    TextView line1Tips;
    TextView line2Tips;
    TextView line3Tips;
    TextView line4Tips;
    TextView line3De;
    TextView line4De;
    View closeBtn;
    private Button submitBtn;
    private Address startAddress;
    private Address endAddress;
    /**
     * Built-in 08:30 and 17:30 times, kept whenever loadDefaultTimes cannot parse a valid value
     * from the resources.
     */
    private int startHour = 8;
    private int startMinute = 30;
    private int endHour = 17;
    private int endMinute = 30;
    private int fromPage;
    /**
     * Taken from the "src" extra, default 0. A value of 1 makes a successful submit just close
     * this screen, with no follow-up page.
     */
    private int source;
    // 1: picking the start address, 2: picking the end address
    private int addressPickType;
    /**
     * Built lazily in showLoading and set back to null in dismissLoading, so each submit gets a
     * fresh dialog.
     */
    private BtsDialog loadingDialog;

    public static void start(Context context, int fromPage) {
        start(context, fromPage, 0);
    }

    /**
     * Both extras are read back in onCreate. The two-argument overload passes src 0.
     */
    public static void start(Context context, int fromPage, int src) {
        Intent intent = new Intent(context, BtsSocialGuideTwoActivity.class);
        intent.putExtra("src", src);
        intent.putExtra("fromPage", fromPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The smaller layout is used only when both limits hold. For example, 480x800 pixels gets
        // the small layout, while 480x854 or 720x1280 gets the normal one.
        if (getResources().getDisplayMetrics().widthPixels <= 480 && getResources().getDisplayMetrics().heightPixels <= 800) {
            setContentView(R.layout.bts_social_set_up_route_view_small);
        } else {
            setContentView(R.layout.bts_social_set_up_route_view);
        }
        EventBus.getDefault().post(1, "social_update_same_route_peo");
        source = getIntent().getIntExtra("src", 0);
        fromPage = getIntent().getIntExtra("fromPage", 0);
        // initData must come first. It looks up submitBtn and line1Value, which updateSubmitState
        // dereferences straight away.
        initData();
        updateSubmitState();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerAddressReceiver();
        SocialFollowHelper.trackStatus("beat_*_x_ngcall_x_sw");


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterAddressReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for request 1000 with data is handled. The picked address is
        // wrapped into an Address and routed by addressPickType.
        if (1000 == requestCode && Activity.RESULT_OK == resultCode && null != intent) {
            AddressResult addressResult = (AddressResult) intent.getSerializableExtra("ExtraAddressResult");
            onAddressSelected(new Address(addressResult.address));
        }
    }

    private void registerAddressReceiver() {
        // The same action string is checked again inside the receiver before any extras are read.
        IntentFilter filter = new IntentFilter("oldstatus");
        LocalBroadcastManager.getInstance(this).registerReceiver(addressSelectReceiver, filter);
    }

    private void unregisterAddressReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addressSelectReceiver);
    }

    private void initData() {
        // Views are looked up first, because every step below writes into them.
        initViews();
        getImageLoader().load(R.drawable.bts_social_guide_two_icon, userAvatarImg);
        loadDefaultTimes();
        setTimeText(line1Value, startHour, startMinute);
        setTimeText(line2Value, endHour, endMinute);
        // On a new instance both addresses are still null at this point, so both address rows
        // start in their placeholder state.
        if (startAddress != null && !TextUtils.isEmpty(startAddress.getDisplayName())) {
            updateStartAddressView(startAddress.getDisplayName());
        } else {
            updateStartAddressView("");
        }
        if (endAddress != null && !TextUtils.isEmpty(endAddress.getDisplayName())) {
            updateEndAddressView(endAddress.getDisplayName());
        } else {
            updateEndAddressView("");
        }
    }

    private void initViews() {
        userAvatarImg = (ImageView) findViewById(R.id.user_avatar_img);
        line1Con = findViewById(R.id.line1_con);
        line2Con = findViewById(R.id.line2_con);
        line3Con = findViewById(R.id.line3_con);
        line4Con = findViewById(R.id.line4_con);
        line1Value = (TextView) findViewById(R.id.line_1_value);
        line2Value = (TextView) findViewById(R.id.line_2_value);
        line3Value = (TextView) findViewById(R.id.line_3_value);
        line4Value = (TextView) findViewById(R.id.line_4_value);
        line1Tips = (TextView) findViewById(R.id.line_1_tips);
        line2Tips = (TextView) findViewById(R.id.line_2_tips);
        line3Tips = (TextView) findViewById(R.id.line_3_tips);
        line4Tips = (TextView) findViewById(R.id.line_4_tips);

        line1Tips.setText(ResourceStrings.getString2(R.string.bts_route_leave_time_2));
        line2Tips.setText(ResourceStrings.getString2(R.string.bts_route_back_time));
        line3Tips.setText(ResourceStrings.getString2(R.string.bts_route_frist_leave_point));
        line4Tips.setText(ResourceStrings.getString2(R.string.bts_route_company_dest_point));

        // fromPage 0 picks the first title text. Any other value picks the second.
        if (fromPage == 0) {
            ((TextView) findViewById(R.id.title)).setText(ResourceStrings.getStringFromContext(this, R.string.bts_social_guide_tip1));
        } else {
            ((TextView) findViewById(R.id.title)).setText(ResourceStrings.getStringFromContext(this, R.string.bts_social_guide_tip2));
        }

        ((TextView) findViewById(R.id.submit)).setText(ResourceStrings.getStringFromContext(this, R.string.bts_social_add_route_btn));
        line3De = (TextView) findViewById(R.id.line_3_de);
        line3De.setText(ResourceStrings.getString2(R.string.bts_route_frist_leave_point));
        line4De = (TextView) findViewById(R.id.line_4_de);
        line4De.setText(ResourceStrings.getString2(R.string.bts_route_company_dest_point));
        submitBtn = (Button) findViewById(R.id.submit);
        submitBtn.setText(ResourceStrings.getString2(R.string.bts_social_add_route_btn));

        closeBtn = findViewById(R.id.close_btn);
        // Every row and both buttons share this activity's onClick, which dispatches on the view
        // id.
        submitBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        line1Con.setOnClickListener(this);
        line2Con.setOnClickListener(this);
        line3Con.setOnClickListener(this);
        line4Con.setOnClickListener(this);
    }

    private void updateStartAddressView(String startAddressDisplayName) {
        // A non-empty name shows the label and value and hides the placeholder. An empty or null
        // name shows only the placeholder.
        if (!TextUtils.isEmpty(startAddressDisplayName)) {
            ViewUtils2.show(line3Tips);
            ViewUtils2.show(line3Value);
            ViewUtils2.hide(line3De);
            line3Value.setText(startAddressDisplayName);
        } else {
            ViewUtils2.show(line3De);
            ViewUtils2.hide(line3Tips);
            ViewUtils2.hide(line3Value);
        }
    }

    private void updateEndAddressView(String endAddressDisplayName) {
        // Same show/hide rule as the start row, applied to the end-address views.
        if (!TextUtils.isEmpty(endAddressDisplayName)) {
            ViewUtils2.show(line4Tips);
            ViewUtils2.show(line4Value);
            ViewUtils2.hide(line4De);
            line4Value.setText(endAddressDisplayName);
        } else {
            ViewUtils2.show(line4De);
            ViewUtils2.hide(line4Tips);
            ViewUtils2.hide(line4Value);
        }
    }

    private void setTimeText(TextView timeText, int hour, int minute) {
        // Hour and minute are zero-padded to two digits, for example 8 and 5 become "08:05".
        timeText.setText(String.format("%02d:%02d", hour, minute));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            // Each row action is dropped while Utils.isFastDoubleClick reports a rapid repeat. For
            // submit the same guard sits inside submit().
            if (!Utils.isFastDoubleClick()) {
                SocialFollowHelper.trackStatus("beat_*_x_ngcall_cl_ck");
                finish();
            }
        } else if (id == R.id.line1_con) {
            if (!Utils.isFastDoubleClick()) {
                SocialFollowHelper.trackStatus("beat_*_x_ngcall_gw_ck");
                // The start dialog preselects the current leave time. Its picks return through
                // onTimeSelected with TYPE_START_TIME.
                buildTimeDialog().show(getSupportFragmentManager(), "start");
            }
        } else if (id == R.id.line2_con) {
            if (!Utils.isFastDoubleClick()) {
                SocialFollowHelper.trackStatus("beat_*_x_ngcall_gh_ck");
                buildTimeDialog(TYPE_END_TIME, endHour, endMinute).show(getSupportFragmentManager(), "end");
            }
        } else if (id == R.id.line3_con) {
            if (!Utils.isFastDoubleClick()) {
                SocialFollowHelper.trackStatus("beat_*_x_ngcall_ha_ck");
                // true targets the start address and false the end address. The flag is stored
                // before the picker launches.
                pickAddress(true);
            }
        } else if (id == R.id.line4_con) {
            if (!Utils.isFastDoubleClick()) {
                SocialFollowHelper.trackStatus("beat_*_x_ngcall_wa_ck");
                pickAddress(false);
            }
        } else if (id == R.id.submit) {
            submit();
        }
    }

    private BtsHourMinuteDialog buildTimeDialog() {
        return buildTimeDialog(TYPE_START_TIME, startHour, startMinute);
    }

    private BtsHourMinuteDialog buildTimeDialog(int type, int hour, int minute) {
        // The type is carried through the dialog so onTimeSelected knows which field to update.
        // The current hour and minute are preselected.
        return new BtsHourMinuteDialog.Builder()
                .setType(type)
                .setStartHour(0).setStartMinute(24)
                .setEndHour(0).setEndMinute(60)
                .setSelectedHour(hour).setSelectedMinute(minute)
                .build();
    }

    private void showLoading() {
        // The dialog is created and shown on the first call. Later calls while it exists only show
        // it again under the same tag.
        if (loadingDialog == null) {
            loadingDialog =
                    BtsDialogFactory.showProgressDialog(this,
                            ResourceStrings.getStringFromContext(this, R.string.bts_black_process), false);
        }
        loadingDialog.show("add_route_handling_dialog");
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            // Clearing the reference after dismissing makes the next showLoading build a new
            // dialog.
            loadingDialog.dismissWhenReady(getController());
            loadingDialog = null;
        }
    }

    private void submit() {
        // The button stays disabled and the loading dialog stays up until onFinish runs, which
        // blocks repeated submits while the request is in flight.
        if (!Utils.isFastDoubleClick()) {
            SocialFollowHelper.trackStatus("beat_*_x_ngcall_sbmt_ck");
            submitBtn.setEnabled(false);
            showLoading();
            String backTime = String.format("%02d:%02d", endHour, endMinute);
            // A user who already has a route sends an empty return time. Otherwise the return time
            // goes out formatted like "17:30".
            if (BtsUserInfoStore.getInstance().hasRoute()) {
                backTime = "";
            }
            // onFinish handles both success and failure. It always closes the loading dialog and
            // re-enables the button before checking the result.
            ResponseCallback<BtsBaseObject> resCallback = new ResponseCallback<BtsBaseObject>() {
                @Override
                public void onFinish(BtsBaseObject me) {
                    dismissLoading();
                    submitBtn.setEnabled(true);
                    // A null response shows the generic failure text. An unavailable one shows the
                    // server's full error message. In both cases the screen stays open.
                    if (me == null || !me.isAvailable()) {
                        ToastHelper.showLongError(BtsSocialGuideTwoActivity.this, me == null ? ResourceStrings.getStringFromContext(BtsSocialGuideTwoActivity.this, R.string.bts_social_add_route_failed) : me.getFullErrorMsg());
                        return;
                    }

                    EventBus.getDefault().post("null", "social_update_same_route_peo");
                    ToastHelper.showShortInfo(BtsSocialGuideTwoActivity.this, ResourceStrings.getStringFromContext(BtsSocialGuideTwoActivity.this, R.string.bts_social_add_route_success));
                    BtsUserInfoStore.getInstance().setRouteCount(BtsUserInfoStore.getInstance().getRouteCount() + 2);
                    EventCenter.post2("", "bts_home_driver_edit_common_route");

                    // Unless source is 1, an incomplete profile opens the configured registration
                    // page, with the given URL as a fallback. A complete profile opens the match
                    // list.
                    if (source != 1) {
                        if (BtsUserInfoStore.getInstance().isProfileIncomplete()) {
                            SocialFollowHelper.openWebPage(BtsSocialGuideTwoActivity.this, BtsDynamicConfig.getInstance().getValue("bts_social_contacts_v5", "userRegisterUrl", "https://wap.carpool.example/pinche/saverb/userinfo_index?show_gender=1&together=1"));
                        } else {
                            BtsMatchListActivity.start(BtsSocialGuideTwoActivity.this);
                        }
                    }

                    // The finish is deferred by 200 ms rather than done right away, so the page
                    // opened above starts before this screen closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                }
            };
            RouteApiService routeApiService = BtsServiceProvider.getService(RouteApiService.class);
            // The request is sent only when the service provider returns an implementation.
            if (routeApiService != null) {
                routeApiService.fetchMatchingRoutes(startAddress, endAddress, String.format("%02d:%02d", startHour, startMinute), backTime, resCallback);
            }
        }

    }

    private void pickAddress(boolean isChooseStartAddress) {
        if (isChooseStartAddress) {
            // 1 marks the start address and 2 the end address. onAddressSelected reads this back
            // when the activity result arrives.
            addressPickType = 1;
        } else {
            addressPickType = 2;
        }

        // The pick type is also handed to the picker itself.
        new BtsSugLauncher().setActivity(this).setAddressType(addressPickType).launch();
    }

    private void loadDefaultTimes() {
        String defaultAmTime = ResourceStrings.getStringFromContext(this, R.string.bts_route_leave_time_default);
        String defaultPmTime = ResourceStrings.getStringFromContext(this, R.string.bts_route_back_time_default);

        // Each default string is split at its first colon. For example "07:45" gives pos 2, hour 7
        // and minute 45. A string without a colon changes nothing.
        int pos = defaultAmTime.indexOf(':');
        if (pos != -1) {
            int h = ParseUtils.toInt(defaultAmTime.substring(0, pos));
            // An hour outside 0 to 23, or a minute outside 0 to 59, leaves that field at its
            // built-in default.
            if (h >= 0 && h <= 23) {
                startHour = h;
            }
            int m = ParseUtils.toInt(defaultAmTime.substring(pos + 1, defaultAmTime.length()));
            if (m >= 0 && m <= 59) {
                startMinute = m;
            }
        }
        pos = defaultPmTime.indexOf(':');
        if (pos != -1) {
            int h = ParseUtils.toInt(defaultPmTime.substring(0, pos));
            if (h >= 0 && h <= 23) {
                endHour = h;
            }
            int m = ParseUtils.toInt(defaultPmTime.substring(pos + 1, defaultPmTime.length()));
            if (m >= 0 && m <= 59) {
                endMinute = m;
            }
        }
    }

    @Override
    public void onTimeSelected(int type, int hour, int minute) {
        // A type that is neither constant changes no time, but the submit state is still
        // re-checked below.
        if (type == TYPE_START_TIME) {
            startHour = hour;
            startMinute = minute;
            setTimeText(line1Value, startHour, startMinute);
        } else if (type == TYPE_END_TIME) {
            endHour = hour;
            endMinute = minute;
            setTimeText(line2Value, endHour, endMinute);
        }
        updateSubmitState();
    }

    private void updateSubmitState() {
        // The button is disabled first and re-enabled only when both addresses are set and the
        // leave-time text is non-empty. line1Value is filled by setTimeText from initData on, so
        // in practice the two addresses decide.
        submitBtn.setEnabled(false);
        if (startAddress != null && endAddress != null && !TextUtil.isEmpty(line1Value.getText().toString())) {
            submitBtn.setEnabled(true);
        }
    }

    public void onAddressSelected(Address address) {
        // Any value other than 1, including 0 before any pick, fills the end address.
        if (addressPickType == 1) {
            setStartAddress(address);
        } else {
            setEndAddress(address);

        }
    }

    /**
     * Stores the address, shows its name with the label, hides the placeholder, then re-checks the
     * submit button.
     */
    private void setStartAddress(Address address) {
        startAddress = address;
        line3Value.setText(address.getDisplayName());
        ViewUtils2.show(line3Tips);
        ViewUtils2.show(line3Value);
        ViewUtils2.hide(line3De);
        updateSubmitState();
    }

    /**
     * End-address counterpart of setStartAddress, using the fourth row's views.
     */
    private void setEndAddress(Address address) {
        endAddress = address;
        line4Value.setText(address.getDisplayName());
        ViewUtils2.show(line4Tips);
        ViewUtils2.show(line4Value);
        ViewUtils2.hide(line4De);
        updateSubmitState();
    }

    /**
     * Broadcast path for address picks. The "select" extra, "start" or "end", decides the target
     * instead of addressPickType.
     */
    private BroadcastReceiver addressSelectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils2.error("mAddressSelectReceiver", "onReceive");
            String action = intent.getAction();
            if ("oldstatus".equals(action)) {
                String select = intent.getStringExtra("select");
                Address address = (Address) intent.getSerializableExtra("address");
                // Only the field and its value text are updated here, followed by a submit-state
                // re-check. Row visibility is left as it is.
                if (select.equals("start")) {
                    startAddress = address;
                    line3Value.setText(startAddress.getDisplayName());
                    updateSubmitState();
                } else if (select.equals("end")) {
                    endAddress = address;
                    line4Value.setText(endAddress.getDisplayName());
                    updateSubmitState();
                }
            }
        }
    };
}
