/*
 * Runs the shared trip-publishing header on the home feed. It has tabs for inner-city, cross-city
 * and an optional port-station trip, a start field, an end field, and a floating
 * recommended-destination bubble. Binding a model resolves the start address, either the stored
 * one or one reverse-geocoded from the current location, picks the tab, and posts a slide-line
 * update; that update then refreshes the start text and tries to show the bubble. Address
 * callbacks route into setStartAddress and reportEndAddress, which push addresses into the order
 * store and send tracking events. Subclasses supply the role type, the sub-view setup, the address
 * search and the publish page.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.BtsActivityCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.location.AddressReverser;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.map.util.CoordUtils;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.map.model.PortStationUtils;
import com.didi.galrotra.common.map.sug.BtsSugHelper;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.carmate.common.widget.BtsForkView;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.main.HomeLocationCallback;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;
import com.didi.theonebts.business.main.fragment.BtsEntrancePsgFragment;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeGuessPoiModel;
import com.didi.theonebts.business.main.model.BtsHomePubAreaModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 乘客和车主首页公共的发单区域
 */
public abstract class BtsHomeTopPubHolder extends BtsHomeBaseHolder implements View.OnClickListener, HomeLocationCallback {
    /**
     * 顺风车的区域发单模型
     */
    private BtsHomePubAreaModel pubAreaModel;

    /**
     * 推荐目的地气泡是否已被用户关闭，全局生效
     */
    public static boolean guessDismissed = false;

    /**
     * 推荐目的地气泡过期时间
     */
    public static long guessExpireTime = 0;

    /**
     * 用户所在tabLayout
     */
    LinearLayout cityTabLayout;

    /**
     * 用户在同城tab
     */
    RelativeLayout innerCityTabLayout;

    /**
     * 用户在异地tab
     */
    RelativeLayout crossCityTabLayout;

    /**
     * 用户在港口tab
     */
    RelativeLayout portStationTabLayout;

    /**
     * tab下方的滑动指示线
     */
    View slideLine;

    /**
     * 出发地和目的地
     */
    TextView startAddressView;
    /**
     * Clicking this view always dismisses the bubble. It opens the publish page only when the
     * start address is valid and the login has not expired. Its window position also anchors the
     * bubble.
     */
    TextView endAddressView;

    // 同城
    TextView innerCityTabText;

    // 异地
    TextView crossCityTabText;

    // 港口
    TextView portStationTabText;

    /**
     * Each icon is hidden when the model's URL is empty; otherwise the image is reloaded from the
     * URL on every bind.
     */
    ImageView innerCityTabIcon;
    ImageView crossCityTabIcon;
    ImageView portStationTabIcon;

    /**
     * forkView and forkContainer are created together with the bubble in showGuessView. The close
     * click is attached to the container, not to the fork view.
     */
    BtsForkView forkView;

    RelativeLayout forkContainer;


    /**
     * This address counts as usable only when it is non-null and both lat and lng are non-zero.
     * hasLocation also requires the start text to be non-empty.
     */
    Address startAddress;

    /**
     * 是否选中异地tab
     */
    public boolean crossCitySelected = false;

    /**
     * NO_SOURCE tells setStartAddress to keep the previous startSource, skip the lastAddressTime
     * refresh and send no tracking event. adaptStartAddress passes 1 for reverse-geocoded results,
     * the same value as SOURCE_SUG.
     */
    public static final int NO_SOURCE = -1;
    public static final int SOURCE_SUG = 1;
    public static final int SOURCE_MAP = 2;

    /**
     * Holds the last locationType other than NO_SOURCE that setStartAddress accepted, and is
     * reported as from_source. clearStartAddress resets it to 0. While it equals 3,
     * onAddressSelected ignores picks and isLocationReady returns true.
     */
    public int startSource;

    /**
     * 推荐目的地的地址信息
     */
    Address guessAddress;

    /**
     * 推荐目的地的其他信息
     */
    BtsHomeGuessPoiModel guessModel;

    /**
     * 地址上面显示的推荐信息
     */
    String guessText;
    /**
     * The bubble view is inflated lazily and then reused. hideGuessPopup nulls it only when the
     * fragment is a BtsEntrancePsgFragment, which forces a fresh inflate on the next show.
     */
    View guessView;
    TextView guessTextView;
    TextView guessExtraView;


    /**
     * Every view is looked up before any listener is attached, because the listener calls below
     * dereference these fields.
     */
    public BtsHomeTopPubHolder(final ViewGroup parentGroup) {
        super(parentGroup, R.layout.bts_home_top_pub_holder_layout);
        cityTabLayout = (LinearLayout) container.findViewById(R.id.bts_home_city_tab_layout);
        innerCityTabLayout = (RelativeLayout) container.findViewById(R.id.home_inner_city_tab_layout);
        crossCityTabLayout = (RelativeLayout) container.findViewById(R.id.home_cross_city_tab_layout);
        portStationTabLayout = (RelativeLayout) container.findViewById(R.id.home_port_station_tab_layout);

        innerCityTabText = (TextView) container.findViewById(R.id.home_inner_city_tab_text);
        crossCityTabText = (TextView) container.findViewById(R.id.home_cross_city_tab_text);
        portStationTabText = (TextView) container.findViewById(R.id.home_port_station_tab_text);
        innerCityTabIcon = (ImageView) container.findViewById(R.id.home_inner_city_tab_iv);
        crossCityTabIcon = (ImageView) container.findViewById(R.id.home_corss_city_tab_iv);
        portStationTabIcon = (ImageView) container.findViewById(R.id.home_port_station_tab_iv);
        slideLine = container.findViewById(R.id.bts_city_slide_line);
        startAddressView = (TextView) container.findViewById(R.id.btn_publish_start_address_view);
        endAddressView = (TextView) container.findViewById(R.id.btn_publish_end_address_view);


        // 设置点击监听
        innerCityTabLayout.setOnClickListener(this);
        crossCityTabLayout.setOnClickListener(this);
        portStationTabLayout.setOnClickListener(this);

        startAddressView.setOnClickListener(this);
        endAddressView.setOnClickListener(this);


        // For role type 1, the saved send-area tab becomes currentTab directly, and
        // crossCitySelected is true only when that value is 1. For other roles, the saved
        // cross-city flag maps to tab 1 or tab 0.
        if (getRoleType() == 1) {
            crossCitySelected = AppPrefs.getInstance(activity).getSendAreaTab() == 1;
            currentTab = AppPrefs.getInstance(activity).getSendAreaTab();
        } else {
            crossCitySelected = AppPrefs.getInstance(activity).isLastCrossCity();
            currentTab = crossCitySelected ? 1 : 0;
        }

        // This runs last so the subclass sees every view and the tab state. Field initializers
        // declared in the subclass have not run yet at this point, because the superclass
        // constructor is still executing.
        initSubViews();

        BtsSugHelper.refreshHotCities();
    }


    abstract void initSubViews();


    /**
     * 当前选中tab
     */
    public int currentTab;

    /**
     * 上一次选中的tab
     */
    public int lastTab;

    public static final int TAB_INNER_CITY = 1; // 同城
    public static final int TAB_CROSS_CITY = 2; // 异地
    public static final int TAB_PORT_STATION = 3; // 港口

    /**
     * 乘客、车主的标示
     */
    public abstract int getRoleType();

    /**
     * pubType 2 hides the tabs and the slide line, suppresses the bubble, and adds the city name
     * to the start text.
     */
    public boolean isPubTypeTwo() {
        return pubAreaModel != null && pubAreaModel.pubType == 2;
    }

    /**
     * 更新过期时间
     */
    public void updateGuessExpireTime() {
        // The configured period is multiplied by 1000 and added to currentTimeMillis, so the
        // config value is in seconds. With the default of 72,000 s, a dismissal at time T keeps
        // the bubble hidden until T + 72,000,000 ms, which is 20 hours.
        guessExpireTime = BtsDynamicConfig.getInstance()
                           .getValue("bts_home_guess_info_config", "guess_info_show_period", 20 * 60 * 60) * 1000
                           + System.currentTimeMillis();
    }

    /**
     * 推荐目的地气泡是否过期
     */
    public boolean isGuessExpired() {
        // The comparison is strict. While guessExpireTime is still 0, any real clock value counts
        // as expired.
        return System.currentTimeMillis() > guessExpireTime;
    }

    /**
     * 将当前推荐目的地气泡标记为“已消失”。
     * 被设置为已消失的推荐目的地气泡，如果没有过期，也不允许展示。
     * 它会影响到其他页面。
     */
    public void markGuessDismissed() {
        // The flag is static, so a dismissal applies to every holder instance in the process. The
        // popup is hidden first, then the expiry is restarted from the current time.
        guessDismissed = true;
        hideGuessPopup();
        updateGuessExpireTime();
    }

    /**
     * 判断推荐目的地气泡是否满足展示条件
     */
    public boolean shouldShowGuess() {
        // The bubble may show when it was never dismissed, or when it was dismissed but the period
        // has passed. For example, after a dismissal at T, it stays false at T + 1 h and becomes
        // true at T + 21 h. The flag itself is never cleared here.
        return isGuessExpired() || !guessDismissed;
    }

    /**
     * 满足展示条件时，先隐藏当前的推荐目的地气泡
     * @return 是否满足展示条件
     */
    public boolean tryDismissGuess() {
        // When showing is allowed, any bubble already on screen is hidden first, so the caller can
        // attach a fresh one.
        if (shouldShowGuess()) {
            hideGuessPopup();
            return true;
        }
        return false;
    }

    /**
     * 消失展示气泡内容，附带清除全局气泡View
     */
    private void hideGuessPopup() {
        // When the fragment is any other type, nothing is dismissed and the guessView reference is
        // kept.
        if (fragment != null && fragment instanceof BtsEntrancePsgFragment) {
            ((BtsEntrancePsgFragment) fragment).dismissGuide();
            if (guessView != null) {
                guessView = null;
            }
        }
    }

    @Override
    protected void bindItem(BtsBaseItemModel item) {
        // The item must be a BtsHomePubAreaModel, otherwise the cast throws. The start address is
        // resolved before the tab logic, so the tab code works with a current address.
        pubAreaModel = (BtsHomePubAreaModel) item;
        adaptStartAddress();
        // 未登录时重置tab状态
        if (LoginUtils.isLoginExpired()) {
            // An expired login resets the state to the inner-city tab and drops the bubble.
            hideGuessPopup();
            crossCitySelected = false;
            currentTab = 0;
            lastTab = 0;
        }
        if (isPubTypeTwo()) {
            slideLine.setVisibility(View.GONE);
            cityTabLayout.setVisibility(View.GONE);
        } else {
            slideLine.setVisibility(View.VISIBLE);
            cityTabLayout.setVisibility(View.VISIBLE);

            // Passing false skips both the already-selected early return and the tracking, and
            // places the slide line without animation. Tab 2 is honoured only when count is 3; any
            // other value falls back to inner-city and sets currentTab to 0.
            if (currentTab == 1) {
                selectCrossCityTab(false);
            } else if (currentTab == 2 && pubAreaModel.count == 3) {
                selectPortStationTab(false);
            } else {
                selectInnerCityTab(false);
            }
            // lastTab is synced to the selected tab, so the next user tab click animates from
            // here. The posted runnable does not update lastTab when there is no animation.
            lastTab = currentTab;

            // 获取tab icon对应url
            if (TextUtils.isEmpty(pubAreaModel.innerCityIcon)) {
                innerCityTabIcon.setVisibility(View.GONE);
            } else {
                innerCityTabIcon.setVisibility(View.VISIBLE);
                ImageLoaderFactory.getLoader(activity).load(pubAreaModel.innerCityIcon, innerCityTabIcon);
            }

            if (TextUtils.isEmpty(pubAreaModel.crossCityIcon)) {
                crossCityTabIcon.setVisibility(View.GONE);
            } else {
                crossCityTabIcon.setVisibility(View.VISIBLE);
                ImageLoaderFactory.getLoader(activity).load(pubAreaModel.crossCityIcon, crossCityTabIcon);
            }

            if (TextUtils.isEmpty(pubAreaModel.portStationIcon)) {
                portStationTabIcon.setVisibility(View.GONE);
            } else {
                portStationTabIcon.setVisibility(View.VISIBLE);
                ImageLoaderFactory.getLoader(activity).load(pubAreaModel.portStationIcon, portStationTabIcon);
            }

            // 获取tab文字
            if (!TextUtils.isEmpty(pubAreaModel.innerCityTx)) {
                // Tab labels fall back to the bundled strings when the model's text is empty.
                innerCityTabText.setText(pubAreaModel.innerCityTx);
            } else {
                innerCityTabText.setText(ResourceStrings.getString2(R.string.bts_home_tab_inner_city));
            }

            if (!TextUtils.isEmpty(pubAreaModel.crossCityTx)) {
                crossCityTabText.setText(pubAreaModel.crossCityTx);
            } else {
                crossCityTabText.setText(ResourceStrings.getString2(R.string.bts_home_tab_cross_city));
            }

            // The port tab is visible only when count is exactly 3, and only then does the port
            // text get set.
            if (pubAreaModel.count == 3) {
                if (!TextUtils.isEmpty(pubAreaModel.portStationTx)) {
                    portStationTabText.setText(pubAreaModel.portStationTx);
                } else {
                    portStationTabText.setText(ResourceStrings.getString2(R.string.bts_home_tab_port_station));
                }
                portStationTabLayout.setVisibility(View.VISIBLE);
            } else {
                portStationTabLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onAddressChanged(Address address, int module_source, int locationType) {
        // module_source 1 updates the start address, using locationType as the source, and 2
        // reports the end address. Any other value is ignored.
        if (module_source == 1) {
            setStartAddress(address, locationType);
        } else if (module_source == 2) {
            reportEndAddress(address, false);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // setHint(int) treats state as a string resource id.
        startAddressView.setHint(state);
    }

    @Override
    public boolean hasLocation() {
        // clearStartAddress empties both the text and startAddress, so both of these checks become
        // false together.
        String text = startAddressView.getText().toString();
        return !TextUtils.isEmpty(text) && isValidAddress(startAddress);
    }

    @Override
    public void onGuessPoiSelected(Address address, BtsHomeGuessPoiModel guessPoiModel) {
        // guessAddress is stored even when the model is null. In that case no show is attempted,
        // and the earlier guessModel and guessText stay in place.
        guessAddress = address;
        // 需要处理推荐目的地的提示信息
        if (guessPoiModel != null) {
            guessModel = guessPoiModel;
            guessText = guessPoiModel.guessInfo;
            showGuessView();
        }
    }

    private void clearGuess() {
        guessAddress = null;
        guessModel = null;
        guessText = null;
    }

    /**
     * Resetting startSource to 0, which is neither NO_SOURCE nor 3, lets onAddressSelected accept
     * picks again.
     */
    private void clearStartAddress() {
        startAddress = null;
        startSource = 0;
        startAddressView.setText("");
    }

    /**
     * 展示气泡
     */
    @SuppressLint("StringFormatMatches")
    private void showGuessView() {
        // The static entrance fragment must exist, because it is queried below through
        // isPublishShowing.
        if (BtsEntranceFragment.sInstance == null) {
            return;
        }
        // pubType为2时不展示推荐目的地气泡
        if (isPubTypeTwo()) {
            clearGuess();
            return;
        }
        // This hides any current bubble. If the bubble was dismissed and has not expired yet, the
        // method stops here.
        if (!tryDismissGuess()) {
            // 不满足展示条件
            return;
        }
        // The view is inflated without a parent, so the root's layout params from XML are dropped;
        // WRAP_CONTENT params are set by hand instead. The fork is tinted white only when a
        // current activity is known.
        if (guessView == null) {
            guessView = LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.bts_home_guess_destination_view, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            guessView.setLayoutParams(layoutParams);
            guessTextView = (TextView) guessView.findViewById(R.id.bts_home_guess_tv);
            guessExtraView = (TextView) guessView.findViewById(R.id.bts_home_guess_extra_info);
            forkView = (BtsForkView) guessView.findViewById(R.id.guess_forkview);
            forkContainer = (RelativeLayout) guessView.findViewById(R.id.guess_forkview_container);
            if (BtsActivityCallback.getCurrentActivity() != null) {
                forkView.setViewColor(BtsActivityCallback.getCurrentActivity().getResources().getColor(R.color.white));
            }
        }
        boolean isPublishShowing = BtsEntranceFragment.sInstance.isPublishShowing();
        // The operator ^ binds tighter than &&, so the city match is flipped by crossCitySelected.
        // With start and guess both in city 1, the inner-city tab gives true ^ false, which shows
        // the bubble, while the cross-city tab gives true ^ true, which hides it. hasLocation runs
        // first, so startAddress is non-null before getCityId is called. The port tab (currentTab
        // 2) never shows the bubble.
        if (!TextUtils.isEmpty(guessText) && hasLocation()
                // 判断推荐的end和start是否在一个城市（同异地切换、tab切换、是否有位置信息）。排除引导显示条件
                && isValidAddress(guessAddress) && (guessAddress.getCityId() == startAddress.getCityId()) ^ crossCitySelected
                && !isPublishShowing && currentTab != 2 && guessView != null) {

            guessTextView.setText(guessText);
            // 点击气泡触发
            guessView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reportEndAddress(guessAddress, true);
                    markGuessDismissed();
                    OmegaTracker.forwardEvent("beat_p_home_to_pop_ck", buildTrackParams());
                    clearGuess();
                }
            });

            // 点击fork按钮触发
            forkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 忽略此次点击选择
                    markGuessDismissed();
                    // The close path only dismisses the bubble, without setting an end address. As
                    // in the click path, tracking reads the guess data before it is cleared.
                    OmegaTracker.forwardEvent("beat_p_home_to_popclose_ck", buildTrackParams());
                    clearGuess();
                }
            });

            // 添加费用或者运力信息
            if (guessModel.guessExtraInfo != null && !TextUtils.isEmpty(guessModel.guessExtraInfo.message)) {
                // When there is no extra message, the line is hidden. Nothing in this method makes
                // it visible again.
                guessExtraView.setText(new RichInfoText(guessModel.guessExtraInfo));
            } else {
                guessExtraView.setVisibility(View.GONE);
            }

            if (fragment != null && fragment instanceof BtsEntrancePsgFragment) {
                // The bubble is anchored at the end field's window position, shifted 126 dp right
                // and 6 dp down. Any other guide is dismissed first so only this bubble is shown.
                int[] location = new int[2];
                endAddressView.getLocationInWindow(location);
                location[0] += ViewUtils2.dp2px(AppServiceProvider.getAppContext(), 126.0F);
                location[1] += ViewUtils2.dp2px(AppServiceProvider.getAppContext(), 6.0F);
                ((BtsEntrancePsgFragment) fragment).dismissGuide();
                ((BtsEntrancePsgFragment) fragment).applyCornerBackground(guessView, location);
            }
            OmegaTracker.forwardEvent("beat_p_home_to_pop_sw", buildTrackParams());
        }
    }

    private Map<String, Object> buildTrackParams() {
        Map<String, Object> params = new HashMap<>();
        // tab_op is currentTab + 1, giving values 1 to 3. driver_num is added only when the parsed
        // count is above 5, so "6" is sent and "5" is left out.
        params.put("tab_op", currentTab + 1);
        if (guessAddress != null) {
            params.put("pop_to_lng", guessAddress.getLng());
            params.put("pop_to_lat", guessAddress.getLat());
        }
        if (guessModel != null && !TextUtils.isEmpty(guessModel.estimatePrice)) {
            params.put("price", guessModel.estimatePrice);
        }
        if (guessModel != null && !TextUtils.isEmpty(guessModel.estimateDriverNum)) {
            if (ParseUtils.toInt(guessModel.estimateDriverNum) > 5) {
                params.put("driver_num", guessModel.estimateDriverNum);
            }
        }
        return params;
    }

    /**
     * The time starts at construction. It is refreshed by each setStartAddress call that carries a
     * source, even when the address itself turns out to be invalid.
     */
    long lastAddressTime = System.currentTimeMillis();

    @Override
    public long getLastUpdateTime() {
        return lastAddressTime;
    }

    @Override
    public void refreshLocation() {
        // A location refresh drops the bubble and the guess data but leaves the start address in
        // place.
        hideGuessPopup();
        clearGuess();
    }

    @Override
    public void onAddressSelected(Address address) {
        // Picks are ignored while startSource is 3. Otherwise a valid pick becomes the start
        // address with SOURCE_SUG.
        if (startSource != 3 && isValidAddress(address)) {
            setStartAddress(address, SOURCE_SUG);
        }
    }

    @Override
    public boolean isLocationReady() {
        return 3 == startSource;
    }

    @Nullable
    @Override
    public Address getCurrentAddress() {
        return startAddress;
    }

    /**
     * The source is recorded before the same-address check, so repeating the same address with a
     * new source still updates startSource but changes nothing else. For example,
     * adaptStartAddress passes NO_SOURCE, so the text and order store are updated when the address
     * differs, with no timestamp, source change or tracking. For role type 1, a notification is
     * posted before startAddress is replaced, and only while the bubble may show.
     */
    protected void setStartAddress(Address address, int locationType) {
        if (locationType != NO_SOURCE) {
            lastAddressTime = System.currentTimeMillis();
        }
        if (isValidAddress(address)) {
            LogUtils2.debug("PubVHolder onGetStartAddress -->" + getRoleType() + ";" + address.getAddress() + ";" + locationType);
            if (locationType != NO_SOURCE) {
                startSource = locationType;
            }
            if (CoordUtils.isSameAddress(startAddress, address)) {
                return;
            }
            if (getRoleType() == 1 && shouldShowGuess()) {
                // 乘客端出发地变化时发送通知
                EventBus.getDefault().post("", "bts_home_psg_update_address");
            }
            startAddress = address;
            updateStartAddressText();
            OrderStore store = FrameworkServiceCache.loadImpl(OrderStore.class);
            store.setFromAddress(address.toSdkAddress());
            if (locationType != NO_SOURCE) {
                Map<String, Object> params = new HashMap<>();
                params.put("tab_op", currentTab + 1);
                params.put("from_source", locationType);
                params.put("from_lng", address.getLng());
                params.put("from_lat", address.getLat());
                OmegaTracker.forwardEvent("beat_p_home_trip_from_sw", params);
            }
        }
    }

    private void reportEndAddress(Address address, boolean fromPopup) {
        // The end address is pushed only when it is valid and the start text is non-empty. A
        // bubble pick also shows the passenger guide at the current tab.
        if (!isValidAddress(address) || TextUtils.isEmpty(startAddressView.getText().toString())) {
            return;
        }
        OrderStore store = FrameworkServiceCache.loadImpl(OrderStore.class);
        store.setToAddress(address.toSdkAddress());
        if (fromPopup && BtsEntranceFragment.sInstance != null) {
            BtsEntranceFragment.sInstance.getPassengerFragment().showGuideAt(currentTab);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.home_inner_city_tab_layout) {
            selectInnerCityTab(true);
        } else if (id == R.id.home_cross_city_tab_layout) {
            selectCrossCityTab(true);
        } else if (id == R.id.home_port_station_tab_layout) {
            selectPortStationTab(true);
        } else if (id == R.id.btn_publish_start_address_view) {
            // 点击出发地
            if (interceptByLogin()) {
                return;
            }
            openAddressSearch(true, startAddress);
        } else if (id == R.id.btn_publish_end_address_view) {
            // 点击目的地的时候需要关闭推荐气泡
            if (Utils.isFastDoubleClick()) {
                return;
            }
            markGuessDismissed();
            // checkEndAddressReady returns true when the click must stop. It checks the start
            // address first and shows a toast, and only then checks the login.
            if (checkEndAddressReady()) {
                return;
            }
            openPublishPage();
        }
    }

    private boolean interceptByLogin() {
        if (LoginUtils.isLoginExpired()) {
            LoginUtils.goToLogin(activity);
            return true;
        }
        return false;
    }

    private boolean checkEndAddressReady() {
        // 选择目标地址要求起点必须选择
        if (!isValidAddress(startAddress)) {
            ToastHelper.showShortInfo(activity, R.string.bts_first_select_start_address);
            return true;
        } else if (LoginUtils.isLoginExpired()) {
            LoginUtils.goToLogin(activity);
            return true;
        }
        return false;
    }

    /**
     * 选中了同城tab
     */
    private void selectInnerCityTab(boolean immediately) {
        // 选中tab相同就不选中了
        if (immediately && currentTab == 0) {
            return;
        }
        // immediately doubles as a user-click flag. When true, reselecting the same tab returns
        // early, and the slide line animates and a tracking event is sent. When false, as during
        // binding, the styles are always reapplied.
        currentTab = 0;
        crossCitySelected = false;
        innerCityTabText.setSelected(true);
        crossCityTabText.setSelected(false);
        portStationTabText.setSelected(false);
        innerCityTabText.setTextColor(activity.getResources().getColor(R.color.bts_cm_fc9153));
        crossCityTabText.setTextColor(activity.getResources().getColor(R.color.bts_home_pub_tab_text_color));
        portStationTabText.setTextColor(activity.getResources().getColor(R.color.bts_home_pub_tab_text_color));
        animateSlideLine(immediately);
        if (immediately) {
            Map<String, Object> map = new HashMap<>();
            // lastTab still holds the tab that was selected before the click, because the posted
            // runnable updates lastTab only later.
            map.put("default_tab", lastTab + 1);
            map.put("current_tab", TAB_INNER_CITY);
            if (getRoleType() == 1) {
                OmegaTracker.forwardEvent("beat_p_nova_home_tab_ck", map);
            } else {
                OmegaTracker.forwardEvent("beat_d_nova_home_tab_ck", map);
            }
        }
    }

    /**
     * 选中了异地tab
     */
    private void selectCrossCityTab(boolean immediately) {
        // This method mirrors selectInnerCityTab for tab 1, and it is the only tab selector that
        // sets crossCitySelected to true.
        if (immediately && currentTab == 1) {
            return;
        }
        currentTab = 1;
        crossCitySelected = true;
        innerCityTabText.setSelected(false);
        crossCityTabText.setSelected(true);
        portStationTabText.setSelected(false);
        innerCityTabText.setTextColor(activity.getResources().getColor(R.color.bts_home_pub_tab_text_color));
        crossCityTabText.setTextColor(activity.getResources().getColor(R.color.bts_cm_fc9153));
        portStationTabText.setTextColor(activity.getResources().getColor(R.color.bts_home_pub_tab_text_color));
        animateSlideLine(immediately);

        if (immediately) {
            Map<String, Object> map = new HashMap<>();
            map.put("default_tab", lastTab + 1);
            map.put("current_tab", TAB_CROSS_CITY);
            if (getRoleType() == 1) {
                OmegaTracker.forwardEvent("beat_p_nova_home_tab_ck", map);
            } else {
                OmegaTracker.forwardEvent("beat_d_nova_home_tab_ck", map);
            }
        }
    }

    /**
     * 选中港口tab
     */
    private void selectPortStationTab(boolean immediately) {
        // Tab 2 clears crossCitySelected, so the start text and the bubble's city match behave as
        // on the inner-city tab.
        if (immediately && currentTab == 2) {
            return;
        }
        currentTab = 2;
        crossCitySelected = false;
        innerCityTabText.setSelected(false);
        crossCityTabText.setSelected(false);
        portStationTabText.setSelected(true);
        innerCityTabText.setTextColor(activity.getResources().getColor(R.color.bts_home_pub_tab_text_color));
        crossCityTabText.setTextColor(activity.getResources().getColor(R.color.bts_home_pub_tab_text_color));
        portStationTabText.setTextColor(activity.getResources().getColor(R.color.bts_cm_fc9153));
        animateSlideLine(immediately);

        if (immediately) {
            Map<String, Object> map = new HashMap<>();
            map.put("default_tab", lastTab + 1);
            map.put("current_tab", TAB_PORT_STATION);
            if (getRoleType() == 1) {
                OmegaTracker.forwardEvent("beat_p_nova_home_tab_ck", map);
            } else {
                OmegaTracker.forwardEvent("beat_d_nova_home_tab_ck", map);
            }
        }
    }

    /**
     * 搜索地址
     */
    abstract void searchAddress(boolean fromCrossCity, Address excludeAddress);

    /**
     * 打开发单页，车主、乘客处理不同
     */
    abstract void openPublishPage();

    /**
     * 打开出发地或目的地的地址搜索页
     */
    protected void openAddressSearch(boolean isFrom, Address address) {
        // The start search uses the suggestion activity with request code 1 and no fallback to
        // location. The suggestion mode is 1 unless the role type is 2.
        if (isFrom) {
            BtsSugLauncher launcher = new BtsSugLauncher()
                    .setFragment(BtsEntranceFragment.sCurrentFragment)
                    .setCrossCity(crossCitySelected)
                    .setAddressType(1)
                    .setAddress(address)
                    .setUseSugActivity(true)
                    .setFallbackToLocation(false)
                    .setRequestCode(1)
                    .setSugMode(getRoleType() != 2 ? 1 : 2)
                    .setSearchHint(BtsSugHelper.getSearchHint(getRoleType() == 1));
            launcher.launch();
            if (getRoleType() == 1) {
                Map<String, Object> map = new HashMap<>();
                map.put("tab_op", currentTab + 1);
                // from_source is added only when a location exists, alongside from_sw 1; without a
                // location, from_sw is 0.
                map.put("from_sw", hasLocation() ? 1 : 0);
                if (hasLocation()) {
                    map.put("from_source", startSource);
                }
                OmegaTracker.forwardEvent("beat_p_home_trip_from_ck", map);
            } else {
                Map<String, Object> map = new HashMap<>();
                if (hasLocation()) {
                    map.put("from_source", startSource);
                }
                // This branch derives tab_op from crossCitySelected, not from currentTab, so the
                // port tab reports 1 here.
                map.put("tab_op", crossCitySelected ? 2 : 1);
                OmegaTracker.forwardEvent("beat_d_nova_tmp_from_ck", map);
            }
        } else {
            BtsSugLauncher launcher = new BtsSugLauncher()
                    .setFragment(BtsEntranceFragment.sCurrentFragment)
                    .setCrossCity(crossCitySelected)
                    .setAddressType(2)
                    .setAddress(address)
                    .setUsePortActivity(currentTab == 2 && !PortStationUtils.isPortStation(startAddress))
                    .setSugMode(getRoleType() != 2 ? 1 : 2)
                    .setSearchHint(BtsSugHelper.getPortHint(getRoleType() == 1));

            launcher.launch();
            if (getRoleType() == 1) {
                Map<String, Object> map = new HashMap<>();
                map.put("tab_op", currentTab + 1);
                OmegaTracker.forwardEvent("beat_p_home_trip_to_ck", map);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("tab_op", currentTab + 1);
                OmegaTracker.forwardEvent("beat_d_nova_tmp_to_ck", map);
            }
        }
    }

    public void adaptStartAddress() {
        // The local variable shadows the field. An invalid stored address clears the start and
        // starts an asynchronous reverse geocode, whose result arrives with source 1. A null or
        // invalid result is ignored by setStartAddress, and with no current location the start
        // stays empty.
        Address startAddress = Address.getStartAddress();
        LogUtils2.debug("BtsHomeTopPubHolder", "adapteStartAddress:" + startAddress);
        if (!isValidAddress(startAddress)) {
            clearStartAddress();
            DIDILocation didiLocation = LocationHelper.getLocation();
            if (didiLocation != null) {
                new AddressReverser(AppServiceProvider.getAppContext())
                        .setLocation(didiLocation)
                        .setRecommend(true)
                        .setModule("HomeAbsPubVHolder")
                        .reverse(new AddressReverser.Callback() {
                            @Override
                            public void onResult(@Nullable Address address) {
                                setStartAddress(address, 1);
                            }
                        });
            }


        } else {
            // A valid stored address is applied with NO_SOURCE, so it sends no tracking event and
            // keeps the previous source.
            setStartAddress(startAddress, NO_SOURCE);
        }
    }

    protected boolean isValidAddress(Address address) {
        // A zero in either coordinate makes the address invalid; for example, lat 0 with lng 116
        // is rejected.
        return address != null && address.getLat() != 0 && address.getLng() != 0;
    }

    private void animateSlideLine(final boolean showAnim) {
        // The work is posted so tab widths and offsets are read after layout. The line is half the
        // inner tab width and centred under the selected tab. For example, an inner tab 200 px
        // wide at left 0 with the cross tab at left 200 gives a width of 100, interLeft 50 and
        // crossLeft 250.
        slideLine.post(new Runnable() {
            @Override
            public void run() {
                LogUtils2.info("adapteSlideLine Runnable -->" + (currentTab == 1) + ";showAnim -->" + showAnim);
                slideLine.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideLine.getLayoutParams();
                int innerM = innerCityTabLayout.getWidth();
                lp.width = innerM / 2;
                int interLeft = innerCityTabLayout.getLeft() + (innerM - lp.width) / 2;
                int crossLeft = crossCityTabLayout.getLeft() + (innerM - lp.width) / 2;
                if (currentTab == 1) {
                    lp.leftMargin = crossLeft;
                } else if (currentTab == 0) {
                    lp.leftMargin = interLeft;
                } else if (currentTab == 2) {
                    int portLeft = portStationTabLayout.getLeft();
                    lp.leftMargin = portLeft + (innerM - lp.width) / 2;
                }
                slideLine.setLayoutParams(lp);
                // Every tab change or bind reformats the start text, since the city prefix depends
                // on crossCitySelected, and retries the bubble.
                updateStartAddressText();

                // 尝试显示推荐目的地气泡
                showGuessView();

                if (showAnim) {
                    // The line starts diff times one tab spacing away and slides to its new margin
                    // in 300 ms. Moving from tab 0 to tab 1 with a spacing of 200 gives an offset
                    // of -200, so it slides in from the inner tab. Every branch uses the
                    // inner-to-cross spacing as the step.
                    int diff = lastTab - currentTab;
                    TranslateAnimation animation = null;
                    if (currentTab == 1) {
                        animation = new TranslateAnimation(diff * (crossLeft - interLeft), 0, 0, 0);
                    } else if (currentTab == 0) {
                        animation = new TranslateAnimation(diff * (crossLeft - interLeft), 0, 0, 0);
                    } else if (currentTab == 2) {
                        animation = new TranslateAnimation(diff * (crossLeft - interLeft), 0, 0, 0);
                    }
                    animation.setDuration(300);
                    slideLine.startAnimation(animation);
                    lastTab = currentTab;
                }
            }
        });
    }

    private boolean isCityNotInExcludeList(int cityId) {
        // The config value is a comma-separated list of city ids. A null or empty list lets every
        // city show its name.
        String ids = BtsDynamicConfig.getInstance().getValue("bts_internal_publish_config", "non_city_name_ids", "");
        List<Integer> excludeIds = ParseUtils.parseArray(ids, 0, ",");
        return excludeIds == null || excludeIds.isEmpty() ||
                !excludeIds.contains(cityId);
    }

    private void updateStartAddressText() {
        // The city name prefix is used only on the cross-city tab or with pubType 2, and only when
        // the name is non-empty and not excluded. An invalid start address leaves the text
        // untouched.
        if (isValidAddress(startAddress)) {
            String startAddressText = (crossCitySelected || isPubTypeTwo()) ?
                    // 异地或pubType为2时，城市名不在排除列表中则加上城市名
                    (!TextUtils.isEmpty(startAddress.getCityName()) && isCityNotInExcludeList(startAddress.getCityId()) ?
                            String.format(ResourceStrings.getString2(R.string.bts_passenger_publish_city_name_format),
                                    startAddress.getCityName(),
                                    startAddress.getDisplayName()) : startAddress.getDisplayName()
                    )
                    : startAddress.getDisplayName();
            startAddressView.setText(startAddressText);
        }
    }

}
