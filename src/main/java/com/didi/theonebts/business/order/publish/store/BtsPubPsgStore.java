/*
 * Keeps the passenger's publish state in two inherited objects, a BtsPubPsgInfo for what the user
 * chose and a BtsPubPriceState for what the server returned, and lets the page read and change it.
 * Setters write into the info and then report a code pair to the inherited listener so the page
 * can refresh. The picker builders copy values out of both objects into the models the pickers
 * open with. Price calculation and order creation send RPCs whose callbacks are ignored once a
 * newer request of the same kind has started, and a submit state blocks a second order while one
 * is in flight; clearData resets these guards.
 */
package com.didi.theonebts.business.order.publish.store;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.h5.H5Utils;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.publish.R;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.business.order.publish.api.BtsPsgCreateOrderInfo;
import com.didi.theonebts.business.order.publish.api.picker.BtsPassengerNumInfo;
import com.didi.theonebts.business.order.publish.api.picker.BtsTimePickerApiInfo;
import com.didi.theonebts.business.order.publish.api.picker.PsgNumPickerModel;
import com.didi.theonebts.business.order.publish.api.picker.TimePickerModel;
import com.didi.theonebts.business.order.publish.common.PublishConfig;
import com.didi.theonebts.business.order.publish.common.PublishTracker;
import com.didi.theonebts.business.order.publish.model.BtsFlightCheckResult;
import com.didi.theonebts.business.order.publish.model.BtsLoopResp;
import com.didi.theonebts.business.order.publish.model.BtsOrderPrice;
import com.didi.theonebts.business.order.publish.model.BtsPubBaseInfo;
import com.didi.theonebts.business.order.publish.model.BtsPubPickerBase;
import com.didi.theonebts.business.order.publish.model.BtsPubPriceState;
import com.didi.theonebts.business.order.publish.model.BtsPubPsgInfo;
import com.didi.theonebts.business.order.publish.model.BtsRawNumberInfo;
import com.didi.theonebts.business.order.publish.model.PassengerStatus;
import com.didi.theonebts.business.order.publish.model.PublishAddressInfo;
import com.didi.theonebts.business.order.publish.picker.other.BtsCarpoolPickerData;
import com.didi.theonebts.business.order.publish.picker.other.BtsInsurancePickerData;
import com.didi.theonebts.business.order.publish.picker.other.BtsMessagePickerData;
import com.didi.theonebts.business.order.publish.picker.other.ThankTipsPickerData;
import com.didi.theonebts.business.order.publish.picker.other.VehicleNumEditPickerData;
import com.didi.theonebts.business.order.publish.request.BtsCalculateCostRequest;
import com.didi.theonebts.business.order.publish.request.BtsCheckFlightNumRequest;
import com.didi.theonebts.business.order.publish.request.BtsCreateOrderRequest;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BtsPubPsgStore extends BtsPubBaseStore {
    /**
     * Counts calculateCost calls; a response is used only while this value is still its own
     * sequence plus one, so responses of superseded calls are ignored.
     */
    private AtomicInteger priceSeq;

    /**
     * Same role as priceSeq, but for createOrder calls.
     */
    private AtomicInteger orderSeq;
    /**
     * Zero while no order is being submitted; otherwise the reqId of the submission in flight.
     * createOrder refuses new submissions while it is positive, and the response handler of the
     * current request sets it back to zero.
     */
    private int submitState;
    /**
     * Request ids since the last accepted submission: first the accepted one, then each rejected
     * repeat. It is used only to build the repeat-submission tracking string.
     */
    private ArrayList<Integer> orderRequestIds;

    /**
     * Builds both state objects directly and starts both sequences at zero; the capacity of 3 is
     * only an initial sizing hint for the id list.
     */
    BtsPubPsgStore() {
        baseInfo = new BtsPubPsgInfo();
        model = new BtsPubPriceState();
        priceSeq = new AtomicInteger(0);
        orderSeq = new AtomicInteger(0);
        orderRequestIds = new ArrayList<Integer>(3);
    }

    @NonNull
    public static BtsPubPsgStore getInstance() {
        // Narrows the base singleton to this type; the cast throws if the base hands back another
        // store type.
        return (BtsPubPsgStore) getInstance(true);
    }

    @NonNull
    @Override
    protected BtsPubBaseInfo createBaseInfo() {
        return new BtsPubPsgInfo();
    }

    @NonNull
    @Override
    protected BtsPubPickerBase createModel() {
        return createDefaultModel();
    }

    @NonNull
    protected BtsPubPriceState createDefaultModel() {
        return new BtsPubPriceState();
    }

    @NonNull
    public BtsPubPsgInfo getPsgInfo() {
        return requirePsgInfo();
    }

    @NonNull
    private BtsPubPsgInfo requirePsgInfo() {
        // Re-creates the info through the base getBaseInfo when it has been nulled. The cast
        // requires the stored object to be a BtsPubPsgInfo, which is what the constructor and
        // createBaseInfo produce.
        if (baseInfo == null) {
            baseInfo = getBaseInfo();
        }
        return (BtsPubPsgInfo) baseInfo;
    }

    @NonNull
    private BtsPubPriceState requirePubModel() {
        // Same lazy refill as requirePsgInfo, but for the price model; the model must be a
        // BtsPubPriceState for the cast to hold.
        if (model == null) {
            model = getModel();
        }
        return (BtsPubPriceState) model;
    }

    @Override
    protected String getPageName() {
        return "";
    }

    @Nullable
    public BtsPassengerNumInfo getPassengerNumInfo() {
        return requirePubModel().numberInfo;
    }

    @Nullable
    public BtsAlertInfo getAlertInfo(int index) {
        // Returns null when the list is missing or empty; otherwise index must lie within the
        // list, because get is called without a bounds check.
        return requirePubModel().alertInfos != null && requirePubModel().alertInfos.size() > 0 ? requirePubModel().alertInfos.get(index) : null;
    }

    @Override
    public void clearData(int mode, boolean hardClear) {
        super.clearData(mode, hardClear);
        submitState = 0;
        orderRequestIds.clear();
        priceSeq.set(0);
        orderSeq.set(0);
    }

    @Nullable
    public BtsMessagePickerData.BtsExtraInfo getExtraInfo() {
        return requirePubModel().extraInfo;
    }

    public int getCarpoolMode() {
        return requirePsgInfo().mCarpool;
    }

    public int getCarpoolFee() {
        return requirePsgInfo().getCarpoolMode(false);
    }

    public void resetCarpoolTip(Context ctx) {
        BtsPubPrefs.getInstance(ctx).setCarpoolInfoSelected(true);
    }

    public void setExtraForceShown(boolean isExtraForceShown) {
        requirePsgInfo().mIsExtraForceShown = isExtraForceShown;
    }

    public void setOriginCarpool(int carpool) {
        requirePsgInfo().mOriginCarpool = carpool;
    }

    public int getOriginCarpool() {
        return requirePsgInfo().mOriginCarpool;
    }

    public boolean isShowNewPrice() {
        return getPsgInfo().isShowNewPrice;
    }

    public boolean isCarpoolEnabled(Context ctx) {
        return BtsPubPrefs.getInstance(ctx).isPubPriceGuideNeedShow();
    }

    public void setCarpoolFlag(Context ctx) {
        BtsPubPrefs.getInstance(ctx).setPubPriceGuideNeedShow(true);
    }

    public int getCarpoolFlag(Context ctx) {
        return BtsPubPrefs.getInstance(ctx).getPubPriceGuideShownTimes();
    }

    public void saveCarpoolCache(Context ctx, int times) {
        BtsPubPrefs.getInstance(ctx).setPubPriceGuideShownTimes(times);
    }

    /**
     * Stores the three message strings and marks the message as user-entered, which turns the
     * is_init flag in createMessagePickerData from 1 to 0. It then reports code pair 1/7 with
     * notify set.
     */
    public void setExtraInfo(String extraInfo, String extraFee, String customExtra) {
        BtsPubPsgInfo info = getPsgInfo();
        info.mExtraInfo = extraInfo;
        info.mCustomExtraInfo = customExtra;
        info.mFeeInfo = extraFee;
        info.hasInputExtraInfo = true;
        if (listener != null) {
            listener.onFieldChanged(1, 7,
                    "", true);
        }
    }

    public void setForcePopAddedPrice(boolean forcePopAddedPrice) {
        requirePsgInfo().hasForcePopAddedPrice = forcePopAddedPrice;
    }

    public long getPeerUid() {
        return requirePsgInfo().peerUid;
    }

    public boolean isPageFromSpecial() {
        // True only for the four listed pageSource values; any other source, zero included, counts
        // as not special.
        int sourcePage = requirePsgInfo().pageSource;
        return (17 == sourcePage ||
                16 == sourcePage ||
                82 == sourcePage ||
                14 == sourcePage);
    }

    public boolean isNotInActivity() {
        return !requirePsgInfo().isInActivity;
    }

    public boolean canShowCarpool(Context context, boolean checkSelect) {
        // All three info checks must pass. After that the view shows while no carpool choice has
        // been stored in prefs, or, once one has, only when checkSelect is set and mCarpool is
        // still 0.
        BtsPubPsgInfo info = getPsgInfo();
        return info.isShowCarpoolView
                && info.isCrossTown()
                && !info.isFromNormalToSpecial()
                && (!BtsPubPrefs.getInstance(context).isCarpoolInfoSelected()
                || (checkSelect && info.mCarpool == 0));
    }

    public boolean isCarpoolSupported(boolean isFromThanksTotal) {
        // Answers false for either argument.
        return false;
    }

    public boolean shouldPopAddedPrice() {
        // Pops only when the server model asks for it, it has not already been forced once, and no
        // added price above zero is set; for example an mAddedPrice of 5 suppresses the pop.
        BtsPubPsgInfo info = getPsgInfo();
        return requirePubModel().increaseForce && !info.hasForcePopAddedPrice && info.mAddedPrice <= 0;
    }

    public boolean isCarpoolAllowed(boolean changed) {
        return getPsgInfo().isInfoChanged(changed);
    }

    public boolean isPriceValid() {
        return getPsgInfo().isNumberChanged();
    }

    /**
     * Time stamps and insurance ids are always cleared, without asking the page to refresh. The
     * passenger count, its per-type detail and the pregnant flag are kept when coming from another
     * business; otherwise they are cleared too. Cross-town trips then drop the time tag to -1,
     * while other trips turn off the station and on-call prices and set the driver flag back to
     * true.
     */
    public void resetPsgInfo(boolean fromOtherBusiness) {
        setTimeStamps(0, 0, false);
        setInsuranceBuyIds(null, false);

        if (!fromOtherBusiness) {
            BtsPubPsgInfo info = getPsgInfo();
            setSelectedNumber(info, 0, false);
            info.selectedNumberInfo = null;
            info.hasPregnant = false;

            if (info.isCrossTown()) {
                info.timeTagIndex = -1;
            } else {
                info.mShowStationPrice = false;
                info.mShowOnCallPrice = false;
                info.mIsHaveDriver = true;
            }

        }
    }

    public synchronized void setCarpoolMode(int carpoolMode, boolean needNotify) {
        // Under the new price display a mode of 0 is stored as 2, so setCarpoolMode(0, true)
        // leaves mCarpool at 2; any other value is stored unchanged. The write and setModeType's
        // both go through this instance's lock.
        int newCarpool = isShowNewPrice() && (carpoolMode == 0) ? 2 : carpoolMode;
        requirePsgInfo().mCarpool = newCarpool;
        if (listener != null) {
            listener.onFieldChanged(1, 8, "", needNotify);
        }
    }

    public boolean isCarpoolOn() {
        return requirePsgInfo().isFromAddressTypeOne();
    }

    @NonNull
    public String getVehicleNumber() {
        String number = requirePsgInfo().vehicleNumber;
        // Maps null and empty alike to an empty string, so callers never receive null.
        return TextUtils.isEmpty(number) ? "" : number;
    }

    public void setVehicleNumber(String vehicleNumber) {
        requirePsgInfo().vehicleNumber = vehicleNumber;

        if (listener != null) {
            listener.onFieldChanged(1, 10,
                    "", true);
        }
    }

    public boolean shouldShowStationTips() {
        BtsPubPsgInfo info = requirePsgInfo();
        // Never true once markStationTipsShown has set the flag. Before that, mode type 2 also
        // needs both the extra area and the fee tips on screen, while any other mode type is
        // enough on its own.
        return !markStationTipsShownCheck() && (2 != info.mModeType || (info.isShowingExtra && info.isShowingFeeTips));
    }


    public boolean isFeeShowing() {
        return requirePsgInfo().hasNoExtraInfo();
    }

    public void setAddedPrice(int addedPrice) {
        requirePsgInfo().mAddedPrice = addedPrice;
        if (listener != null) {
            listener.onFieldChanged(1, 9, "", true);
        }
    }

    public void setInsuranceBuyIds(String insuranceBuyIds, boolean needNotify) {
        // Stores the ids as given, null included, and reports code pair 4/1; needNotify is passed
        // straight to the listener.
        getPsgInfo().insuranceBuyIds = insuranceBuyIds;

        if (listener != null) {
            listener.onFieldChanged(4, 1, "", needNotify);
        }
    }

    @Nullable
    public String getInsuranceBuyIds() {
        return getPsgInfo().insuranceBuyIds;
    }

    @Nullable
    public String getInsuranceTips() {
        BtsInsurancePickerData.BtsPubSafeInfo data = requirePubModel().safeInfo;
        return null != data ? data.tips : null;
    }

    public int getCachedCount(Context context, String type) {
        return BtsPubPrefs.getInstance(context).getNoteInfo(type);
    }

    public int getAddedPrice() {
        return requirePsgInfo().mAddedPrice;
    }

    /** 选择器关闭或感谢费变化后，通知页面刷新发布区 */
    public void notifyDataChanged(boolean nextAuto) {
        if (listener != null) {
            listener.onFieldChanged(1, 0, "", nextAuto);
        }
    }

    public void setShowingExtra(boolean isShowing) {
        requirePsgInfo().isShowingExtra = isShowing;
    }

    public void setShowingFeeTips(boolean isShowing) {
        requirePsgInfo().isShowingFeeTips = isShowing;
    }

    public int getModeType() {
        return requirePsgInfo().mModeType;
    }

    public synchronized void setModeType(int modelType) {
        requirePsgInfo().mModeType = modelType;
    }

    public boolean isPubFlagSet() {
        return requirePubModel().isPlanA;
    }

    @Nullable
    public String getOldOid() {
        return requirePsgInfo().oldOid;
    }

    @Nullable
    public String getCancelOid() {
        return requirePsgInfo().cancelOid;
    }

    public void markStationTipsShown() {
        requirePsgInfo().hasShownStationTips = true;
    }

    public boolean markStationTipsShownCheck() {
        return requirePsgInfo().hasShownStationTips;
    }

    public void markThankTipShown() {
        requirePsgInfo().hasShownThankTip = true;
    }

    public boolean hasShownThankTip() {
        return requirePsgInfo().hasShownThankTip;
    }

    public boolean hasShownHighSpeedTip() {
        return requirePsgInfo().hasShownHighSpeedFeedTip;
    }

    public void markHighSpeedTipShown() {
        requirePsgInfo().hasShownHighSpeedFeedTip = true;
    }

    public void setPsgNumber(int passengerNumber) {
        int max = PublishConfig.getMaxPassengerNumber();
        // The clamp applies only when the configured maximum is positive: with max 4 a request for
        // 6 stores 4, while with max 0 or less the number is stored as given. Notification is on
        // in both branches.
        if (passengerNumber > max && max > 0) {
            // 需要防止编辑数量过多的造成的，服务器返回错误，大于最大数的时候，不允许超过服务器的最大数量
            setSelectedNumber(getBaseInfo(), max, true);
        } else {
            setSelectedNumber(getBaseInfo(), passengerNumber, true);
        }

    }

    public void setSelectedNumberInfo(SparseIntArray selectedNumberInfo) {
        requirePsgInfo().selectedNumberInfo = selectedNumberInfo;
    }

    public void setHasPregnant(boolean hasPregnant) {
        requirePsgInfo().hasPregnant = hasPregnant;
    }

    public boolean isShowNumPicker() {
        return requirePsgInfo().showNumPicker;
    }

    @Override
    public boolean isDriver() {
        // Answers with the info's showTimePicker flag, which applyOrderInfo fills from the order's
        // isPregnant field.
        return requirePsgInfo().showTimePicker;
    }

    @NonNull
    @Override
    public PsgNumPickerModel createSeatPickerParams() {
        // Two layouts. With the detailed picker enabled, the counts come from the server number
        // info, and the configured maximum is used when that info is missing. Otherwise a plain
        // number list is built up to the configured maximum, or up to 4 when that maximum is zero
        // or less.
        PsgNumPickerModel data = new PsgNumPickerModel();
        BtsPubPsgInfo info = requirePsgInfo();
        data.title = ResourceStrings.getString2(R.string.bts_passenger_number_title);
        data.subtitle = ResourceStrings.getString2(R.string.bts_common_dlg_cancel);
        if (PublishConfig.isDetailedPeopleNumberPickerShown()) {
            data.enabled = true;
            data.footer = ResourceStrings.getString2(R.string.confirm);
            data.selectedNumbers = info.selectedNumberInfo;
            data.pregnant = info.hasPregnant;
            BtsPassengerNumInfo numInfo = requirePubModel().numberInfo;
            if (numInfo != null) {
                data.numberItems = numInfo.numbersDetail;
                data.totalNumber = numInfo.maxNumber;
                data.tips = numInfo.maxNumAlert;
                // A hint is set only for a sub-title with a non-empty message; otherwise the model
                // keeps no hint.
                if (numInfo.subTitle != null && !TextUtils.isEmpty(numInfo.subTitle.message)) {
                    data.hint = new RichInfoText(numInfo.subTitle);
                }
            } else {
                LogUtils2.warn(getPageName(), "use default max num");
                data.totalNumber = PublishConfig.getMaxPassengerNumber();
            }
        } else {
            data.minNumber = R.string.bts_passenger_count;
            data.title = ResourceStrings.getString2(R.string.bts_passenger_number_title);
            int max = PublishConfig.getMaxPassengerNumber();
            data = buildNumberPicker(data, max <= 0 ? 4 : max);
        }
        return data;
    }

    @Override
    public void setSetupTimeFromLoop(@NonNull BtsLoopResp orderPrice, long defaultTime) {
        if (getPsgInfo().isShowTimeRange) {
            BtsOrderPrice price = (BtsOrderPrice) orderPrice;
            // With a time range shown, orderPrice must really be a BtsOrderPrice or the cast
            // throws. The end is the start plus the server interval in minutes, and the L suffixes
            // keep the product in long arithmetic; an interval of 30 adds 1,800,000 ms.
            long endTime = defaultTime + price.dateRange.endSelectTimeInterval * 60L * 1000L;
            setTimeStamps(defaultTime, endTime, true);
        } else {
            super.setSetupTimeFromLoop(orderPrice, defaultTime);
        }
    }

    public void setPeerCheckDriverRole(boolean checkDriverRole) {
        requirePsgInfo().peerCheckDriverRole = checkDriverRole;
    }

    @Nullable
    public BtsTimePickerApiInfo.BtsRangeLimitInfo getRangeLimit() {
        // Requires the model's timePickerInfo to be set, since it is read without a null check;
        // getTimePrefer has the same need.
        return requirePubModel().timePickerInfo.rangeLimit;
    }

    public int getMaxCount(Context context) {
        return BtsPubPrefs.getInstance(context).getDriverPubCount();
    }

    public void setDefaultCount(Context context, int count) {
        BtsPubPrefs.getInstance(context).setDriverPubCount(count);
    }

    public boolean isCarpoolFlagSet(Context ctx, boolean isOrderBtn) {
        return BtsPubPrefs.getInstance(ctx).getStationGuideShown(isOrderBtn);
    }

    public void saveCarpoolFlag(Context ctx, boolean isOrderBtn) {
        BtsPubPrefs.getInstance(ctx).setStationGuideShown(true, isOrderBtn);
    }

    public int getCarpoolCode(Context ctx) {
        return BtsPubPrefs.getInstance(ctx).getStationTipShownTimes();
    }

    public void setCarpoolCode(Context ctx, int times) {
        BtsPubPrefs.getInstance(ctx).setStationTipShownTimes(times);
    }

    public boolean isCarpoolSupportedByConfig() {
        return PublishConfig.isPassengerCreateShowCreateButton();
    }

    public boolean isFromOtherBusiness() {
        return requirePsgInfo().mIsFromOtherBusiness;
    }

    public void setFromOtherBusiness(boolean fromOtherBusiness) {
        requirePsgInfo().mIsFromOtherBusiness = fromOtherBusiness;
    }

    public void sendCarpoolRecord(Context ctx, boolean isShowingLight) {
        BtsPubPsgInfo info = requirePsgInfo();
        // Nothing is recorded while no carpool mode is chosen. The prefs key is "2" for
        // address-typed trips and otherwise "1" or "0" by isShowingLight; getDefaultCarpoolType
        // reads back the keys "1" and "0".
        if (info.mCarpool != 0) {
            String infoType = "";
            if (info.hasAddressType()) {
                infoType = "2";
                BtsPubPrefs.getInstance(ctx).setCarpoolingType(infoType, info.mCarpool);
            } else {
                infoType = isShowingLight ? "1" : "0";
                BtsPubPrefs.getInstance(ctx).setCarpoolingType(infoType, info.mCarpool);
            }
        }
    }

    public void saveModeType(Context ctx) {
        // Mode type 0 is never written, so the stored value keeps the last non-zero choice.
        if (requirePsgInfo().mModeType != 0) {
            BtsPubPrefs.getInstance(ctx).setStationModelType(getModeType());
        }
    }

    public boolean isShowCarpoolView() {
        return requirePsgInfo().isShowCarpoolView;
    }

    /** 发布区“选择路线”一栏的内容：邀请时带来的路线 */
    public String getPickRouteText() {
        return requirePsgInfo().inviteRouteIds;
    }

    public void setInviteRouteIds(String routeIds) {
        requirePsgInfo().inviteRouteIds = routeIds;
    }

    /**
     * 填充一些默认数据
     *
     * @param traceTag 调试信息
     */
    public void initDefaultPsgInfo(String traceTag) {
        BtsPubPsgInfo info = requirePsgInfo();

        int initCount = PublishConfig.getDefaultPassengerNumber();
        LogUtils2.info(traceTag, "@initDefaultPsgInfo, defaultNum=" + initCount);
        // A configured count of zero or less is stored as 0, without notifying the page.
        setSelectedNumber(info, initCount > 0 ? initCount : 0, false);

        long oldSetupStamp = info.setupTimeStamp;

        long setupTime;
        // An earlier setup time is kept only when it is set and DateUtil.isNotBeforeDefaultSpan
        // accepts it. Otherwise the default selectable time is used when auto-fill is configured,
        // and 0 when it is not.
        if (oldSetupStamp > 0 && DateUtil.isNotBeforeDefaultSpan(oldSetupStamp)) {
            setupTime = oldSetupStamp;
        } else {
            setupTime = PublishConfig.isPassengerAutoFillTime() ?
                    DateUtil.getDefaultSelectedTime().getTimeInMillis()
                    : 0;
        }
        LogUtils2.info(traceTag, "@setDefaultTime, time=" + setupTime);
        setSetupTime(info, setupTime, false);
    }

    @Override
    public void setBaseOptions(boolean relaxIs, boolean incomplete, int max, int count) {
        // Refreshes the new-price flag from config after the base options are applied, which
        // changes how setCarpoolMode treats a mode of 0.
        super.setBaseOptions(relaxIs, incomplete, max, count);
        requirePsgInfo().isShowNewPrice = PublishConfig.isNewPrice();
    }

    public void setInActivity(boolean inAct) {
        requirePsgInfo().isInActivity = inAct;
    }

    public void setDefaultTag(boolean flag) {
        requirePsgInfo().isDefaultTag = flag;
    }

    public void setExtraParams(String extraParams) {
        requirePsgInfo().extraParams = extraParams;
    }

    @Nullable
    public String getCouponSuccessInfo() {
        return requirePsgInfo().getCouponSuccessInfo;
    }

    @Override
    public boolean supportsLoop() {
        return requirePsgInfo().isShowTimeRange;
    }

    public void initCarpoolState(boolean initModel, Context context, boolean carpoolExists) {
        // The mode type is set first: from prefs and config on the initial pass, or 1 otherwise.
        // This happens even when an existing carpool mode is kept below; a carpool mode passed in
        // from outside (carpoolExists with a non-zero mCarpool) is left as it is.
        setModeType(initModel ? getDefaultModelType(context) : 1);
        if (carpoolExists && requirePsgInfo().mCarpool != 0) {
            LogUtils2.info(getPageName(), "not init carpool because passed from out");
            return;
        }

        if (initModel) {
            if (isShowCarpoolView() && !getPsgInfo().isFromNormalToSpecial()) {
                // Mode 0 is chosen only without the new price display, so setCarpoolMode stores it
                // unchanged rather than turning it into 2.
                if (!isShowNewPrice() && !BtsPubPrefs.getInstance(context).isCarpoolInfoSelected()) {
                    setCarpoolMode(0, false);
                } else {
                    setCarpoolMode(getDefaultCarpoolType(context, true), false);
                }
            } else {
                // When the carpool view is hidden, or the trip went from normal to special, mode 1
                // is forced.
                setCarpoolMode(1, false);
            }
        } else {
            setCarpoolMode(getDefaultCarpoolType(context, false), false);

        }
    }

    /**
     * The config value decides first, and the cached choice is only a fallback. A
     * normal-to-special trip reads the special config and the prefs key ""; other trips read the
     * model or general config and the key "1" or "0" by init. Config 1 or 2 is returned as it is,
     * while for example config 3 returns 0 without using the cache.
     */
    private int getDefaultCarpoolType(Context context, boolean init) {
        int oCarpool;
        int showFeeType;
        String numStr;
        if (getPsgInfo().isFromNormalToSpecial()) {
            oCarpool = PublishConfig.getSpecialDefaultCarpool();
            showFeeType = 1;
            numStr = "";
        } else {
            oCarpool = init ? PublishConfig.getModelDefaultCarpool() : PublishConfig.getDefaultCarpool();
            showFeeType = 2;
            numStr = init ? "1" : "0";
        }

        int carpool = BtsPubPrefs.getInstance(context).getCarpoolingType(numStr, showFeeType);
        LogUtils2.info(getPageName(), ReusableStringBuilder.getInstance().append("@getDefaultCarpoolInfo carpool=")
                .append(carpool).append(", oCarpool=").append(oCarpool).toString());

        if (2 == oCarpool || 1 == oCarpool) {
            return oCarpool;
        }

        // 配置为 0 时沿用本地缓存的选择，其他未知值按 0 处理
        return oCarpool != 0 ? 0 : carpool;
    }

    public BtsCarpoolPickerData.CarpoolControlInfo getCarpoolControlInfo() {
        return requirePubModel().carpoolControl;
    }

    // Picker 相关信息
    @NonNull
    @Override
    public TimePickerModel createPickerData(Context context) {
        // apiInfo is the model's own timePickerInfo object, not a copy, so clearing the preference
        // and setting timeIndex below also change the stored server info. timePickerInfo must be
        // non-null here.
        TimePickerModel data = new TimePickerModel();
        BtsPubPsgInfo info = requirePsgInfo();
        data.timestamp = info.setupTimeStamp;
        data.index = info.setupDescOfTime;

        data.apiInfo = requirePubModel().timePickerInfo;

        // When isValidInfo holds, any time preference is cleared before the picker opens.
        if (isValidInfo()) {
            data.apiInfo.clearTimePrefer();
        }

        // The current tag index is written only when the server supplied a preference to hold it.
        if (data.apiInfo.timeInfo != null && data.apiInfo.timeInfo.preference != null) {
            data.apiInfo.timeInfo.preference.timeIndex = requirePsgInfo().timeTagIndex;
        }
        return data;
    }

    @NonNull
    public TimePickerModel createTimeFilterData() {
        // Shares the model's time picker info the same way createPickerData does, but leaves it
        // untouched and sets no index.
        TimePickerModel data = new TimePickerModel();
        data.apiInfo = requirePubModel().timePickerInfo;
        data.timestamp = getSetupTimeStamp();
        return data;
    }

    @NonNull
    public BtsMessagePickerData createMessagePickerData() {
        BtsMessagePickerData data = new BtsMessagePickerData();
        BtsPubPriceState model = requirePubModel();
        BtsPubPsgInfo info = requirePsgInfo();
        // Without a base URL the message stays empty. Otherwise the URL carries the current user,
        // fee and custom marks, and is_init stays 1 until setExtraInfo has been called.
        data.message = TextUtils.isEmpty(model.addMarkUrl) ? "" :
                H5Utils.newUrlBuilder(model.addMarkUrl)
                        .appendParam("message_from", 1)
                        .appendParam("force", 0)
                        .appendParam("is_init", !info.hasInputExtraInfo ? 1 : 0)
                        .appendParam("user_mark", info.mExtraInfo)
                        .appendParam("extra_special", info.mFeeInfo)
                        .appendParam("custom_mark", info.mCustomExtraInfo)
                        .build();
        data.extraInfo = model.extraInfo;
        return data;
    }

    // 加价信息列表数据
    @NonNull
    public ThankTipsPickerData createAddedPriceData() {
        ThankTipsPickerData data = new ThankTipsPickerData();
        data.addedPrice = getPsgInfo().mAddedPrice;
        data.config = requirePubModel().addPriceConfig;
        return data;
    }

    @NonNull
    public BtsCarpoolPickerData createCarpoolPickerData(Context context) {
        BtsCarpoolPickerData data = new BtsCarpoolPickerData();
        // Auto switching is enabled only on cross-town trips.
        data.isCarpoolSelected = BtsPubPrefs.getInstance(context).isCarpoolInfoSelected();
        BtsPubPsgInfo info = getPsgInfo();
        data.autoSwitchEnabled = info.isCrossTown();
        data.carpooling = info.mCarpool;
        data.controlInfo = requirePubModel().carpoolControl;

        return data;
    }

    @NonNull
    public VehicleNumEditPickerData createVehiclePickerData() {
        VehicleNumEditPickerData data = new VehicleNumEditPickerData();
        data.vehicleNum = getPsgInfo().vehicleNumber;
        return data;
    }

    @NonNull
    public BtsInsurancePickerData createInsurancePickerData() {
        BtsInsurancePickerData data = new BtsInsurancePickerData();
        String url = null;
        BtsInsurancePickerData.BtsPubSafeInfo pubSafeInfo = requirePubModel().safeInfo;
        if (pubSafeInfo != null) {
            url = pubSafeInfo.selectUrl;
        }

        String buyIds = getPsgInfo().insuranceBuyIds;
        int num = getPsgInfo().selectedNumber;
        // A selected number of 0 falls back to the configured default count; for example, with
        // nothing selected and a default of 1, passenger_num is sent as 1.
        if (num == 0) {
            num = PublishConfig.getDefaultPassengerNumber();
        }
        String loadUrl = H5Utils.newUrlBuilder(url)
                .appendParam("tickets", buyIds)
                .appendParam("passenger_num", num)
                .build();
        data.pubSafeInfo = pubSafeInfo;
        data.url = loadUrl;
        return data;
    }

    private int getDefaultModelType(Context context) {
        int model = BtsPubPrefs.getInstance(context).getStationModelType(1);
        int oModel = PublishConfig.getDefaultModelType();
        LogUtils2.info(getPageName(), ReusableStringBuilder.getInstance().append("@getDefaultModelType model=").append(model).append(", oModel=").append(oModel).toString());
        // Config 3 maps to 0, config 0 defers to the cached station mode type (read with 1 as its
        // argument), and any other config value is returned as it is; for example config 2 returns
        // 2 whatever is cached.
        return oModel == 3 ? 0 : (oModel == 0 ? model : oModel);
    }

    @NonNull
    public PassengerStatus getPriceType() {
        BtsPubPsgInfo info = requirePsgInfo();

        int model;
        int type;

        // Yields model 0 and type 0 until the info is ready to publish. After that, cross-town
        // trips report model 1 with the mode type, and other trips report model 2 with the carpool
        // mode. The third value is true only when a peer uid above zero is set.
        if (info.isReadyToPublish()) {
            if (info.isCrossTown()) {
                model = 1;
                type = info.mModeType;
            } else {
                type = info.mCarpool;
                model = 2;
            }
        } else {
            model = 0;
            type = 0;
        }

        LogUtils2.info(getPageName(), ReusableStringBuilder.getInstance().append("@getPriceType model=").append(model)
                .append(", type=").append(type).toString());
        return new PassengerStatus(model, type, info.peerUid > 0);
    }

    // 本次行程快捷选择偏好项
    @Nullable
    public BtsTimePickerApiInfo.BtsTimePrefer getTimePrefer() {
        return requirePubModel().timePickerInfo.getTimePrefer();
    }

    public void setTimeTag(int currentTag, int type) {
        BtsPubPsgInfo info = requirePsgInfo();
        info.timeTagIndex = currentTag;
        info.setupDescOfTime = type;
    }

    public int getTimeTagIndex() {
        return requirePsgInfo().timeTagIndex;
    }

    public void syncCarpoolState(Context context) {
        int selectTab;
        // Address type wins over isValidInfo. The chosen tab 2, 1 or 0 is stored in AppPrefs
        // rather than in the publish prefs.
        if (requirePsgInfo().hasAddressType()) {
            selectTab = 2;
        } else if (isValidInfo()) {
            selectTab = 1;
        } else {
            selectTab = 0;
        }

        AppPrefs.getInstance(context).setSendAreaTab(selectTab);
    }

    @Override
    public void applyOrderInfo(@NonNull final PublishAddressInfo orderInfo) {
        // The base copy runs first. Each assignment below pairs source and target fields exactly
        // as written, even though several names differ between the two sides.
        super.applyOrderInfo(orderInfo);

        final BtsPubPsgInfo info = requirePsgInfo();

        info.cancelOid = orderInfo.startCity;
        info.oldOid = orderInfo.routeId;
        info.psgDateId = orderInfo.extraInfo;

        info.mCarpool = orderInfo.sourceType;
        info.peerUid = orderInfo.expireTime;

        info.showTimePicker = orderInfo.isPregnant;
        info.showNumPicker = orderInfo.isRoundTrip;

        // The coupon text is taken only when passengerNum is exactly 1.
        if (orderInfo.passengerNum == 1) {
            info.getCouponSuccessInfo = orderInfo.driverNote;
        }

        // The passenger detail arrives as a JSON array string and goes through fromJsonAsync with
        // a callback, so selectedNumberInfo and hasPregnant may be set only after this method has
        // returned. A parse error leaves both as they were.
        if (!TextUtils.isEmpty(orderInfo.endCity)) {
            JsonUtils.fromJsonAsync(orderInfo.endCity, BtsRawNumberInfo[].class, new JsonUtils.JsonCallback<BtsRawNumberInfo[]>() {
                @Override
                public void onError() {
                    //do nothing
                }

                @Override
                public void onParsed(@Nullable BtsRawNumberInfo[] object) {
                    // A null or empty array also leaves the previous detail in place.
                    if (object != null && object.length > 0) {
                        //选择的乘客人数明细
                        final SparseIntArray numberInfo = new SparseIntArray(4);
                        // Each entry maps its type to its count, and a repeated type keeps the
                        // later count because SparseIntArray.put replaces. hasPregnant is only
                        // ever set to true here, never cleared.
                        for (BtsRawNumberInfo i : object) {
                            if ((i.pregnant == 1)) {
                                info.hasPregnant = true;
                            }
                            numberInfo.put(i.type, i.num);
                        }
                        info.selectedNumberInfo = numberInfo;
                    }
                }
            });
        }
    }

    public void checkFlightNum(String number, @NonNull final BtsPubResponseListener<BtsFlightCheckResult> listener) {
        // Sends the number with the current setup time. Unlike calculateCost and createOrder, no
        // sequence check filters these responses.
        BtsCheckFlightNumRequest request = BtsCheckFlightNumRequest.create(number, requirePsgInfo().
                getSetupTime());
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsFlightCheckResult>(listener) {

        });
    }

    public void createOrder(@NonNull final ResponseCallback<BtsPsgCreateOrderInfo> callback,
            final int reqId) {
        // A positive submitState means an order is still in flight. The new reqId is then
        // appended, a tracking string such as 1:5,2:7, is built from every id since the accepted
        // one, and no request is sent.
        if (submitState > 0) {
            orderRequestIds.add(reqId);
            ReusableStringBuilder sb = ReusableStringBuilder.getInstance();
            for (int i = 0; i < orderRequestIds.size(); i++) {
                sb.append(i + 1).append(':').append(orderRequestIds.get(i)).append(',');
            }

            OmegaTracker.createEventBuilder("bts_pub_repeat_create_order").putParam("source", sb.toString());
            return;
        }

        orderRequestIds.clear();
        orderRequestIds.add(reqId);
        // The reqId becomes the submit state, so only a positive reqId blocks later calls until
        // the response resets it.
        submitState = reqId;

        if (baseInfo == null) {
            return;
        }
        final BtsPubPsgInfo info = requirePsgInfo();
        BtsCreateOrderRequest request = new BtsCreateOrderRequest(info, info.getRequestSignature(), requirePubModel().multiple);
        // Only reqId 5 marks the request as a submit.
        if (submitState == 5) {
            request.isSubmit = 1;
        }

        // 只处理最新一次请求的回包
        final int seq = orderSeq.getAndIncrement();
        BtsPubResponseListener<BtsPsgCreateOrderInfo> outerListener = new BtsPubResponseListener<BtsPsgCreateOrderInfo>(BtsPsgCreateOrderInfo.class) {
            @Override
            protected void onSuccess2(@NonNull BtsPsgCreateOrderInfo object) {
                // Two quick calls take seq 0 and 1 and leave the counter at 2. The first response
                // then sees 2 - 0 = 2 and is dropped, while the second sees 2 - 1 = 1 and is
                // handled.
                if (orderSeq.get() - seq != 1) {
                    return;
                }

                PublishTracker.trackCreateOrder(object.orderInfo == null ? "" : object.orderInfo.orderId);
                reportCreateOrder(object);

                callback.onSuccess(object);
            }

            @Override
            protected void onFailure2(@NonNull BtsPsgCreateOrderInfo object) {
                if (orderSeq.get() - seq != 1) {
                    return;
                }
                reportCreateOrder(object);

                callback.onFailure(object);
            }

            private void reportCreateOrder(@NonNull BtsPsgCreateOrderInfo object) {
                // Reached for both success and failure of the current request, so it reopens
                // createOrder either way; dropped stale responses do not reset the state. The
                // report sends status 1 only for errNo 0, along with the raw code.
                submitState = 0;
                String orderId = object.orderInfo != null ? object.orderInfo.orderId : "";
                PublishTracker.trackSendOrderStatus(orderId, object.errNo);
                PublishTracker.buildOrderParams("", object.orderInfo == null ? "" : object.orderInfo.orderId)
                        .putParam("status", object.errNo == 0 ? 1 : 0)
                        .putParam("code", object.errNo)
                        .report();
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsPsgCreateOrderInfo>(outerListener) {
        });
        FrameworkServiceCache.loadImpl(OrderStore.class).setSendOrderBizId("galrotra");
    }

    public void calculateCost(@NonNull final BtsPubResponseListener<BtsOrderPrice> listener) {
        LogUtils2.info("", "@calcuPassengerCost, start calculate...");
        BtsCalculateCostRequest request = new BtsCalculateCostRequest(requirePsgInfo());
        // 只处理最新一次请求的回包
        final int seq = priceSeq.getAndIncrement();
        BtsPubResponseListener<BtsOrderPrice> outerListener = new BtsPubResponseListener<BtsOrderPrice>(BtsOrderPrice.class) {
            @Override
            protected void onSuccess2(@NonNull BtsOrderPrice object) {
                // Same latest-only rule as createOrder: the response is used only if no
                // calculateCost call has started after this one.
                if (priceSeq.get() - seq != 1) {
                    return;
                }

                // Both state objects take the new price before handleLoopResp, refreshRoutes and
                // the listener run, so each of those sees the updated values.
                requirePsgInfo().applyOrderPrice(object);
                requirePubModel().applyOrderPrice(object);
                // the publish days and minute step of the answer reach the time picker, as on the driver side
                handleLoopResp(object);
                refreshRoutes();

                listener.onSuccess2(object);
            }

            @Override
            protected void onFailure2(@NonNull BtsOrderPrice object) {
                if (priceSeq.get() - seq != 1) {
                    return;
                }
                listener.onFailure2(object);
            }
        };

        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsOrderPrice>(outerListener) {
        });
    }

    public void increaseCounter(String key) {
        int count;
        // The prefs key is the logged-in uid followed by key, so each user keeps a separate
        // counter stored as a string; a stored 2 becomes "3".
        String uid = ReusableStringBuilder.getInstance().append(LoginFacade.getUid()).append(key).toString();
        count = ParseUtils.toInt(AppPrefs.getInstance(AppServiceProvider.getAppContext())
                .getStringValue(uid));

        AppPrefs.getInstance(AppServiceProvider.getAppContext())
                .savePref(uid, String.valueOf(count + 1));
    }

    public boolean isCounterBelow(int max, String key) {
        int count;
        String uid = ReusableStringBuilder.getInstance().append(LoginFacade.getUid()).append(key).toString();
        count = ParseUtils.toInt(AppPrefs.getInstance(AppServiceProvider.getAppContext())
                .getStringValue(uid));
        // Reads the same per-user key as increaseCounter: with max 3 and a stored 2 it returns
        // true, and after one more increase it returns false.
        return count < max;
    }
}
