/*
 * Lets a user create a saved commute route by picking a start and an end address, a departure time
 * and a name, then submits it to the server. The static launchers first try a configured URL,
 * opening a web page or a routed page, and only start this native screen when that fails. Inside
 * the screen, the shared route object is filled field by field by the address setters, the time
 * picker and the push-settings result, and refreshSubmitState decides when the time and submit
 * sections appear. The time picker needs server time limits first, so the first request loads them
 * and then reopens the picker.
 */
package com.didi.theonebts.business.profile.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.events.EventCenter;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.map.sug.BtsSugHelper;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.net.anticheat.CommonParams;
import com.didi.galrotra.common.net.anticheat.LoadingCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.CalendarWrapper;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.timepicker.BtsHourMinuteDialog;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.carmate.profile.R;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.theonebts.business.profile.route.model.BtsRoute;
import com.didi.theonebts.business.profile.route.model.BtsRouteEditResult;
import com.didi.theonebts.business.profile.route.model.BtsRouteTimeConfig;
import com.didi.theonebts.business.profile.route.request.BtsRouteAddRequest;
import com.didi.theonebts.business.profile.route.request.BtsRouteTimeConfigRequest;
import com.didi.theonebts.business.profile.route.response.BtsRoutePushInfo;
import com.sdk.address.address.AddressResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增路线页面
 */
public class BtsAddNewRouteActivity extends BtsBaseRouteActivity {

    /**
     * Lazily read from dynamic config on the first openAddRoute call; once it is non-null it is
     * never re-read for the life of the process, so an empty value keeps openAddRoute returning
     * false.
     */
    private static String cachedAddRouteUrl;

    /**
     * Intent extra keys shared with callers and subclasses; the "from" key below is written and
     * read as a plain literal instead.
     */
    public static final String EXTRA_ROUTE_INFO = "route_info";
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_IS_DRIVER = "is_driver";

    protected CommonTitleBar titleBar;

    protected TextView publishTimeView;
    protected TextView startAddressView;
    protected TextView endAddressView;
    protected TextView submitView;

    /**
     * The one route being built or edited; the address setters, onTimeSelected results via
     * buildRouteForSubmit, and the push-settings result all write into this same object.
     */
    protected BtsRoute route;

    private BtsHourMinuteDialog timePickerDialog;
    /**
     * Earliest and latest selectable times in minutes since midnight, split with /60 and %60 for
     * the picker; the default latest of 23 * 60 = 1380 gives 23:00, and earliest 0 gives 00:00.
     */
    private int earliestMinute;
    /**
     * -1 means no time chosen yet; showSelectTime checks hour == -1 to fall back to a default
     * time.
     */
    private int hour = -1;
    private int minute = -1;
    private int latestMinute = 23 * 60;
    private BtsRichInfo beforeEarliestTip;
    private BtsRichInfo afterLatestTip;

    private String orderId;
    private boolean isDriver;
    /**
     * 1 when the address search was opened for the start, 2 for the end; read later by
     * onAddressPicked when the search result comes back.
     */
    private int addressMode;
    private Address startAddress;
    private Address endAddress;
    /**
     * Stays false until a time-config response reports available, so every picker open before that
     * triggers a new request.
     */
    private boolean timeConfigLoaded;

    /**
     * Page code from the "from" extra; sent with tracking events and checked after a successful
     * submit to pick follow-up actions.
     */
    protected int fromPage = 0;

    /**
     * 根据下发的URL决定是打开Web页还是Native页
     *
     * @return true 成功打开，false 未成功打开
     */
    public static boolean openAddRoute(Context context, int pageFrom) {
        // Page code 99 always skips the configured URL, so launch falls through to the native
        // screen.
        if (pageFrom == 99) {
            return false;
        }
        if (cachedAddRouteUrl == null) {
            BtsDynamicConfig dynamicConfig = BtsDynamicConfig.getInstance();
            cachedAddRouteUrl = dynamicConfig.getValue("bts_route_url", "add_route_url", "");
        }
        if (TextUtils.isEmpty(cachedAddRouteUrl)) {
            return false;
        }
        String url = cachedAddRouteUrl;
        // A URL starting with "http" opens in the in-app web page with page_from and role
        // appended; role is 1 when BtsUserInfoStore.isFirstRun() is true, else 2. Any other
        // non-empty value goes to the router.
        if (url.startsWith("http")) {
            Map<String, Object> paramMap = new HashMap<>(2);
            paramMap.put("page_from", pageFrom);
            paramMap.put("role", BtsUserInfoStore.isFirstRun() ? 1 : 2);
            String urlWithParams = CommonParams.appendQuery(url, paramMap);
            new BtsWebActivity.LaunchBuilder(context, urlWithParams).start();
        } else {
            DispatchRouter.getInstance().openUrlWithFlag(context, url, true);
        }

        // True means the page was handed off, so callers must not also start the native screen.
        return true;
    }


    /**
     * 启动新增行程界面
     */
    public static void openAddRouteForCurrentRole(Context context, int from) {
        launch(context, BtsUserInfoStore.getInstance().isDriverAuthed(), from);
    }

    /**
     * 启动新增行程界面
     *
     * @param isDriver  是否是车主角色，true 车主，false 乘客
     */
    public static void launch(Context context, boolean isDriver, int from) {
        // The configured URL wins; the native screen below starts only when openAddRoute returns
        // false.
        if (openAddRoute(context, from)) {
            return;
        }

        Intent intent = new Intent(context, BtsAddNewRouteActivity.class);
        try {
            intent.putExtra("from", from);
            intent.putExtra(EXTRA_IS_DRIVER, isDriver);
            // Starting an activity from a non-Activity context, such as an application context,
            // needs FLAG_ACTIVITY_NEW_TASK on Android.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the four invite and order push flags for rest and work from the global route config
     * into the route; a null route is returned unchanged.
     */
    private static BtsRoute applyDefaultPushConfig(BtsRoute route) {
        if (route != null) {
            BtsConfiguration.BtsRouteDefaultConfig config = BtsConfiguration.getInstance().routeConfig;
            route.openInvitePushRest = config.invitePush.openRest;
            route.openInvitePushWork = config.invitePush.openWork;
            route.openOrderPushRest = config.orderPush.openRest;
            route.openOrderPushWork = config.orderPush.openWork;
        }
        return route;
    }

    /**
     * 是否是新建行程（修改行程页面返回false）
     */
    private boolean isNewRoute() {
        // Only the BtsModifyRouteActivity subclass counts as editing; this class and any other
        // subclass report a new route.
        return !(this instanceof BtsModifyRouteActivity);
    }

    /**
     * Sends a tracking event with the page code and type 1 for new or 2 for edit.
     */
    private void trackClick(String omegaKey) {
        Map<String, Object> extra = new HashMap<>(2);
        extra.put("from", fromPage);
        extra.put("type", isNewRoute() ? 1 : 2); // 1 新建，其他：编辑
        OmegaTracker.trackEventWithParams(omegaKey, extra);
    }

    /**
     * Same as trackClick plus a "way" value; callers pass 1 for a located departure, 2 for a
     * search pick and 3 for a swap.
     */
    private void trackClickWithWay(String omegaKey, int way) {
        Map<String, Object> extra = new HashMap<>(2);
        extra.put("from", fromPage);
        extra.put("type", isNewRoute() ? 1 : 2); // 1 新建，其他：编辑
        extra.put("way", way);
        OmegaTracker.trackEventWithParams(omegaKey, extra);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initTitleBar because the title bar shows the push-settings button
        // only when isDriver is true.
        if (getIntent() != null) {
            route = (BtsRoute) getIntent().getSerializableExtra(EXTRA_ROUTE_INFO);
            orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
            fromPage = getIntent().getIntExtra("from", 0);
            isDriver = getIntent().getBooleanExtra(EXTRA_IS_DRIVER, false);
        }
        // initViews must run before initRouteData, since updateView and refreshDeparture paths
        // write into the views it looks up.
        initTitleBar();
        initViews();
        if (!initRouteData()) {
            // 初始化失败
            finish();
        }
        // Attached after initRouteData, so the name that updateView puts into nameView does not
        // reach nameWatcher.
        nameView.addTextChangedListener(nameWatcher);
        trackClick("beat_*_ylw_route_add_sw");
        BtsSugHelper.refreshHotCities();
    }

    /**
     * A passed-in route with a non-empty fromLat is treated as filled and shown; otherwise a fresh
     * route gets default push flags, the time/name and submit sections are hidden, and the
     * departure is refreshed. Both paths in this class return true.
     */
    protected boolean initRouteData() {
        if (route != null && !TextUtils.isEmpty(route.fromLat)) {
            updateView();
        } else {
            route = new BtsRoute();
            applyDefaultPushConfig(route);
            ViewUtils2.hide(findViewById(R.id.layout_submit));
            ViewUtils2.hide(findViewById(R.id.time_and_name_con));
            refreshDeparture();
        }
        return true;
    }

    /**
     * Shows each address as "city · name", or the name alone when the city is empty, parses the
     * saved departure time into hour and minute, trims the name into the field with the cursor at
     * its end, and finally moves the map to the start and refreshes the submit state.
     */
    protected void updateView() {
        LogUtils2.debug("updateView");
        if (route != null) {
            if (!TextUtils.isEmpty(route.fromCityName)) {
                startAddressView.setText(route.fromCityName + " · " + route.fromName);
            } else {
                startAddressView.setText(route.fromName);
            }
            if (!TextUtils.isEmpty(route.toCityName)) {
                endAddressView.setText(route.toCityName + " · " + route.toName);
            } else {
                endAddressView.setText(route.toName);
            }
            if (!TextUtils.isEmpty(route.departureTime)) {
                publishTimeView.setText(route.departureTime);
                parseDepartureTime(route.departureTime);
            }
            if (!TextUtils.isEmpty(route.routeName)) {
                nameView.setText(route.routeName.trim());
                nameView.setSelection(route.routeName.trim().length());
            }
            updateMapLocation(getAddress(true));
            refreshSubmitState();
        }
    }

    /**
     * 获取起始地或终点
     *
     * @param getStart true获取起始地，false获取终点
     */
    @Nullable
    private Address getAddress(boolean getStart) {
        // Returns null only when route is null; otherwise the start or end address from the route.
        if (getStart && route != null) {
            return route.getFromAddress();
        } else if (!getStart && route != null) {
            return route.getToAddress();
        }
        return null;
    }

    /**
     * Both fromName and toName must be non-empty to show the time/name and submit sections; once
     * they show and no time text exists yet, the time picker opens on its own.
     */
    private void refreshSubmitState() {
        LogUtils2.debug("checkTimeShow");
        if (TextUtils.isEmpty(route.fromName) || TextUtils.isEmpty(route.toName)) {
            ViewUtils2.hide(findViewById(R.id.layout_submit));
            ViewUtils2.hide(findViewById(R.id.time_and_name_con));
        } else {
            updateMapPadding();
            ViewUtils2.show(findViewById(R.id.layout_submit));
            ViewUtils2.show(findViewById(R.id.time_and_name_con));
            if (TextUtils.isEmpty(publishTimeView.getText())) {
                showSelectTime();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so subclasses release their resources last.
        releaseResources();
    }

    /**
     * 页面销毁时调用，子类可覆盖以释放资源
     */
    protected void releaseResources() {
    }

    private void initTitleBar() {
        titleBar = (CommonTitleBar) findViewById(R.id.bts_title_bar);
        titleBar.setLeftImage(R.drawable.common_title_bar_btn_back_selector, backClickListener);
        titleBar.setTitle(ResourceStrings.getString2(R.string.bts_route_add_route_activity_title));
        BtsConfiguration.BtsRouteDefaultConfig config = BtsConfiguration.getInstance().routeConfig;
        // The push-settings button appears only for a driver and only when the route config shows
        // at least one of invite push or order push.
        if ((config.showInvitePush || config.showOrderPush) && isDriver) {
            titleBar.setRightText(ResourceStrings.getString2(R.string.bts_route_notify_config), notifyConfigClickListener);
        } else {
            titleBar.setRightVisible(View.GONE);
        }

        ViewUtils2.show(titleBar);
    }

    private void initViews() {
        publishTimeView = (TextView) findViewById(R.id.btn_publish_time_picker);
        publishTimeView.setOnClickListener(timeClickListener);
        publishTimeView.setHint(ResourceStrings.getString2(R.string.bts_route_add_time_hint));
        startAddressView = (TextView) findViewById(R.id.btn_publish_start_address_view);
        startAddressView.setOnClickListener(startAddressClickListener);
        startAddressView.setHint(ResourceStrings.getString2(R.string.bts_route_add_start_hint));
        endAddressView = (TextView) findViewById(R.id.btn_publish_end_address_view);
        endAddressView.setOnClickListener(endAddressClickListener);
        endAddressView.setHint(ResourceStrings.getString2(R.string.bts_route_add_end_hint));

        nameView = (EditText) findViewById(R.id.line_name_value);
        nameView.setHint(ResourceStrings.getString2(R.string.bts_route_add_name_hint));

        nameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nameView.setCursorVisible(true);
            }
        });

        departureView = (TextView) findViewById(R.id.bts_publish_departure_loading_txt);

        // 提示文案为空时隐藏提示栏
        TextView submitTipView = (TextView) findViewById(R.id.tv_add_submit_tip);
        // An empty submit-tip string hides the whole tip layout instead of showing an empty bar.
        String tip = ResourceStrings.getString2(R.string.bts_route_add_submit_tip);
        if (TextUtils.isEmpty(tip)) {
            findViewById(R.id.bts_tip_layout).setVisibility(View.GONE);
        } else {
            submitTipView.setText(tip);
        }

        submitView = (TextView) findViewById(R.id.tv_add_submit);
        submitView.setText(ResourceStrings.getString2(R.string.bts_route_add_submit));
        submitView.setOnClickListener(submitClickListener);

        ImageView exchangeView = (ImageView) findViewById(R.id.exchange_location);
        getImageLoader().load(R.drawable.bts_cm_publish_switch, exchangeView);
        exchangeView.setOnClickListener(antiShakeClickListener);
    }

    /**
     * Swaps start and end: both addresses are captured first, the old start becomes the end
     * without refreshing state, and then the old end becomes the start with a map move and
     * refresh. If there was no end, the start is re-located through refreshDeparture instead,
     * leaving the end as the old start.
     */
    private View.OnClickListener antiShakeClickListener = new SafeClickListener() {
        @Override
        public void a(View v) {
            LogUtils2.debug("onAntiShakeClick");
            Address end = route.getToAddress();
            Address start = route.getFromAddress();

            setEndAddress(start, false);
            trackClickWithWay("beat_*_ylw_route_to_ck", 3);
            if (end == null) {
                refreshDeparture();
            } else {
                trackClickWithWay("beat_*_ylw_route_from_ck", 3);
                setStartAddress(end, true);
                refreshSubmitState();
            }
        }
    };

    private void setTimeText(TextView textView, int hourOfDay, int minute) {
        // Zero-pads both parts, e.g. 9 and 5 become "09:05".
        textView.setText(String.format("%02d:%02d", hourOfDay, minute));
    }

    private void showSelectTime() {
        LogUtils2.debug("showSelectTime");
        // A picker still attached to the fragment manager blocks a second one, so repeated taps do
        // not stack dialogs.
        if (timePickerDialog != null && timePickerDialog.isAdded()) {
            LogUtils2.debug("showSelectTime over");
            return;
        }
        trackClick("beat_*_ylw_route_time_ck");
        // Without loaded limits the request is sent and this call stops; the success callback
        // calls showSelectTime again, which tracks the time click a second time.
        if (!timeConfigLoaded) {
            requestTimeConfig();
            return;
        }
        int hour = this.hour;
        int minute = this.minute;
        // With no chosen time, the current minute is used if it is a multiple of 10 (e.g. 14:20);
        // otherwise, e.g. at 14:07, the calendar from DateUtil.getTimeAfterMinutes(5) supplies the
        // default.
        if (this.hour == -1) { // 未选择时间时使用默认时间点
            CalendarWrapper calendar = new CalendarWrapper();
            if (calendar.getMinute() % 10 != 0) {
                calendar = DateUtil.getTimeAfterMinutes(5); // N分钟后
            }
            hour = calendar.getHour();
            minute = calendar.getMinute();
        }

        // The range comes from minutes since midnight, e.g. earliestMinute 390 becomes start hour
        // 6 and start minute 30; the tips are shown at the range edges.
        timePickerDialog = new BtsHourMinuteDialog.Builder()
                .setType(1)
                .setStartHour(earliestMinute / 60)
                .setStartMinute(earliestMinute % 60)
                .setEndHour(latestMinute / 60)
                .setEndMinute(latestMinute % 60)
                .setSelectedHour(hour)
                .setSelectedMinute(minute)
                .setStartMessage(beforeEarliestTip)
                .setEndMessage(afterLatestTip)
                .build();
        timePickerDialog.show(getSupportFragmentManager(), "start");
    }

    private void requestTimeConfig() {
        BtsRouteTimeConfigRequest request = new BtsRouteTimeConfigRequest(route);
        LoadingCallback<BtsRouteTimeConfig> callback = new LoadingCallback<BtsRouteTimeConfig>(this, null, "route_time_config") {
            @Override
            public void onFinish(@Nullable BtsRouteTimeConfig response) {
                super.onFinish(response);
                // A null response shows the no-network dialog; a response that is not available
                // changes nothing here, so the next open requests the config again.
                if (response == null) {
                    showErrorDialog(ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
                } else if (response.isAvailable()) {
                    timeConfigLoaded = true;
                    earliestMinute = response.limitInfo.earliestAvailableTime;
                    latestMinute = response.limitInfo.latestAvailableTime;
                    beforeEarliestTip = response.limitInfo.beforeEarliestTip;
                    afterLatestTip = response.limitInfo.afterLatestTip;
                    showSelectTime();
                }
            }
        };
        // 匿名子类用于保留响应的泛型类型
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsRouteTimeConfig>(callback) {
        });
    }

    protected void parseDepartureTime(String departureTime) {
        if (!TextUtils.isEmpty(departureTime)) {
            // Splits "HH:mm" at the first colon, e.g. "08:30" gives index 2, and "08" and "30" are
            // parsed separately.
            int index = departureTime.indexOf(":");
            if (index != -1) {
                int hour = ParseUtils.toInt(departureTime.substring(0, index));
                // Each part is stored only when in range, so "25:30" keeps the previous hour but
                // sets minute to 30; a value without a colon changes neither.
                if (hour >= 0 && hour <= 23) {
                    this.hour = hour;
                }
                int min = ParseUtils.toInt(departureTime.substring(index + 1, departureTime.length()));
                if (min >= 0 && min <= 59) {
                    this.minute = min;
                }
            }
        }
    }


    /**
     * 处理用户选择的地址，必要时给城市名加上后缀
     */
    private void onAddressPicked(Address address) {
        String cityName = address.getCityName();
        String city = ResourceStrings.getString2(R.string.bts_route_city_ext);
        // Appends the city suffix string only when both are non-empty and the name does not
        // already end with it, e.g. suffix "S" turns "A" into "AS" while "AS" stays unchanged.
        if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(city) && !cityName.endsWith(city)) {
            address.setCityName(cityName + city);
        }

        // addressMode was set by openAddressSearch before the search screen opened; any value
        // other than 1 is treated as the end address.
        if (addressMode == 1) {
            setStartAddress(address, true);
        } else {
            setEndAddress(address, true);
        }
    }

    private void openAddressSearch(boolean fromStartAddress) {
        if (fromStartAddress) {
            addressMode = 1;
        } else {
            addressMode = 2;
        }
        BtsSugLauncher launcher = new BtsSugLauncher();
        // Both start and end searches are seeded with the current start address; the picked result
        // returns through onActivityResult.
        launcher.setActivity(this).setCrossCity(false).setAddressType(addressMode)
                .setAddress(startAddress).launch();
    }

    @Override
    protected void onDepartureAddressChanged(DepartureAddress address) {
        LogUtils2.debug("setStartAddress");
        // A located departure fills the start without moving the map, then re-checks whether the
        // time and submit sections can show.
        if (address != null) {
            trackClickWithWay("beat_*_ylw_route_from_ck", 1);
            setStartAddress(new Address(address.getAddress()), false);
            refreshSubmitState();
        }
    }

    protected void setStartAddress(Address start, boolean updateMapLocation) {
        // A null start is replaced with an empty Address so every route field is still
        // overwritten.
        if (start == null) {
            start = new Address();
        }
        startAddress = start;
        LogUtils2.debug("onStartAddressSelected->" + start);
        if (route == null) {
            route = new BtsRoute();
        }
        // Coordinates are stored as strings; a non-empty fromLat is what initRouteData uses to
        // treat a route as filled.
        route.fromLat = start.getLat() + "";
        route.fromLng = start.getLng() + "";
        route.fromName = start.getDisplayName();
        // When the address text is empty, the display name is stored as the address instead.
        route.fromAddress = TextUtils.isEmpty(start.getAddress()) ? start.getDisplayName() : start.getAddress();
        route.fromCityId = start.getCityId();
        route.fromCityName = start.getCityName();
        route.fromUid = start.getPoiId();

        if (!TextUtils.isEmpty(route.fromCityName)) {
            startAddressView.setText(route.fromCityName + " · " + route.fromName);
        } else {
            startAddressView.setText(route.fromName);
        }
        if (updateMapLocation) {
            updateMapLocation(start);
        }
    }

    /**
     * Mirrors setStartAddress for the to-fields, but its flag only triggers refreshSubmitState and
     * never moves the map.
     */
    protected void setEndAddress(Address end, boolean updateMapLocation) {
        LogUtils2.debug("onEndAddressSelected");
        if (end == null) {
            end = new Address();
        }
        endAddress = end;
        if (route == null) {
            route = new BtsRoute();
        }
        route.toLat = end.getLat() + "";
        route.toLng = end.getLng() + "";
        route.toName = end.getDisplayName();
        route.toAddress = TextUtils.isEmpty(end.getAddress()) ? end.getDisplayName() : end.getAddress();
        route.toCityId = end.getCityId();
        route.toCityName = end.getCityName();
        route.toUid = end.getPoiId();

        if (!TextUtils.isEmpty(route.toCityName)) {
            endAddressView.setText(route.toCityName + " · " + route.toName);
        } else {
            endAddressView.setText(route.toName);
        }
        if (updateMapLocation) {
            refreshSubmitState();
        }
    }

    private View.OnClickListener startAddressClickListener = new SafeClickListener() {
        @Override
        public void a(View v) {
            trackClickWithWay("beat_*_ylw_route_from_ck", 2);
            openAddressSearch(true);
        }
    };

    private View.OnClickListener endAddressClickListener = new SafeClickListener() {
        @Override
        public void a(View v) {
            trackClickWithWay("beat_*_ylw_route_to_ck", 2);
            openAddressSearch(false);
        }
    };

    private View.OnClickListener timeClickListener = new SafeClickListener() {
        @Override
        public void a(View v) {
            showSelectTime();
        }
    };

    private View.OnClickListener submitClickListener = new SafeClickListener() {
        @Override
        public void a(View v) {
            // With no time text, refreshSubmitState is used to prompt, opening the picker once
            // both addresses are named.
            if (TextUtils.isEmpty(publishTimeView.getText())) {
                refreshSubmitState();
            } else {
                // buildRouteForSubmit returns the activity's own route object, so the default name
                // and the later routeId are written into it too.
                BtsRoute route = buildRouteForSubmit();
                if (TextUtils.isEmpty(route.routeName)) {
                    route.routeName = ResourceStrings.getString2(R.string.bts_route_add_name_default);
                }

                // The order id from the intent may be null when the extra was absent.
                BtsRouteAddRequest request = new BtsRouteAddRequest(route, orderId, "");
                LoadingCallback<BtsRouteEditResult> loadingCallback = new LoadingCallback<BtsRouteEditResult>(BtsAddNewRouteActivity.this, ResourceStrings.getString2(R.string.bts_route_add_loading), "add_route") {
                    @Override
                    public void onFinish(BtsRouteEditResult result) {
                        super.onFinish(result);
                        if (result == null) {
                            showErrorDialog(ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
                        } else {
                            // On success the route count is bumped, listeners are told, pages 42
                            // and 43 also open the driver route list, and the screen closes with
                            // RESULT_OK.
                            if (result.isAvailable()) {
                                // 发布行程成功
                                FrameworkServiceCache.loadImpl(PlatformService.class).reportRiskEvent(String.valueOf(259), 1, "bts_d_publish_route", ReusableStringBuilder.getInstance().append("routeId=").append(result.routeId).toString());
                                ToastHelper.showShortCompleted(BtsAddNewRouteActivity.this, ResourceStrings.getString2(R.string.bts_route_add_submit_success));
                                BtsUserInfoStore.getInstance().setRouteCount(BtsUserInfoStore.getInstance().getRouteCount() + 1);
                                EventCenter.post2("", "bts_home_driver_edit_common_route");
                                route.routeId = result.routeId;
                                if (fromPage == 41) {
                                    RouteEventDispatcher.getInstance().notifyRouteChanged(route);
                                }
                                // Sent for every successful add, while notifyRouteChanged above is
                                // sent only for page code 41.
                                RouteEventDispatcher.getInstance().notifyConfigChanged(null, route.routeId);
                                // 打开车主端行程列表
                                if (fromPage == 42 || fromPage == 43) {
                                    Map<String, Object> par = new HashMap<>();
                                    par.put("type", 1);
                                    par.put("routeid", route.routeId);
                                    par.put("sourceid", 0);
                                    par.put("new_task", true);
                                    DispatchRouter.getInstance().redirect(BtsAddNewRouteActivity.this, "/beatles/driver_onewaylist", par);
                                }
                                BtsAddNewRouteActivity.this.setResult(Activity.RESULT_OK);
                                BtsAddNewRouteActivity.this.finish();

                            } else {
                                // A non-available result shows the server's full error message and
                                // keeps the screen open.
                                showErrorDialog(result.getFullErrorMsg());
                            }
                            // Tracked for both outcomes with the error number and status 1 for
                            // success or 0 for failure; a null result skips this event.
                            Map<String, Object> param = new HashMap<>(2);
                            param.put("from", fromPage);
                            param.put("code", result.errNo);
                            param.put("status", result.isAvailable() ? 1 : 0);
                            OmegaTracker.trackEventWithParams("beat_*_ylw_route_addsre_ck", param);
                        }
                    }
                };
                // 匿名子类用于保留响应的泛型类型
                RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsRouteEditResult>(loadingCallback) {
                });
            }
        }
    };

    /**
     * Writes the limited name and zero-padded time into the route, e.g. hour 7 and minute 5 give
     * "07:05".
     */
    protected BtsRoute buildRouteForSubmit() {
        route.routeName = getLimitedRouteName();
        String hourString = String.format("%02d", hour);
        String minuteString = String.format("%02d", minute);
        route.departureTime = hourString + ":" + minuteString;
        return route;
    }

    protected void showErrorDialog(String tips) {
        // Uses one dialog tag for every error shown by this screen.
        BtsDialogFactory.showTypedIconDialog(this, AlertController.IconType.INFO, tips, null, ResourceStrings.getString2(R.string.bts_common_dlg_i_got_it), null).show("net_error");
    }

    private View.OnClickListener backClickListener = new SafeClickListener() {
        @Override
        public void a(View v) {
            onBackPressed();
        }
    };

    private View.OnClickListener notifyConfigClickListener = new SafeClickListener() {
        @Override
        public void a(View v) {
            int type;
            // Type 1 marks a new route and 2 an edited one for the push-settings screen.
            if (isNewRoute()) {
                type = 1;
            } else {
                type = 2;
            }
            trackClick("beat_*_x_route_note_ck");
            BtsRoutePushInfo info = BtsRoutePushInfo.fromRoute(route);
            BtsRoutePushSetActivity.startForResult(BtsAddNewRouteActivity.this, isDriver, type, info);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request code 108 returns data, the four push flags are copied back onto the route.
        if (requestCode == 108 && data != null) {
            BtsRoutePushInfo info = (BtsRoutePushInfo) data.getSerializableExtra("info");
            route.openInvitePushRest = info.openInviteRest;
            route.openInvitePushWork = info.openInviteWork;
            route.openOrderPushRest = info.openOrderRest;
            route.openOrderPushWork = info.openOrderWork;
        } else if (1000 == requestCode) {
            // 地图位置返回
            if (Activity.RESULT_OK == resultCode && data != null) {
                // picked a new address
                AddressResult address = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
                // The picked address is saved to search history before being applied.
                BtsSugLauncher.sendHistory(this, address.address.base_info);
                onAddressPicked(new Address(address.address));
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden first so it does not stay open over the previous screen; finish
        // replaces the default back handling.
        hideKeyboard();
        finish();
    }

    @Override
    public void onTimeSelected(int type, int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        setTimeText(publishTimeView, hour, minute);
    }

    @Override
    public String getPageTag() {
        return "/beatles/route_add";
    }

}
