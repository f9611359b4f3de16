/*
 * Passenger-side publish form state, adding address port types, the carpool choice and many
 * display flags to the base. It keeps a bit set of changes: a new end port type, a flip in carpool
 * view visibility or a new count sets a bit that callers read through isInfoChanged and
 * isNumberChanged. updateAddress uses the cross-city flag and a configured city list to decide
 * whether the carpool view and time range show. buildAreaItems turns those flags into rows of form
 * areas. getRequestSignature builds a CRC32 signature from the time and coordinates.
 */
package com.didi.theonebts.business.order.publish.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.BtsPriceInfo;
import com.didi.theonebts.business.order.publish.api.picker.BtsPassengerNumInfo;
import com.didi.theonebts.business.order.publish.common.PublishConfig;

import java.util.List;
import java.util.zip.CRC32;

public class BtsPubPsgInfo extends BtsPubBaseInfo<BtsPubPriceState> {

    /* 终点类型发生变化 */
    public static final int FLAG_ADDRESS_TYPE_CHANGED = 1;
    /* 拼座展示状态发生变化 */
    public static final int FLAG_CARPOOL_VIEW_CHANGED = 1<<1;
    /* 人数发生变化 */
    public static final int FLAG_NUMBER_CHANGED = 1<<2;

    public static final int FLAG_NONE = 0;

    /**
     * Bit set of the FLAG_ constants. Bits are only ever set, except the number bit, which
     * setSelectedNumber also clears.
     */
    private volatile int infoChangedFlag = 0;

    public int mCarpool = 0;

    public int mOriginCarpool;

    public int mModeType = 0;

    public boolean isInActivity = false;

    public String getCouponSuccessInfo;

    public String insuranceBuyIds;

    /**
     * Starts at -1; applyOrderPrice compares it with the order's time preference description.
     */
    public int setupDescOfTime = -1;

    public long peerUid;

    public boolean isDefaultTag = true;

    public boolean showNumPicker;

    public boolean showTimePicker;

    public int fromAddressType = 0;

    public int toAddressType = 0;

    public boolean isShowCarpoolView = true;

    /**
     * 标记是否显示起点终点时间
     */
    public boolean isShowTimeRange = false;

    public int mAddedPrice = 0;

    public String inviteRouteIds;

    public String extraParams;

    public SparseIntArray selectedNumberInfo;

    // 记录一下是否选择了预产期
    public boolean hasPregnant = false;

    /**
     * -1 means no time tag is chosen; it goes back to -1 when the time preference description
     * changes.
     */
    public int timeTagIndex = -1;

    public String mExtraInfo = "";

    public String mFeeInfo = "0";

    public String mCustomExtraInfo = "";

    public String oldOid = "";

    public String psgDateId = "";

    public String cancelOid = "";

    public boolean isShowingExtra = false;

    public boolean isShowingFeeTips = false;

    // 强制展开
    public boolean mIsExtraForceShown = false;

    public boolean isShowNewPrice;

    public boolean hasForcePopAddedPrice = false;

    public boolean hasShownThankTip = false;

    public boolean hasShownHighSpeedFeedTip = false;

    public String vehicleNumber;

    public boolean hasInputExtraInfo;

    public boolean peerCheckDriverRole = true;

    public boolean hasShownStationTips = false;

    public boolean mIsHaveDriver = true;

    public boolean mShowStationPrice = false;

    public boolean mShowOnCallPrice = false;

    public int mStationPriceType = 0;

    public BtsPubPsgInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public boolean isInfoChanged(boolean needCarpool) {
        // The address type bit counts on its own; the carpool view bit counts only when
        // needCarpool is true.
        return (infoChangedFlag & FLAG_ADDRESS_TYPE_CHANGED) != 0
                || (needCarpool && ((infoChangedFlag & FLAG_CARPOOL_VIEW_CHANGED) != 0));
    }

    @Override
    protected boolean isSetupComplete() {
        // A cross-city trip also needs a carpool choice, so mCarpool 0 blocks publishing only when
        // isCrossTown is true.
        return super.isSetupComplete()
                && (!isCrossTown || mCarpool != 0);
    }

    public int getCarpoolMode(boolean needCarpool) {
        // mCarpool 1 gives 0, and 2 gives 1. Any other value gives 1 when needCarpool is true and
        // 2 otherwise, so mCarpool 0 with needCarpool false gives 2.
        return 1 == mCarpool
                ? 0
                : 2 == mCarpool
                || needCarpool
                ? 1
                : 2;
    }

    /** 起点为type1机场 */
    public boolean isFromAddressTypeOne() {
        return fromAddressType == 1;
    }

    /** 起点类型为0且终点类型为1 */
    public boolean isFromNormalToSpecial() {
        return fromAddressType == 0 && toAddressType == 1;
    }

    public boolean hasAddressType() {
        return fromAddressType != 0 || toAddressType != 0;
    }

    @Override
    public void updateAddress(@NonNull Address newAddress, boolean isFrom) {
        super.updateAddress(newAddress, isFrom);
        // Parses the configured comma-separated city ids, passing Integer 0 as the default
        // element.
        List<Integer> nonCarpoolViewCities = ParseUtils.parseArray(
                PublishConfig.getNoneCarpoolViewCities(), Integer.valueOf(0), ",");

        // Needs a cross-city trip and a city for the just-updated address that is not in the list;
        // a null or empty list excludes no city. Only the address passed in is checked, not the
        // other end.
        boolean isSupportCarpoolAndTimeRange = isCrossTown && (nonCarpoolViewCities == null ||
                nonCarpoolViewCities.isEmpty() || !nonCarpoolViewCities.contains(newAddress.getCityId()));

        // A change is flagged only when visibility actually flips.
        if (isSupportCarpoolAndTimeRange != isShowCarpoolView) {
            infoChangedFlag |= FLAG_CARPOOL_VIEW_CHANGED;
        }

        isShowCarpoolView = isSupportCarpoolAndTimeRange;
        // The time range shows only for cross-city trips with no special address type, and then
        // only if the carpool view is hidden or the config enables it.
        isShowTimeRange = isCrossTown() && !hasAddressType()
                && (!isShowCarpoolView || PublishConfig.isPsgCrossShowTimeRange());
    }

    @Override
    protected void setFromAddress(@NonNull Address newAddress) {
        super.setFromAddress(newAddress);
        // The start port type is stored without setting a change flag; only the end type sets
        // FLAG_ADDRESS_TYPE_CHANGED.
        fromAddressType = newAddress.getPortType();
    }

    @Override
    protected void setToAddress(@NonNull Address newAddress) {
        super.setToAddress(newAddress);
        int newType = newAddress.getPortType();
        if (newType != toAddressType) {
            infoChangedFlag |= FLAG_ADDRESS_TYPE_CHANGED;
        }
        toAddressType = newType;
    }

    @Override
    public void setSelectedNumber(int number) {
        // Setting the same count clears the number bit, so the bit reflects only the last call: 2
        // then 3 sets it, and 3 again clears it.
        if (selectedNumber != number) {
            infoChangedFlag |= FLAG_NUMBER_CHANGED;
        } else {
            infoChangedFlag &= ~FLAG_NUMBER_CHANGED;
        }
        super.setSelectedNumber(number);
    }

    public boolean isNumberChanged() {
        return (infoChangedFlag & FLAG_NUMBER_CHANGED) != 0;
    }

    @Nullable
    @Override
    public BtsPubAreaItem[][] buildAreaItems(BtsPubPriceState info) {
        BtsPubAreaItem[][] items = null;
        // Returns null until both addresses have a display name.
        if (isFromAddressEmpty() || isToAddressEmpty()) {
            return null;
        }

        // With insurance info present, a third row holds a single type-4 item.
        if (info.safeInfo != null) {
            items = new BtsPubAreaItem[3][];
            items[2] = new BtsPubAreaItem[] {
                    BtsPubAreaTextItem.getItemByTypeAndId(4, 1),
            };
        } else {
            items = new BtsPubAreaItem[2][];
        }

        // The carpool area appears only when the carpool view is on and the new-price config is
        // off.
        boolean isSupportCarpool = isShowCarpoolView && !PublishConfig.isNewPrice();
        // Time-range layout: row 0 is one type-2 item, and row 1 is code 3, then 8 if carpool is
        // supported, then 7.
        if (isShowTimeRange) {
            items[0] = new BtsPubAreaItem[] {
                    BtsPubAreaTextItem.getItemByTypeAndId(2, 1)
            };

            items[1] = new BtsPubAreaItem[isSupportCarpool ? 3 : 2];
            items[1][0] = createAreaItem(3);
            if (isSupportCarpool) {
                items[1][1] = createAreaItem(8);
                items[1][2] = createAreaItem(7);
            } else {
                items[1][1] = createAreaItem(7);
            }
        } else {
            // Normal layout: row 0 is codes 3 and 4. Row 1 starts with 10 for a type-1 start
            // address, followed by 8 and 7 with carpool or 7 and 9 without. A type-1 start without
            // carpool gives [10, 7, 9].
            items[0] = new BtsPubAreaItem[] {
                    createAreaItem(3), createAreaItem(4)
            };

            items[1] = isFromAddressTypeOne()
                    ? new BtsPubAreaItem[3] : new BtsPubAreaItem[2];

            int index = 0;
            if (isFromAddressTypeOne()) {
                items[1][index++] = createAreaItem(10);
            }

            items[1][index++] = createAreaItem(isSupportCarpool
                    ? 8 : 7);
            items[1][index] = createAreaItem(isSupportCarpool
                    ? 7 : 9);
        }
        return items;
    }

    public boolean hasNoExtraInfo() {
        // Empty fee text and "0" both count as no fee.
        return TextUtils.isEmpty(mExtraInfo)
                && TextUtils.isEmpty(mCustomExtraInfo)
                && (TextUtils.isEmpty(mFeeInfo) || TextUtils.equals("0", mFeeInfo));
    }

    public void applyOrderPrice(@Nullable BtsOrderPrice orderPrice) {
        // A changed time preference description drops the chosen time tag; setupDescOfTime itself
        // is not updated here.
        if (orderPrice != null && orderPrice.mTimePrefer != null
                && orderPrice.mTimePrefer.setUpDesc != setupDescOfTime) {
            timeTagIndex = -1;
        }

        // The station and on-call fields change only for cross-city trips with a non-empty price
        // list, and this method only sets the two show flags, never clearing them.
        if (!isCrossTown || orderPrice == null ||
                orderPrice.mNewPrices == null || orderPrice.mNewPrices.size() == 0) {
            return;
        }

        for (BtsPriceInfo.BtsPriceResult result : orderPrice.mNewPrices) {
            // Model type 2 turns on the station price, takes driver availability from disabled,
            // and records the price type. Type 1 turns on the on-call price, and other types are
            // ignored.
            if (result.modelType == 2) {
                mShowStationPrice = true;
                mIsHaveDriver = !result.disabled;
                mStationPriceType = result.priceType;
            } else if (result.modelType == 1) {
                mShowOnCallPrice = true;
            }
        }
    }

    /**
     * 出发时间戳_起点lat,起点lng_终点lat,终点lng_当前时间戳[s] 的CRC32
     */
    @NonNull
    public String getRequestSignature() {
        String sign = "0";
        try {
            // The source text is the setup timestamp, start lat,lng, end lat,lng and the current
            // time in seconds, joined by underscores, so calls in different seconds give different
            // signatures.
            String src = String.format("%s_%s,%s_%s,%s_%s",
                    setupTimeStamp, fromAddress.getLat() + "", fromAddress.getLng() + "",
                    toAddress.getLat() + "", toAddress.getLng() + "",
                    System.currentTimeMillis() / 1000);
            // Uses the platform default charset; if anything throws, the signature stays "0".
            byte[] bin = src.getBytes();
            CRC32 crc32 = new CRC32();
            crc32.update(bin);
            // The CRC32 value is written as unsigned decimal, in the range 0 to 4294967295.
            sign = String.valueOf(crc32.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    @NonNull
    public String getPassengerNumRequest() {
        // Built from the per-type counts in selectedNumberInfo and the hasPregnant flag.
        return BtsPassengerNumInfo.getPsgNumRequest(selectedNumberInfo, hasPregnant);
    }

}
