/*
 * Runs the passenger side of the publish screen. It keeps its state in the shared BtsPubPsgStore
 * singleton, shows it through psgView and tipHelper, and reacts to callbacks from the view, the
 * order-list service and EventBus. After init and onCreate2, the start address comes from the
 * store or from reverse-geocoding the current location. onDismissTimeout then asks for a price,
 * and a successful price sets priceReady and enables the order button. onUpdate checks and submits
 * the order; the result either opens the wait list or goes to PublishResultHandler, whose
 * callbacks may resubmit. Listeners registered in onCreate2/initData are released in onDestroy3,
 * which also clears store data.
 */
package com.didi.theonebts.business.order.publish.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.galrotra.common.events.EmptyEvent;
import com.didi.galrotra.common.location.AddressReverser;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.map.sug.BtsSugHelper;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.publish.R;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.util.NetUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.list.api.BtsOrderListConstants;
import com.didi.theonebts.business.list.api.BtsOrderListService;
import com.didi.theonebts.business.order.publish.PublishListenerHub;
import com.didi.theonebts.business.order.publish.api.BtsNewNoteInfo;
import com.didi.theonebts.business.order.publish.api.BtsPriceInfo;
import com.didi.theonebts.business.order.publish.api.BtsPsgCreateOrderInfo;
import com.didi.theonebts.business.order.publish.common.PsgPublishNavigator;
import com.didi.theonebts.business.order.publish.common.PublishResultHandler;
import com.didi.theonebts.business.order.publish.common.PublishTracker;
import com.didi.theonebts.business.order.publish.model.BtsOrderPrice;
import com.didi.theonebts.business.order.publish.picker.other.BtsCarpoolPickerData;
import com.didi.theonebts.business.order.publish.store.BtsPubBaseStore;
import com.didi.theonebts.business.order.publish.store.BtsPubPsgStore;
import com.didi.theonebts.business.order.publish.store.BtsPubResponseListener;
import com.didi.theonebts.business.order.publish.view.common.BtsPubStationGuideDialog;
import com.didi.theonebts.business.order.publish.view.common.BtsPubWebPopup;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 顺风车（乘客）发单管理器
 */
public class BtsPubPsgController extends PublishBaseController
        implements BtsOrderListConstants.OnOrderCreateListener, BtsOrderListConstants.OnStateChangedListener,
        PassengerPublishController.PassengerPublishListener, BtsPubStationGuideDialog.StationGuideListener {
    /**
     * View-type ids passed to psgView and received back in onAction/onFieldChanged;
     * VIEW_TYPE_EXTRA is the one that sends those callbacks to the insurance handling.
     */
    private static final int VIEW_TYPE_START = 1;
    private static final int VIEW_TYPE_END = 2;
    private static final int VIEW_TYPE_SUB = 3;
    private static final int VIEW_TYPE_EXTRA = 4;
    /**
     * Written by createArguments; init copies it into mNeedCheck.
     */
    private static final String BUNDLE_KEY_IS_POPUP = "bts_pub_psg_is_popup";
    /**
     * Order types passed to submitOrder: ACTION_COUPON comes from the cancel-order error callback
     * and ACTION_AUTO_PUBLISH from the bts_auto_publish event.
     */
    public static final int ACTION_COUPON = 5;
    public static final int ACTION_AUTO_PUBLISH = 6;
    /**
     * Price-calculation errNo values for which onPriceError shows the server's errMsg in a
     * one-button dialog.
     */
    private static final int ERR_CODE_CONFLICT = 1101600078;
    private static final int ERR_CODE_NOT_ALLOWED = 10602;
    private static final int ERR_CODE_INVALID_TIME = 10603;
    private static final int ERR_CODE_DUPLICATE = 10604;
    private static final int ERR_CODE_LIMIT = 10605;
    /**
     * Snapshot of getAddressFrom taken in init, before setDefaultAddress may change it to 23 or 4.
     * Each clearData call here passes this snapshot, not the current value.
     */
    private int orderState;
    /**
     * Result of isValidInfo at the previous fillPubArea (seeded in onCreate2), so fillPubArea can
     * tell whether it changed.
     */
    private boolean lastCrossCity;
    /**
     * Static, so it is shared by every instance. Once onUpdate sets it, nothing here resets it,
     * and the alert dialog is not offered again while the class stays loaded.
     */
    private static boolean alertShown = false;
    /**
     * Created lazily by openDynamicUrl and reused. releaseDialogs closes it and nulls it, so the
     * next error URL builds a new one.
     */
    public BtsPubWebPopup popupView;
    /**
     * True only after a successful price and until the next error or init. checkCanPublish refuses
     * to submit while it is false.
     */
    private volatile boolean priceReady = false;
    /** 是否首次算价 */
    private boolean firstCalc = true;

    /**
     * Value returned by applyActivityThemeBackground when the reserve list opens. It is restored
     * and zeroed by onStateChanged(49) or onDestroy3; 0 means there is nothing to restore.
     */
    private int originId = 0;

    private SafeClickListener submitClickListener = new SafeClickListener() {

        @Override
        public void onSafeClick(View v) {
            tipHelper.dismissTip();
        }
    };

    /**
     * Optional extension of the callback. updateTitle only sets a title when mSugCallback
     * implements this interface.
     */
    public interface TitleCallback extends SugCallback {
        void setTitleResId(int titleId);

        void setTitleResIdLater(int titleId);
    }

    public BtsPubPsgController(SugCallback callback) {
        super(callback);

    }

    /**
     * Field initializers run after super(callback) returns, so both helpers exist before init.
     * isPassenger() is a constant true here, so calling it this early is harmless.
     */
    @NonNull
    protected PassengerTipController tipHelper = new PassengerTipController(isPassenger());

    /**
     * Receives this controller as its listener, so the price, carpool and field callbacks below
     * come from this view.
     */
    @NonNull
    protected PassengerPublishController psgView = new PassengerPublishController(this);


    /**
     * Adds the popup flag to the base bundle. Example: isPopup=true makes init set mNeedCheck to
     * true, which lets onReorderReady force the picker.
     */
    @NonNull
    public static Bundle createArguments(boolean reorder, boolean crosstown, int from, int source, boolean isPopup, boolean multiMode) {
        Bundle bundle = buildArguments(reorder, crosstown, from, source, multiMode);
        bundle.putBoolean(BUNDLE_KEY_IS_POPUP, isPopup);
        return bundle;
    }

    /**
     * A null bundle sends nothing. Missing keys are reported with defaults: false, false, 0 and -1
     * for source.
     */
    public static void logCreateEvent(@Nullable Bundle arguments) {
        if (arguments != null) {
            boolean reorder = arguments.getBoolean("bts_pub_reorder_flag", false);
            boolean crossCity = arguments.getBoolean("bts_pub_crosstown_flag", false);
            int from = arguments.getInt("bts_pub_address_from", 0);
            int source = arguments.getInt("bts_pub_page_source", -1);
            OmegaTracker.Builder builder = OmegaTracker.createEventBuilder("bts_pub_psg_onCreate");
            builder.add("cross_city", crossCity)
                    .add("from", from)
                    .add("reorder", reorder)
                    .add("source", source).send();
        }
    }

    /**
     * mNeedCheck is only overwritten when arguments exist. firstCalc and priceReady are reset so a
     * reused controller shows the first-load state again and blocks publishing until a new price
     * arrives.
     */
    @Override
    public void init(FragmentActivity activity, @Nullable Bundle arguments) {
        super.init(activity, arguments);
        if (arguments != null) {
            mNeedCheck = arguments.getBoolean(BUNDLE_KEY_IS_POPUP, false);
        }
        orderState = BtsPubPsgStore.getInstance().getAddressFrom();
        firstCalc = true;
        priceReady = false;
    }

    /**
     * The first matching rule wins: a peer uid > 0 gives the o2o text; otherwise invalid info
     * gives the city text; otherwise mode 1 gives on-call and mode 2 gives station. Example: uid
     * 0, valid info, mode 2 → station text; mode 0 keeps the default.
     */
    private void updateSubmitButton() {
        int textId = R.string.bts_passenger_publish_default_button;
        if (0 < BtsPubPsgStore.getInstance().getPeerUid()) {
            textId = R.string.bts_passenger_publish_o2o_button;
        } else if (!BtsPubPsgStore.getInstance().isValidInfo()) {
            textId = R.string.bts_passenger_publish_city_button;
        } else {
            int mode = BtsPubPsgStore.getInstance().getModeType();
            if (1 == mode) {
                textId = R.string.bts_passenger_publish_on_call_button;
            } else if (2 == mode) {
                textId = R.string.bts_passenger_publish_station_button;
            }
        }
        psgView.setOrderButtonText(ResourceStrings.getString(textId));
    }

    /**
     * The start row is visible only when carpool is supported by config. The end row is hidden
     * until the first showPriceButton call. The coupon check is posted 200 ms later and shows a
     * dialog only for non-empty text.
     */
    private void refreshViews() {
        updateTitle();
        updateSubmitButton();
        psgView.setViewVisibility(VIEW_TYPE_START, BtsPubPsgStore.getInstance().isCarpoolSupportedByConfig() ? View.VISIBLE : View.GONE);
        psgView.setViewVisibility(VIEW_TYPE_END, View.GONE);

        // 如果有优惠券信息，显示对话框
        mTaskRunner.postTask(new Runnable() {

            @Override
            public void run() {
                String couponInfo = BtsPubPsgStore.getInstance().getCouponSuccessInfo();
                if (!TextUtils.isEmpty(couponInfo)) {
                    PublishResultHandler.showCouponDialog(mActivity, couponInfo,
                            R.drawable.bts_smile, null, "publish_activity_coupon_dlg");
                }
            }
        }, 200);
    }

    /**
     * Picks one of four titles from peer uid and isValidInfo. When isNotInActivity is false, the
     * title goes through setTitleResIdLater; otherwise it is posted with a 200 ms delay to
     * setTitleResId.
     */
    private void updateTitle() {
        int resId;
        if (0 < BtsPubPsgStore.getInstance().getPeerUid()) {
            resId = BtsPubPsgStore.getInstance().isValidInfo() ? R.string.bts_passenger_publish_o2o_cross_title : R.string.bts_passenger_publish_o2o_title;
        } else {
            resId = BtsPubPsgStore.getInstance().isValidInfo() ? R.string.bts_passenger_publish_cross_title : R.string.bts_passenger_publish_title;
        }
        if (mSugCallback instanceof TitleCallback) {
            final TitleCallback callback = (TitleCallback) mSugCallback;
            if (!BtsPubPsgStore.getInstance().isNotInActivity()) {
                callback.setTitleResIdLater(resId);
            } else {
                final int titleResId = resId;
                mTaskRunner.postTask(new Runnable() {

                    @Override
                    public void run() {
                        callback.setTitleResId(titleResId);
                    }
                }, 200);
            }
        }
    }

    /**
     * The listener registration here is undone in onDestroy3. On reorder, mNeedCheck is reset only
     * when no number is selected, and the location lookup runs only if the start address is unset.
     * The normal path sets default addresses before initDefaultPsgInfo.
     */
    private void initData() {
        BtsOrderListService orderListService = BtsServiceProvider.getService(BtsOrderListService.class);
        if (orderListService != null) {
            orderListService.registerStateListener(this);
            orderListService.registerCreateOrderListener(this);
        }

        // 重新编辑订单与正常进入时，初始地址的设置逻辑不同
        if (BtsPubPsgStore.getInstance().isReorder()) {
            if (BtsPubPsgStore.getInstance().getSelectedNumber() <= 0) {
                mNeedCheck = BtsPubPsgStore.getInstance().isShowNumPicker();
            }
            LogUtils2.info(getLogTag(), "@initData pass startAddress pop=" + mNeedCheck);
            if(BtsPubPsgStore.getInstance().isAddressUnset(true)){
                refreshPublish(false);
            }
        } else {
            setDefaultAddress();
            BtsPubPsgStore.getInstance().initDefaultPsgInfo(getLogTag());
            LogUtils2.info(getLogTag(), "@initData checkResult pop=" + mNeedCheck);
        }
    }

    /**
     * refreshViews runs before initData so the title and button reflect the store as it was on
     * entry. lastCrossCity is seeded after initCarpoolState. setOriginCarpool maps carpool mode 1
     * to 0 and any other mode to 1.
     */
    @Override
    public void onCreate2() {
        refreshViews();
        PublishTracker.trackEvent("beat_p_x_trip_page_sw");
        initData();
        EventBus.getDefault().register(this);
        super.onCreate2();
        PublishTracker.trackTripOrderSwitch();
        BtsPubPsgStore.getInstance().initCarpoolState(BtsPubPsgStore.getInstance().isValidInfo(), mActivity, true);
        lastCrossCity = BtsPubPsgStore.getInstance().isValidInfo();
        BtsPubPsgStore.getInstance().setOriginCarpool(1 == BtsPubPsgStore.getInstance().getCarpoolMode() ? 0 : 1);
        psgView.setCarpoolControlStatus(BtsPubPsgStore.getInstance().isShowNewPrice());
        psgView.setPriceAreaMode(BtsPubPsgStore.getInstance().getCarpoolMode());
    }


    /**
     * Mirrors onCreate2: unregisters the order-list listeners and restores the activity background
     * if the reserve list changed it. The mode type is saved before super.onDestroy3, and store
     * data is cleared with the init-time orderState afterwards.
     */
    @Override
    public void onDestroy3() {
        psgView.refreshArea();
        BtsOrderListService orderListService = BtsServiceProvider.getService(BtsOrderListService.class);
        if (orderListService != null) {
            orderListService.unregisterStateListener(this);
            orderListService.unregisterCreateOrderListener(this);
        }
        LogUtils2.info(getLogTag(), "onDestroy origin=" + originId);
        if (0 != originId) {
            ViewUtils2.setActivityBackgroundAfterAnimation(mActivity, originId);
            originId = 0;
        }
        BtsPubPsgStore.getInstance().saveModeType(mActivity);
        super.onDestroy3();
        BtsPubPsgStore.getInstance().clearData(orderState, false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Nulling popupView after close makes openDynamicUrl build a new popup next time instead of
     * reusing a closed one.
     */
    @Override
    public void releaseDialogs() {
        super.releaseDialogs();
        if (popupView != null) {
            popupView.close();
            popupView = null;
        }
        tipHelper.dismissTip();
    }

    /**
     * Formats a passenger count. Example: 3 → bts_passenger_count formatted with 3; 0 or less →
     * empty string.
     */
    @NonNull
    @Override
    protected String formatAreaValue(int viewType) {
        return 0 >= viewType ? "" : ResourceStrings.getFormattedString(R.string.bts_passenger_count, new Object[]{viewType});
    }

    /**
     * Carpool mode 1 maps to the not-carpool item and 2 to the carpool item; any other mode gives
     * an empty string.
     */
    @NonNull
    private String getCarpoolMenuText(int carpoolMode) {
        String text = "";
        if (1 == carpoolMode) {
            text = ResourceStrings.getString(R.string.bts_not_carpool_menu_item);
        } else if (2 == carpoolMode) {
            text = ResourceStrings.getString(R.string.bts_carpool_menu_item);
        }
        return text;
    }

    /**
     * Example: price 5 → hint text + "5" + the yuan string. A price of 0 or less gives an empty
     * string, so no hint appears.
     */
    @NonNull
    private String getAddPriceHint(int price) {
        return price <= 0 ? "" : String.format("%s%d%s",
                ResourceStrings.getString(R.string.bts_publish_add_price_hint),
                price, ResourceStrings.getString(R.string.bts_common_yuan));
    }

    /**
     * The hint appears only while the fee is not showing.
     */
    @NonNull
    private String getMessageAddedHint(boolean fee) {
        return fee ? "" : ResourceStrings.getString(R.string.bts_publish_message_added_hint_simple);
    }

    /**
     * Area types 7–10 (message, carpool menu, added price, pick route) are resolved from the store
     * here; every other type goes to the base class.
     */
    @NonNull
    @Override
    protected String getAreaText(int viewType) {
        String result;
        switch (viewType) {
            case 7:
                result = getMessageAddedHint(BtsPubPsgStore.getInstance().isFeeShowing());
                break;

            case 8:
                result = getCarpoolMenuText(BtsPubPsgStore.getInstance().getCarpoolMode());
                break;

            case 9:
                result = getAddPriceHint(BtsPubPsgStore.getInstance().getAddedPrice());
                break;

            case 10:
                result = BtsPubPsgStore.getInstance().getPickRouteText();
                break;

            default:
                result = super.getAreaText(viewType);
                break;
        }
        return result;
    }

    /**
     * isOn 2 with stored buy ids clears them and logs op 0. Every other case, including 2 with no
     * ids, posts opening picker 11 with delay 0, so it runs after the current action finishes, and
     * logs op 1.
     */
    private void onInsuranceChecked(int isOn) {
        if (2 == isOn && !TextUtils.isEmpty(BtsPubPsgStore.getInstance().getInsuranceBuyIds())) {
            BtsPubPsgStore.getInstance().setInsuranceBuyIds(null, true);
            OmegaTracker.Builder builder = OmegaTracker.createEventBuilder("beat_p_trip_insurance_ck");
            builder.add("op", 0).send();
        } else {
            mTaskRunner.postTask(new Runnable() {
                @Override
                public void run() {
                    mCheckHelper.showPicker(11, false);
                }
            }, 0);
            OmegaTracker.Builder builder = OmegaTracker.createEventBuilder("beat_p_trip_insurance_ck");
            builder.add("op", 1).send();
        }
    }

    /**
     * Tapping the start row with sub-action 1–4 hides the guide; other combinations leave it.
     */
    private void handleViewChange(int type, int subType) {
        if (VIEW_TYPE_START == type
                && (1 == subType
                || 2 == subType
                || 3 == subType
                || 4 == subType)) {
            psgView.hideGuide();
        }
    }

    /**
     * The guide check runs for every action. Extra-row actions go only to insurance handling and
     * never reach the base class.
     */
    @Override
    public void onAction(int viewType, int actionType, String targetData) {
        handleViewChange(viewType, actionType);
        if (VIEW_TYPE_EXTRA == viewType) {
            onInsuranceChecked(actionType);
        } else {
            super.onAction(viewType, actionType, targetData);
        }
    }

    @Keep
    @Subscriber(tag = "login")
    public void onLogin(EmptyEvent event) {
        LogUtils2.info(getLogTag(), "onLogin()");
        mTaskRunner.runTask(1);
    }

    @Keep
    @Subscriber(tag = "logout")
    public void onLogout(EmptyEvent event) {
        LogUtils2.info(getLogTag(), "onLogout()");
        mTaskRunner.runTask(1);
    }

    /**
     * Submits directly with ACTION_AUTO_PUBLISH, without the checkCanPublish and alert steps that
     * onUpdate applies.
     */
    @Keep
    @Subscriber(tag = "bts_auto_publish")
    public void onFaceSuccess(String success) {
        LogUtils2.info(getLogTag(), "onFaceSuccess()");
        submitOrder(ACTION_AUTO_PUBLISH);
    }

    /**
     * The first call reveals both address rows and shows loading whatever the network state. Later
     * calls show loading and disable the button only when the network is available, so offline the
     * current price and button stay as they are.
     */
    public void showPriceButton() {
        LogUtils2.debug(getLogTag(), "onShowPriceBtn firstCal=" + firstCalc);

        if (firstCalc) {
            psgView.setViewVisibility(VIEW_TYPE_START, View.VISIBLE);
            psgView.setViewVisibility(VIEW_TYPE_END, View.VISIBLE);
            // 按钮是loading
            psgView.setPriceAreaLoading(true);
            psgView.setOrderButtonEnabled(false);
            firstCalc = false;
        } else {
            if ((null != mActivity) && NetUtil.isAvailable(mActivity)) {
                psgView.setPriceAreaLoading(true);
                psgView.setOrderButtonEnabled(false);
            }
        }
    }

    private void onDefaultAddress(Address result) {
    }


    /**
     * The bracketed postfix is moved to a new line only when the combined text overflows by less
     * than the postfix's own width. Example: available 300, combined 340, postfix 60 → overflow
     * 40, in (0,60) → <br>. An overflow of 80 adds no break, and no overflow stays on one line.
     */
    private void setAddressWithPostfix(@Nullable View v, String name) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // 判断后缀能否与地址放在同一行
            String maskText = String.format("<font color=\"#adadad\">[%s]</font>"
                    , ResourceStrings.getString(R.string.bts_departure_guess_destination));
            float maskTextWidth = tv.getPaint().measureText(name + maskText);
            float textViewWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
            float maskWidth = tv.getPaint().measureText(maskText);
            float width = maskTextWidth - textViewWidth;

            boolean newLine = width > 0 && width < maskWidth;
            maskText = String.format("%s %s%s", name, newLine ? "<br>" : "", maskText);
            CharSequence charSequence = Html.fromHtml(maskText);
            LogUtils2.info(getLogTag(), "setAddressWithPostfix content=" + charSequence);
            tv.setText(charSequence);
        }
    }

    /**
     * A width of 0 means the view has not been laid out and nothing can be measured, so the work
     * is deferred with View.post.
     */
    public void showAddressHint(boolean start, String name) {
        final View v = psgView.findView(start ? VIEW_TYPE_START : VIEW_TYPE_END, "");
        if (v != null) {
            if (v.getWidth() != 0) {
                setAddressWithPostfix(v, name);
            } else {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        setAddressWithPostfix(v, name);
                    }
                });
            }
        }
    }

    /**
     * A null reverse-geocode result shows the load-error text and stores nothing. Otherwise the
     * address is written to both OrderStore and the passenger store.
     */
    public void onStartAddressSelected(@Nullable Address result) {

        if (null == result) {
            String name = ResourceStrings.getString(R.string.bts_passenger_start_address_load_error);
            setDisplayText(true, true, name);

        } else {
            FrameworkServiceCache.loadImpl(OrderStore.class).setFromAddress(result.toSdkAddress());
            BtsPubPsgStore.getInstance().setAddress(result, true, true);
            PublishTracker.trackTripAddress(true, 1);
            if (BtsPubPsgStore.getInstance().getAddress(false) == null && !BtsPubPsgStore.getInstance().isValidInfo()) {
                onDefaultAddress(result);
            }
        }
    }

    /**
     * Runs only with a location, and then only when called from another business or when no start
     * address exists, so a chosen start is not overwritten. mNeedCheck is cleared, so
     * onReorderReady will not force the picker.
     */
    private void locateStartAddress(@Nullable DIDILocation location, boolean fromOther) {
        if (null != location && (fromOther || null == BtsPubPsgStore.getInstance().getAddress(true))) {
            String name = ResourceStrings.getString(R.string.bts_passenger_start_address_loading);
            setDisplayText(true, true, name);
            mNeedCheck = false;

            new AddressReverser(mActivity).setLocation(location).setRecommend(true)
                    .setModule("PsgPublishFragment")
                    .reverse(new AddressReverser.Callback() {

                        @Override
                        public void onResult(@Nullable Address result) {
                            onStartAddressSelected(result);
                        }
                    });
        }
    }

    /**
     * Four cases. No start: locate it. Start but no end, coming from another business: re-locate.
     * Start and end: load price and, if addressFrom is 0, set it to 23 (other business) or 4.
     * Start only: the default-address path, except for the listed page sources.
     */
    private void setDefaultAddress() {
        Address startAddress = BtsPubPsgStore.getInstance().getAddress(true);
        Address endAddress = BtsPubPsgStore.getInstance().getAddress(false);
        if (null == startAddress) {
            refreshPublish(false);
            LogUtils2.info(getLogTag(), "@setDefaultAddress start null and end noNull");
        } else if (BtsPubPsgStore.getInstance().isFromOtherBusiness() && null == endAddress) {
            LogUtils2.info(getLogTag(), "@setDefaultAddress start noNull and end noNull fromOther");
            refreshPublish(false);
        } else if (null != endAddress) {
            LogUtils2.info(getLogTag(), "@setDefaultAddress start noNull and end noNull");
            showPriceButton();
            if (0 == BtsPubPsgStore.getInstance().getAddressFrom()) {
                if (BtsPubPsgStore.getInstance().isFromOtherBusiness()) {
                    BtsPubPsgStore.getInstance().setAddressFrom(23);
                } else {
                    BtsPubPsgStore.getInstance().setAddressFrom(4);
                }
            }
        } else {
            LogUtils2.info(getLogTag(), "@setDefaultAddress start noNull and end null");
            int source = BtsPubPsgStore.getInstance().getPageSource();
            if (source != 17 &&
                    source != 16 &&
                    source != 82 &&
                    source != 14 &&
                    !BtsPubPsgStore.getInstance().isValidInfo()) {
                onDefaultAddress(startAddress);
            }
        }
    }

    /**
     * The picker is forced only when mNeedCheck is set and the activity is alive. The fee tip
     * appears only while picker 7 is not showing.
     */
    @Override
    protected void onReorderReady() {
        if (mNeedCheck && isActivityAlive()) {
            mCheckHelper.ensurePickerShown();
        }
        if (!mCheckHelper.isPickerShowing(7)) {
            tipHelper.showFeeTip(mActivity, psgView);
        }
    }

    /**
     * Cancels any pending task 2 before updating the title.
     */
    @Override
    protected void onRefresh() {
        mTaskRunner.cancelTask(2);
        updateTitle();
    }


    /**
     * Uses the current location; fromOther lets it replace an existing start address.
     */
    @Override
    protected void refreshPublish(boolean fromOther) {
        locateStartAddress(LocationHelper.getLocation(), fromOther);
    }

    /**
     * The address event is tracked with code 3 for the start and 1 for the end. A switch event is
     * logged only when that address is now set. The button is updated because its text depends on
     * address validity.
     */
    @Override
    protected void applySug(@NonNull Address result, boolean isFrom) {
        super.applySug(result, isFrom);
        PublishTracker.trackTripAddress(isFrom, isFrom ? 3 : 1);
        if (!BtsPubPsgStore.getInstance().isAddressUnset(isFrom)) {
            PublishTracker.trackTripOrderSwitch();
        }
        updateSubmitButton();
    }

    /**
     * Handles only request code 100; other codes are ignored. An invalid or missing result is
     * logged and changes nothing. A valid one is applied as the start and clears the default tag.
     */
    @Override
    protected void onIntentResult(@NonNull Intent data, int requestCode) {
        if (100 == requestCode) {
            Address result = validateAddress((Address) data.getSerializableExtra("address_result"), "起点sug页");
            if (null == result) {
                LogUtils2.warn(getLogTag(), "起点sug页返回数据为空！！！");
            } else {
                applySug(result, true);
                onDefaultAddress(BtsPubPsgStore.getInstance().getAddress(true));
                BtsPubPsgStore.getInstance().setDefaultTag(false);
            }
        }
    }

    /**
     * Shared by order success and the reserve-list success in onStateChanged. It broadcasts the
     * state change, syncs carpool state, clears data with the init-time orderState and clears the
     * saved start address.
     */
    private void resetPublishState() {
        PublishListenerHub.getInstance().dispatchStateChange();
        BtsPubPsgStore.getInstance().syncCarpoolState(mActivity);
        BtsPubPsgStore.getInstance().clearData(orderState, true);
        BtsPubPsgStore.getInstance().clearSavedAddress(true);
    }

    /**
     * State is reset even when the result is unavailable. The list opens and the page finishes
     * only when the result is available and orderInfo is present; an unavailable result shows the
     * full error message instead.
     */
    private void onCreateOrderResult(@NonNull BtsPsgCreateOrderInfo data) {
        // 这里统一处理状态和数据
        resetPublishState();
        if (!TextUtils.isEmpty(data.successMsg)) {
            ToastHelper.showShortInfo(mActivity, data.successMsg);
        }
        if (data.isAvailable()) {
            if (null == data.orderInfo) {
                LogUtils2.error(getLogTag(), "createOrder Result Invalid!!!");
            } else {
                // 打开列表
                PsgPublishNavigator.openOrderWaitlist(mActivity, data);
                PublishListenerHub.getInstance().dispatchFinish();
            }
        } else {
            ToastHelper.showLongInfo(mActivity, data.getFullErrorMsg());
        }
    }

    /**
     * Also called from submitOrder's failure path with mActivity. Posted with delay 0 so the
     * handler runs after the response callback returns. Several callbacks resubmit with their own
     * type (2 from popup dismiss, 3 from dialog dismiss); cancel goes through submitOrderByType,
     * which respects station mode.
     */
    @Override
    public void onOrderCreated(final FragmentActivity activity, @NonNull final BtsPsgCreateOrderInfo data) {
        mTaskRunner.postTask(new Runnable() {
            @Override
            public void run() {
                PublishResultHandler.handlePublishError(
                        mActivity, data,
                        new PublishResultHandler.PublishErrorCallback() {
                            @Override
                            public void onConfirm() {
                                BtsPubPsgStore.getInstance().resetPsgInfo(true);
                            }

                            @Override
                            public void openDynamicUrl(@NonNull String url) {
                                if (null == popupView) {
                                    popupView = new BtsPubWebPopup(0, new BtsPubWebPopup.PopupCallback() {

                                        @Override
                                        public void onDismiss() {
                                            submitOrder(2);
                                        }

                                        @Override
                                        public void onClose() {
                                            PublishListenerHub.getInstance().dispatchFinish();
                                        }
                                    });
                                }
                                popupView.show(activity, url);
                            }

                            @Override
                            public void onRefresh(String orderId) {
                                PsgPublishNavigator.openCurrentOrderDetail(activity, orderId);
                                BtsPubPsgStore.getInstance().clearData(orderState, true);
                                BtsPubPsgStore.getInstance().clearSavedAddress(false);
                                PublishListenerHub.getInstance().dispatchFinish();
                            }

                            @Override
                            public void onDismiss() {
                                BtsPubPsgStore.getInstance().setPeerCheckDriverRole(false);
                                submitOrder(3);
                            }

                            @Override
                            public void onPrivateOrderShown(String specifyNum) {
                                PublishTracker.trackPassengerNum(specifyNum);
                            }

                            @Override
                            public void onCancelOrder() {
                                submitOrderByType(ACTION_COUPON);
                            }
                        });
            }
        }, 0);
    }


    /**
     * The button is disabled and loading is shown before the request, and task 1 is cancelled so
     * it cannot run while the order is pending. On success the button stays disabled while the
     * result is handled. On failure it is re-enabled, the error goes to onOrderCreated and task 1
     * runs at once.
     */
    private void submitOrder(final int type) {
        psgView.setOrderButtonEnabled(false);
        showLoading(true);
        mTaskRunner.cancelTask(1);
        BtsPubPsgStore.getInstance().createOrder(new BtsPubResponseListener<BtsPsgCreateOrderInfo>(BtsPsgCreateOrderInfo.class) {

            @Override
            protected void onFailure2(@NonNull BtsPsgCreateOrderInfo response) {
                handleFailure(response);
            }

            @Override
            protected void onSuccess2(@NonNull BtsPsgCreateOrderInfo response) {
                handleSuccess(response);
            }

            private void finishLoading(boolean enableButton) {
                showLoading(false);
                psgView.setOrderButtonEnabled(enableButton);
            }

            protected void handleSuccess(@NonNull BtsPsgCreateOrderInfo data) {
                super.onSuccess2(data);
                finishLoading(false);
                PublishTracker.trackTripOrderSwitch();
                onCreateOrderResult(data);
            }

            protected void handleFailure(@NonNull BtsPsgCreateOrderInfo data) {
                super.onFailure2(data);
                finishLoading(true);
                LogUtils2.info(getLogTag(), "@onError..." + data.errNo);
                onOrderCreated(mActivity, data);
                mTaskRunner.runTask(1);
            }
        }, type);
    }

    /**
     * Runs only with a live activity and a publishable state. The alert is offered when alertInfo
     * exists, isCounterBelow accepts the parsed timesOfShow for its alertId, and no alert was
     * shown yet. Confirm submits type 4 and cancel does nothing; without an alert, type 1 is
     * submitted.
     */
    @Override
    public void onUpdate() {
        if (isActivityAlive() && checkCanPublish()) {
            OmegaTracker.Builder builder = PublishTracker.buildOrderParams("beat_p_x_trip_call_sw", "");
            builder.send();
            int mode = BtsPubPsgStore.getInstance().getModeType();
            BtsAlertInfo alertInfo = BtsPubPsgStore.getInstance().getAlertInfo(mode);
            if (null != alertInfo
                    && BtsPubPsgStore.getInstance().isCounterBelow(ParseUtils.toInt(alertInfo.timesOfShow), alertInfo.alertId)
                    && !alertShown) {
                alertShown = true;
                BtsPubPsgStore.getInstance().increaseCounter(alertInfo.alertId);
                BtsDialogFactory.showTwoButtonDialog(mActivity,
                        alertInfo.message, alertInfo.confirmBtn, alertInfo.cancelBtn,
                        new BtsDialog.DialogActionListener() {

                            @Override
                            public void onPositive() {
                                submitOrderByType(4);
                            }

                            @Override
                            public void onNegative() {

                            }
                        }).show("bts_pub_cannot_cancel_dialog");
            } else {
                submitOrderByType(1);
            }
        }
    }

    /**
     * Non-station modes submit at once. Station mode (2) with the time unset opens the reserve
     * list instead, keeps the background id for later restoring and cancels task 1. Station mode
     * with the time set does nothing. The reserve result comes back through onStateChanged type
     * 49.
     */
    private void submitOrderByType(int type) {
        if (2 != BtsPubPsgStore.getInstance().getModeType()) {
            submitOrder(type);
        } else if (BtsPubPsgStore.getInstance().isTimeUnset()) {
            PsgPublishNavigator.openReserveList(mActivity);
            originId = ViewUtils2.applyActivityThemeBackground(mActivity);
            mTaskRunner.cancelTask(1);
        }
    }

    /**
     * Start searches use the sug activity with request code 2 and no fallback to location. End
     * searches only log an event.
     */
    @NonNull
    @Override
    protected BtsSugLauncher buildSugParam(boolean isFrom) {
        BtsSugLauncher launcher = super.buildSugParam(isFrom)
                .setCrossCity(BtsPubPsgStore.getInstance().isValidInfo())
                .setSearchHint(isFrom ? BtsSugHelper.getSearchHint(true) : BtsSugHelper.getPortHint(true));
        if (isFrom) {
            launcher.setUseSugActivity(true).setFallbackToLocation(false).setRequestCode(2);
        } else {
            PublishTracker.trackTripToIn();
        }
        return launcher;
    }

    /**
     * Without a ready price, offline shows a toast and online starts a new calculation. Either way
     * false is returned, so the user must tap again after the price arrives.
     */
    @Override
    protected boolean checkCanPublish() {
        boolean canPublish;
        if (!priceReady) {
            if (!NetUtil.isAvailable(mActivity)) {
                ToastHelper.showShortInfo(mActivity, ResourceStrings.getString(R.string.bts_common_no_net_error_tips2));
            } else {
                onDismissTimeout();
            }
            LogUtils2.info(getLogTag(), "@checkIsCanPublish, calculate not ok");
            canPublish = false;
        } else {
            canPublish = super.checkCanPublish();
        }
        return canPublish;
    }

    /**
     * Works only while the store's time is unset. Example: lastCrossCity false and now valid →
     * reset with false, then carpool is re-initialised because validity changed. lastCrossCity is
     * updated last, so every comparison above uses the previous value.
     */
    @Override
    protected void fillPubArea(boolean needWait) {
        if (BtsPubBaseStore.getInstance(isPassenger()).isTimeUnset()) {
            boolean validInfo = BtsPubPsgStore.getInstance().isValidInfo();
            if (lastCrossCity || validInfo) {
                BtsPubPsgStore.getInstance().releaseModel();
                BtsPubPsgStore.getInstance().resetPsgInfo(lastCrossCity == validInfo);
                tipHelper.dismissIfShowing(5);
            }
            if (!BtsPubPsgStore.getInstance().isCarpoolOn()) {
                BtsPubPsgStore.getInstance().setVehicleNumber(null);
            }
            super.fillPubArea(needWait);
            mCheckHelper.loadPickerItems();
            if (lastCrossCity != validInfo || BtsPubPsgStore.getInstance().isCarpoolAllowed(lastCrossCity && validInfo)) {
                tipHelper.dismissIfShowing(3);
                BtsPubPsgStore.getInstance().initCarpoolState(validInfo, mActivity, needWait);
            }
            lastCrossCity = validInfo;
        }
    }

    /**
     * Constant true; it selects the passenger tip helper and store in the base class.
     */
    @Override
    public boolean isPassenger() {
        return true;
    }

    @Override
    @NonNull
    public PubAreaController getPubArea() {
        return psgView;
    }


    /**
     * Sets the carpool mode and logs it. The server-side record is sent only for user clicks.
     */
    private void applyPickerOption(int type, boolean isClick) {
        BtsPubPsgStore.getInstance().setCarpoolMode(type, true);
        PublishTracker.trackCarpoolOp(type);
        if (isClick) {
            BtsPubPsgStore.getInstance().sendCarpoolRecord(mActivity, BtsPubPsgStore.getInstance().isValidInfo());
        }
    }


    /**
     * Applies only in the old price UI; with the new price UI the change is ignored here.
     */
    @Override
    public void onPriceChanged(int tripMode, boolean isCarpool) {
        if (!BtsPubPsgStore.getInstance().isShowNewPrice()) {
            applyPickerOption(tripMode, isCarpool);
        }
    }

    /**
     * The button text depends on the mode type, so it is refreshed after storing the new mode.
     */
    @Override
    public void onPriceToggled(int modeType, boolean needSubmit) {
        BtsPubPsgStore.getInstance().setModeType(modeType);
        PublishTracker.trackNovaTripMode(modeType);
        updateSubmitButton();
    }

    /**
     * The station guide dialog opens when the carpool flag is unset and the mode is not station.
     * Its answers come back through onStepFinished and onSubmit. A null station removes tip 1.
     */
    @Override
    public void onPriceNoteUpdate(@Nullable BtsNewNoteInfo station, View anchor) {
        boolean validInfo = BtsPubPsgStore.getInstance().isPubFlagSet();
        if (!BtsPubPsgStore.getInstance().isCarpoolFlagSet(mActivity, validInfo) && 2 != BtsPubPsgStore.getInstance().getModeType()) {
            new BtsPubStationGuideDialog(mActivity, validInfo, this).show();
        }
        if (null == station) {
            tipHelper.dismissIfShowing(1);
        } else {
            tipHelper.showStationNote(mActivity, anchor, station);
        }
    }

    @Override
    public void onPriceIdChanged(String newPriceId) {
        BtsPubPsgStore.getInstance().recordAddressUsage(mActivity, newPriceId);
    }

    @Override
    public void onEventTracked(String polylinesId) {
        PublishTracker.trackAreaIds(polylinesId);
    }

    /**
     * Choosing item 2 while carpoolStatus is 1, or item 1 while it is 2, only shows manualToast
     * (if any) and keeps the mode. Any other case, including null info, applies the choice and
     * recalculates the price.
     */
    @Override
    public void onCarpoolSwitched(int itemId) {
        psgView.hideGuide();
        BtsCarpoolPickerData.CarpoolControlInfo info = BtsPubPsgStore.getInstance().getCarpoolControlInfo();
        if (null != info && 2 == itemId && 1 == info.carpoolStatus) {
            if (!TextUtils.isEmpty(info.manualToast)) {
                ToastHelper.showShortInfo(mActivity, info.manualToast);
            }
        } else if (null != info && 1 == itemId && 2 == info.carpoolStatus) {
            if (!TextUtils.isEmpty(info.manualToast)) {
                ToastHelper.showShortInfo(mActivity, info.manualToast);
            }
        } else {
            applyPickerOption(itemId, true);
            onDismissTimeout();
        }
    }

    @Override
    public void onOrderCreateFailed(String routeIds) {
        BtsPubPsgStore.getInstance().setInviteRouteIds(routeIds);
    }


    /**
     * Only type 49 is handled here; on failure task 1 runs again.
     */
    @Override
    public void onStateChanged(boolean success, int type) {
        if (49 == type) {
            ViewUtils2.setActivityBackgroundAfterAnimation(mActivity, originId);
            originId = 0;
            if (success) {
                resetPublishState();
                PublishListenerHub.getInstance().dispatchFinish();
            } else {
                mTaskRunner.runTask(1);
            }

        }
    }

    /**
     * Each price result reads its note shown-count from the store's cache for its price id. The
     * old UI just sets the list. The new UI also sets the carpool text and shows the count tip
     * with guideMaxShowTimes, or 0 when there is no area info.
     */
    private void onPriceLoaded(@NonNull BtsOrderPrice order) {
        if (null != order.mNewPrices) {
            for (BtsPriceInfo.BtsPriceResult info : order.mNewPrices) {
                info.updateNoteShownTimes(new BtsPriceInfo.ShownTimesResolver() {

                    @Override
                    public int resolveShownTimes(String newPriceId) {
                        return BtsPubPsgStore.getInstance().getCachedCount(mActivity, newPriceId);
                    }
                });
            }
        }
        if (BtsPubPsgStore.getInstance().isSetupComplete()) {
            psgView.resetScroll();
        }

        if (!BtsPubPsgStore.getInstance().isShowNewPrice()) {
            psgView.setPriceList(order.mNewPrices, BtsPubPsgStore.getInstance().getPriceType());
        } else {
            int showTimes = 0;
            BtsPriceInfo.CarpoolAreaInfo areaInfo = order.mCarpoolAreaInfo;
            if (null != areaInfo) {
                psgView.setPriceAreaText(areaInfo.carpoolDesc);
                showTimes = areaInfo.guideMaxShowTimes;
            }
            psgView.setPriceList(order.mNewPrices, BtsPubPsgStore.getInstance().getPriceType());
            tipHelper.setBlockedTip(4);
            tipHelper.showCountTip(mActivity, psgView, showTimes);
        }
    }

    /**
     * Ignored once the activity is gone. interval is in seconds: 30 schedules task 1 after 30000
     * ms, and 0 or less schedules nothing. Missing safe info clears the insurance ids and tip 5.
     */
    private void onPriceSuccess(@NonNull BtsOrderPrice order) {
        if (isActivityAlive()) {
            priceReady = true;
            if (0 < order.interval) {
                mTaskRunner.scheduleTask(1, order.interval * 1000);
            }
            psgView.setOrderButtonEnabled(true);
            psgView.setInsuranceInfo(order.mBtsPubSafeInfo);
            psgView.setRemindInfo(order.remindTip);

            onPriceLoaded(order);
            tipHelper.showPriceBubble(order, mActivity, psgView);
            setReorderTime(order);

            if (null == order.mBtsPubSafeInfo) {
                BtsPubPsgStore.getInstance().setInsuranceBuyIds(null, false);
                tipHelper.dismissIfShowing(5);
            }

            // A picker that shows already (the cross-city start time, still loading) gets the answer's times.
            mCheckHelper.refreshPickers();
            mCheckHelper.ensurePickerShown();
            if (!mCheckHelper.isPickerShowing(7)) {
                tipHelper.showFeeTip(mActivity, psgView);
            }
            PublishTracker.trackPrice(order.getReportPrice());
        }
    }

    /**
     * errNo -1 retries through task 1 after 3000 ms; the listed codes show a dialog, and other
     * codes show nothing. The button is re-enabled, but checkCanPublish still blocks because
     * priceReady is false. Tapping the price area starts a new calculation.
     */
    private void onPriceError(@NonNull BtsOrderPrice order) {
        priceReady = false;
        if (-1 == order.errNo) {
            // 稍后重新算价
            mTaskRunner.scheduleTask(1, 3000L);
        } else if (ERR_CODE_NOT_ALLOWED == order.errNo || ERR_CODE_CONFLICT == order.errNo
                || ERR_CODE_INVALID_TIME == order.errNo || ERR_CODE_DUPLICATE == order.errNo
                || ERR_CODE_LIMIT == order.errNo) {
            BtsDialogFactory.showOneButtonDialog(mActivity, order.errMsg,
                    ResourceStrings.getString(R.string.bts_common_dlg_i_got_it), null).show((String) null);
        }
        BtsPubPsgStore.getInstance().clearOptionList();
        mCheckHelper.ensurePickerShown();
        psgView.setOrderButtonEnabled(true);
        psgView.setPriceAreaClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDismissTimeout();
            }
        });

    }

    /**
     * Does nothing unless the time is unset. Task 1 is cancelled before the request so a scheduled
     * refresh does not overlap it. The result goes to onPriceSuccess or onPriceError.
     */
    @Override
    public void onDismissTimeout() {
        if (BtsPubPsgStore.getInstance().isTimeUnset()) {
            showPriceButton();
            mTaskRunner.cancelTask(1);
            BtsPubPsgStore.getInstance().calculateCost(
                    new BtsPubResponseListener<BtsOrderPrice>(BtsOrderPrice.class) {

                        @Override
                        protected void onFailure2(@NonNull BtsOrderPrice response) {
                            handleFailure(response);
                        }

                        @Override
                        protected void onSuccess2(@NonNull BtsOrderPrice response) {
                            handleSuccess(response);
                        }

                        protected void handleSuccess(@NonNull BtsOrderPrice order) {
                            super.onSuccess2(order);
                            onPriceSuccess(order);
                        }

                        protected void handleFailure(@NonNull BtsOrderPrice order) {
                            super.onFailure2(order);
                            onPriceError(order);
                        }
                    });
        }
    }

    @Override
    public void onStepFinished(int type) {
        PublishTracker.trackNovaEducation(type);
    }

    @Override
    public void onSubmit(boolean isChecked) {
        BtsPubPsgStore.getInstance().saveCarpoolFlag(mActivity, isChecked);
    }

    /**
     * With the new price UI, type 8 only refreshes the price area mode. Extra-row changes refresh
     * the insurance selection and recalculate when needSubmit is set. Otherwise type 3 with a
     * valid price and non-null buy ids shows the insurance tip before the base class handles the
     * change.
     */
    @Override
    public void onFieldChanged(int viewType, int type, String tip, boolean needSubmit) {
        if (BtsPubPsgStore.getInstance().isShowNewPrice() && 8 == type) {
            psgView.setPriceAreaMode(BtsPubPsgStore.getInstance().getCarpoolMode());
        } else if (viewType == VIEW_TYPE_EXTRA) {
            String buyIds = BtsPubPsgStore.getInstance().getInsuranceBuyIds();
            // The string is only built in debug builds, so release builds skip the concatenation.
            if (FwEnvironment.DEBUG) {
                LogUtils2.debug(ReusableStringBuilder.getInstance()
                        .append("@onInfoChanged, viewType=4, key =").append(tip)
                        .append(", check=").append(needSubmit).append(", insurance=").append(buyIds)
                        .toString());
            }
            psgView.setInsuranceSelectState(buyIds);
            if (needSubmit) {
                onDismissTimeout();
            }
        } else {
            if (3 == type && BtsPubPsgStore.getInstance().isPriceValid() && BtsPubPsgStore.getInstance().getInsuranceBuyIds() != null) {
                tipHelper.showInsuranceTip(mActivity, psgView);
            }
            super.onFieldChanged(viewType, type, tip, needSubmit);
        }
    }
}
