/*
 * Keeps the in-progress publish form state for a passenger or a driver trip, with one lazily
 * created singleton for each role. Form fields live in a BtsPubBaseInfo and picker data lives in a
 * model of type T. Both are built on first access through getBaseInfo and getModel, so clearData
 * can drop them and later calls rebuild fresh ones. Setters update the info, sometimes mirror
 * addresses into the framework OrderStore, and report changes to the registered
 * OnPubChangeListener with a group and type code. Subclasses supply the concrete info, model,
 * pickers and page name.
 */
package com.didi.theonebts.business.order.publish.store;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.theonebts.business.order.publish.api.picker.PsgNumPickerModel;
import com.didi.theonebts.business.order.publish.api.picker.TimePickerModel;
import com.didi.theonebts.business.order.publish.common.PublishConfig;
import com.didi.theonebts.business.order.publish.common.PublishTimeHelper;
import com.didi.theonebts.business.order.publish.model.BtsLoopResp;
import com.didi.theonebts.business.order.publish.model.BtsPubAreaItem;
import com.didi.theonebts.business.order.publish.model.BtsPubBaseInfo;
import com.didi.theonebts.business.order.publish.model.BtsPubPickerBase;
import com.didi.theonebts.business.order.publish.model.PublishAddressInfo;
import com.didi.theonebts.business.order.publish.view.pubarea.PubAreaContainer;

import java.util.ArrayList;
import java.util.List;

public abstract class BtsPubBaseStore<T extends BtsPubPickerBase> extends BtsBaseStore {

    /**
     * Receives field and address change events. It may be null, so every notify site checks it,
     * and clearData drops it.
     */
    protected OnPubChangeListener     listener;

    protected BtsPubBaseInfo          baseInfo;
    protected T                       model;
    /**
     * Start address kept across clearData when clearFrom is false. The next getBaseInfo call
     * applies it and then clears it.
     */
    private   Address                 pendingAddress;

    public interface OnPubChangeListener {
        /**
         * group and type identify the changed field; for example, setSelectedNumber sends 1,3 and
         * setSetupTime sends 1,4. nextAuto forwards the caller's notify or autoNext flag.
         */
        void onFieldChanged(int group, int type, String msg, boolean nextAuto);

        void onAddressChanged(boolean isStart, @NonNull Address item);
    }

    @NonNull
    public static BtsPubBaseStore getInstance(boolean isPsg) {
        return isPsg ? PsgStoreHolder.instance : DrvStoreHolder.instance;
    }

    private static class PsgStoreHolder {
        private static final BtsPubBaseStore instance = new BtsPubPsgStore();
    }

    private static class DrvStoreHolder {
        private static final BtsPubBaseStore instance = new BtsPubDrvStore();
    }

    protected BtsPubBaseStore() {
        super("pub_psg");
    }

    /**
     * Resets state only when from equals the current addressFrom, so a caller with a different
     * source leaves the form intact. With clearFrom false, the start address survives into
     * pendingAddress. Nothing happens when no info exists yet.
     */
    public void clearData(int from, boolean clearFrom) {
        LogUtils2.info(getPageName(), ReusableStringBuilder.obtain().append("@clearData from=")
                .append(from).append(", clearFrom=").append(clearFrom).toString());
        if (baseInfo == null) {
            return;
        }
        if (from == baseInfo.addressFrom) {
            model = null;
            if (!clearFrom) {
                pendingAddress = baseInfo.getFromAddress();
            }
            baseInfo = null;
            listener = null;
        }
    }

    /**
     * The destination and departure time in OrderStore are always cleared; the start address is
     * cleared only when clearStart is true.
     */
    public void clearSavedAddress(boolean clearStart) {
        OrderStore orderStore = FrameworkServiceCache.loadImpl(OrderStore.class);
        if (clearStart) {
            orderStore.setFromAddress(null);
        }
        orderStore.setToAddress(null);
        orderStore.setDepartureTime(0L);
    }

    public abstract boolean isDriver();

    /**
     * 释放内存, 缓存数据部分
     */
    public void releaseModel() {
        if (model != null) {
            model.resetState();
        }
    }

    @NonNull
    protected abstract BtsPubBaseInfo createBaseInfo();

    /**
     * 子类需override覆盖
     */
    @NonNull
    protected abstract T createModel();

    @NonNull
    public abstract PsgNumPickerModel createSeatPickerParams();

    @NonNull
    public abstract TimePickerModel createPickerData(Context context);

    @NonNull
    protected BtsPubBaseInfo getBaseInfo() {
        // The info is built lazily. A start address saved by clearData is applied once, so it
        // appears on whichever info is returned next.
        if (baseInfo == null) {
            baseInfo = createBaseInfo();
        }
        // 恢复 clearData 时保留下来的起点
        if (pendingAddress != null) {
            baseInfo.updateAddress(pendingAddress, true);
            pendingAddress = null;
        }
        return baseInfo;
    }

    /**
     * 通过保障model不为空
     */
    @NonNull
    protected T getModel() {
        // Recreated on demand after clearData sets it to null.
        if (model == null) {
            model = createModel();
        }
        return model;
    }

    public void setBaseOptions(boolean publishAgain, boolean isCrossCity, int fromType,
                               int pageSource) {
        // Calling this before any other accessor also creates the info; all four options land on
        // that same object.
        BtsPubBaseInfo baseInfo = getBaseInfo();
        baseInfo.addressFrom = fromType;
        baseInfo.pageSource = pageSource;
        baseInfo.setCrossTown(isCrossCity);
        baseInfo.isReorder = publishAgain;
    }

    public void setListener(OnPubChangeListener listener) {
        this.listener = listener;
    }

    public void clearOptionList() {
        BtsPubPickerBase model = getModel();
        model.timePickerInfo.clear();
    }

    public boolean isReorder() {
        return getBaseInfo().isReorder;
    }

    public int getPageSource() {
        return getBaseInfo().pageSource;
    }

    public int getAddressFrom() {
        return getBaseInfo().addressFrom;
    }

    public boolean isValidInfo() {
        return getBaseInfo().isCrossTown();
    }

    public void setAddressFrom(int addressFrom) {
        getBaseInfo().addressFrom = addressFrom;
    }

    public boolean isSeatUnavailable(int seat) {
        // Reads a comma-separated id list from config. Returns true when the list is missing or
        // empty or lacks seat, so only a listed seat gives false. Example: with config "2,4", seat
        // 3 gives true and seat 4 gives false.
        List<Integer> ids = ParseUtils.parseArray(PublishConfig.getNonCityNameIds(), 0,
                ",");
        return ids == null || ids.isEmpty() || !ids.contains(seat);
    }

    public boolean isSetupComplete() {
        return getBaseInfo().isReadyToPublish();
    }

    public boolean supportsLoop() {
        return false;
    }

    public void setAddress(@Nullable Address address, boolean isStart, boolean fresh) {
        setAddressAndNotify(address, isStart, true, fresh);
    }

    public void setAddressAndNotify(@Nullable Address address, boolean isStart, boolean notify, boolean fresh) {
        // A null address is ignored entirely. When fresh is true, the address is also copied into
        // OrderStore as start or destination. The listener is notified only when notify is true
        // and the address has a non-empty display name.
        if (address != null) {
            BtsPubBaseInfo baseInfo = getBaseInfo();
            baseInfo.updateAddress(address, isStart);

            if (fresh) {
                if (isStart) {
                    FrameworkServiceCache.loadImpl(OrderStore.class).setFromAddress(address.toSdkAddress());
                } else {
                    FrameworkServiceCache.loadImpl(OrderStore.class).setToAddress(address.toSdkAddress());
                }
            }
            if (notify && listener != null && !TextUtils.isEmpty(address.getDisplayName())) {
                listener.onAddressChanged(isStart, address);
            }
        }
    }

    @Nullable
    public Address getAddress(boolean isFromTab) {
        return isFromTab ? getBaseInfo().getFromAddress() : getBaseInfo().getToAddress();
    }

    public boolean isTimeUnset() {
        BtsPubBaseInfo info = getBaseInfo();
        // True only when both start and destination are non-empty.
        return !info.isFromAddressEmpty() && !info.isToAddressEmpty();
    }

    public boolean isAddressUnset(boolean isStart) {
        return isStart ? getBaseInfo().isFromAddressEmpty() : getBaseInfo().isToAddressEmpty();
    }

    public void refreshRoutes() {
        BtsPubPickerBase model = getModel();
        // Rebuilds the area grid from the current info and stores it on the model, where
        // getAreaItems reads it.
        model.areaItems = getBaseInfo().buildAreaItems(model);
    }

    @NonNull
    public PubAreaContainer.PubAreaData createPickerParams() {
        PubAreaContainer.PubAreaData data = new PubAreaContainer.PubAreaData();
        // Assigns the info's map by reference, so later putApiParam calls appear in this data. It
        // stays null until putApiParam first runs.
        data.textsByKey = getBaseInfo().apiParams;
        return data;
    }

    protected void handleLoopResp(@NonNull BtsLoopResp loopResp) {
        // Passes the cross-town flag and the model's time picker list, which PublishTimeHelper
        // fills from the response.
        PublishTimeHelper.applyPublishDays(loopResp, isValidInfo(), getModel().timePickerInfo);
    }

    protected void setSelectedNumber(@NonNull BtsPubBaseInfo baseInfo, int selectedNum, boolean notify) {
        baseInfo.setSelectedNumber(selectedNum);
        if (listener != null) {
            listener.onFieldChanged(1, 3, "", notify);
        }
    }

    public int getSelectedNumber() {
        return getBaseInfo().selectedNumber;
    }

    protected void setSetupTime(@NonNull BtsPubBaseInfo baseInfo, long timestamp, boolean notify) {
        baseInfo.setupTimeStamp = timestamp;
        // A timestamp of zero or less clears the display text. Otherwise the minute-formatted date
        // gets ":00" appended.
        if (baseInfo.setupTimeStamp > 0) {
            String time = DateUtil.formatDateMinute(timestamp);
            baseInfo.setupTime = String.format("%1s:00", time);
        } else {
            baseInfo.setupTime = "";
        }
        if (listener != null) {
            listener.onFieldChanged(1, 4, "", notify);
        }
    }

    public void setSetupTimeFromLoop(@NonNull BtsLoopResp loopResp, long timestamp) {
        setSetupTime(getBaseInfo(), timestamp, true);
    }

    public long getSetupTimeStamp() {
        return getBaseInfo().setupTimeStamp;
    }

    public long getSchemeTimeStamp() {
        return getBaseInfo().schemeTimeStamp;
    }

    public void clearSchemeTimeStamp() {
        getBaseInfo().schemeTimeStamp = 0;
    }

    public String getSetupTime() {
        return getBaseInfo().setupTime;
    }

    public void setSetupTimeStamp(long timeStamp, boolean autoNext) {
        setSetupTime(getBaseInfo(), timeStamp, autoNext);
    }

    public long getLatestTimeStamp() {
        return getBaseInfo().latestTimeStamp;
    }

    /**
     * Unlike setSetupTime, this formats the text with no check that the timestamp is positive. It
     * then sends two events: type 5 with nextAuto false, and type 6 carrying autoNext.
     */
    public void setTimeStamps(long setupTimeStamp, long latestTimeStamp, boolean autoNext) {
        final BtsPubBaseInfo info = getBaseInfo();
        info.setupTimeStamp = setupTimeStamp;
        String time = DateUtil.formatDateMinute(setupTimeStamp);
        info.setupTime = String.format("%1s:00", time);
        info.latestTimeStamp = latestTimeStamp;
        if (listener != null) {
            listener.onFieldChanged(1, 5,
                    "", false);
            listener.onFieldChanged(1, 6,
                    "", autoNext);
        }
    }

    @NonNull
    public PsgNumPickerModel buildNumberPicker(@NonNull PsgNumPickerModel model, int maxNum) {
        // The preselected value is the current selection. When none is chosen (0), it falls back
        // to the configured default.
        model.maxNumber = getBaseInfo().selectedNumber;
        if (model.maxNumber == 0) {
            int minNum = PublishConfig.getPassengerCreateOpenNumMemo();
            model.maxNumber = minNum;
        }
        // Options run from the configured minimum (raised to 1 if not positive) up to maxNum
        // inclusive. Example: minimum 2 and maxNum 4 give [2, 3, 4]; a maxNum below the minimum
        // gives an empty list.
        int minNum = PublishConfig.getPassengerCreateOpenNumMemo();
        if (minNum <= 0) {
            minNum = 1;
        }
        model.selectedTypes = new ArrayList<>();
        for (int i = minNum; i <= maxNum; i++) {
            model.selectedTypes.add(i);
        }
        return model;
    }

    @Nullable
    public BtsPubAreaItem[][] getAreaItems() {
        return getModel().areaItems;
    }

    public void recordAddressUsage(Context context, @Nullable String id) {
        // Null or empty ids are skipped. The stored counter for id goes up by one only when
        // markIdShown returns true.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (getBaseInfo().markIdShown(id)) {
            BtsPubPrefs prefs = BtsPubPrefs.getInstance(context);
            prefs.setNoteInfo(id, prefs.getNoteInfo(id) + 1);
        }
    }

    @Nullable
    public ArrayMap<String, String> getApiParams() {
        return getBaseInfo().apiParams;
    }

    public long getPublishTimeLimit() {
        return PublishConfig.getPositionalRefreshTimeForMap();
    }

    public void putApiParam(String key, String value) {
        BtsPubBaseInfo info = getBaseInfo();
        // Creates the map on first use, so getApiParams returns non-null afterwards.
        if (info.apiParams == null) {
            info.apiParams = new ArrayMap<>();
        }
        info.apiParams.put(key, value);
    }

    /**
     * Null start or end addresses leave the current ones untouched, and only urgent orders mirror
     * them into OrderStore. The scheme timestamp stays until clearSchemeTimeStamp zeroes it.
     */
    public void applyOrderInfo(@NonNull PublishAddressInfo info) {
        BtsPubBaseInfo baseInfo = getBaseInfo();
        Address from = info.toStartAddress();
        if (from != null) {
            baseInfo.updateAddress(from, true);
            if (info.isUrgent) {
                FrameworkServiceCache.loadImpl(OrderStore.class).setFromAddress(from.toSdkAddress());
            }
        }
        Address dest = info.toEndAddress();
        if (dest != null) {
            baseInfo.updateAddress(dest, false);
            if (info.isUrgent) {
                FrameworkServiceCache.loadImpl(OrderStore.class).setToAddress(dest.toSdkAddress());
            }
        }
        baseInfo.selectedNumber = info.orderType;
        baseInfo.schemeTimeStamp = info.publishTime;
    }

    protected abstract String getPageName();
}
