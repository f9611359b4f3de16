/*
 * Holds the shared state of an order publish form: both addresses, setup time, count, cross-city
 * flag and request parameters. updateAddress is the entry point for address changes. It fills in a
 * missing city name, stores the address through the overridable setters, then recomputes the
 * cross-city flag once both ends have a display name. Publishing needs both addresses plus a
 * positive count and a positive setup timestamp. Subclasses supply the rows of form areas through
 * buildAreaItems.
 */
package com.didi.theonebts.business.order.publish.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.CountryManager2;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class BtsPubBaseInfo<T extends BtsPubPickerBase> implements Serializable {

    /* 标记是否由其他页面进入发单页 */
    public boolean mIsFromOtherBusiness = false;

    public ArrayMap<String, String> apiParams = null;

    /**
     * Created lazily by markIdShown; holds each id at most once.
     */
    private ArrayList<String> hasShownIds = null;

    /**
     * 标记是否跨城
     */
    protected boolean isCrossTown;

    public String setupTime;

    public long schemeTimeStamp;

    public long setupTimeStamp;

    public long latestTimeStamp;

    public int selectedNumber;

    /**
     * Starts as an empty address with city id 0, so the getters and emptiness checks work before
     * any update.
     */
    protected Address fromAddress = new Address();

    protected Address toAddress = new Address();

    public boolean isReorder;

    public int pageSource;

    public int addressFrom;

    public BtsPubBaseInfo() {
        fromAddress.setCityId(0);
        toAddress.setCityId(0);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public boolean isCrossTown() {
        return isCrossTown;
    }

    public void setCrossTown(boolean crossTown) {
        isCrossTown = crossTown;
    }

    protected boolean isSetupComplete() {
        // Both values must be strictly positive; a count of 0 or an unset timestamp of 0 blocks
        // publishing.
        return selectedNumber > 0 && setupTimeStamp > 0;
    }

    public boolean isReadyToPublish() {
        return !isFromAddressEmpty() && !isToAddressEmpty() && isSetupComplete();
    }

    // 进入页面判断某个弹框是否弹过
    public boolean markIdShown(@NonNull String id) {
        if (hasShownIds == null) {
            hasShownIds = new ArrayList<>();
        }
        // Linear scan using TextUtils.equals. It returns true only the first time an id is passed:
        // "a" then "a" gives true, then false.
        for (String hasShownId : hasShownIds) {
            if (TextUtils.equals(hasShownId, id)) {
                return false;
            }
        }
        hasShownIds.add(id);
        return true;
    }

    public String getSetupTime() {
        // The text is exposed only once a positive timestamp is set; otherwise this returns null.
        return setupTimeStamp > 0 ? setupTime : null;
    }

    public String getLatestTimeText() {
        // Appends ":00" to the minute-formatted timestamp, or returns null when no positive
        // timestamp is set.
        return latestTimeStamp > 0 ? DateUtil.formatDateMinute(latestTimeStamp) + ":00" : null;
    }

    public void updateAddress(@NonNull Address newAddress, boolean isFrom) {
        // A missing city name is looked up by city id through the sidebar service and written into
        // the passed address itself before it is stored.
        if (TextUtils.isEmpty(newAddress.getCityName())) {
            String cityName = FrameworkServiceCache.loadImpl(SidebarApi.class).getCityName(AppServiceProvider.getAppContext(), newAddress.getCityId());
            if (!TextUtils.isEmpty(cityName)) {
                newAddress.setCityName(cityName);
            } else {
                LogUtils2.error("BtsPubBaseInfo", "queryCityDetail city name is null cityId=" + newAddress.getCityId());
            }
        }
        if (isFrom) {
            setFromAddress(newAddress);
        } else {
            setToAddress(newAddress);
        }

        // Cross-city is recomputed only when both ends have a display name; otherwise the previous
        // value stays. City ids 1 and 2 give true, while 0 and 2 give false.
        if (fromAddress != null && !TextUtils.isEmpty(fromAddress.getDisplayName())
                && toAddress != null && !TextUtils.isEmpty(toAddress.getDisplayName())) {
            isCrossTown = fromAddress.getCityId() > 0
                    && toAddress.getCityId() > 0
                    && fromAddress.getCityId() != toAddress.getCityId();
        }
    }

    protected void setFromAddress(@NonNull Address newAddress) {
        // Stores newAddress.copy() and also pushes the start address's country code and city id to
        // CountryManager2.
        fromAddress = newAddress.copy();
        CountryManager2.getInstance().setCountryIsoCode(newAddress.getCountryCode());
        CountryManager2.getInstance().setCountryFlag(newAddress.getCityId());
    }

    protected void setToAddress(@NonNull Address newAddress) {
        toAddress = newAddress.copy();
    }

    @Nullable
    public Address getFromAddress() {
        // Returns null rather than an empty address when no display name is set.
        return !TextUtil.isEmpty(fromAddress.getDisplayName()) ? fromAddress : null;
    }

    @Nullable
    public Address getToAddress() {
        return !TextUtils.isEmpty(toAddress.getDisplayName()) ? toAddress : null;
    }

    public void resetFromAddress() {
        // Clears the existing object in place and sets its city id back to 0, as the constructor
        // does.
        fromAddress.clear();
        fromAddress.setCityId(0);
    }

    @NonNull
    protected BtsPubAreaItem createAreaItem(int viewId) {
        // Every area item made here uses type 1 with the given view id.
        return BtsPubAreaTextItem.getItemByTypeAndId(1, viewId);
    }

    public boolean isFromAddressEmpty() {
        return fromAddress == null
                || TextUtils.isEmpty(fromAddress.getDisplayName());
    }

    public boolean isToAddressEmpty() {
        return toAddress == null
                || TextUtils.isEmpty(toAddress.getDisplayName());
    }

    @Nullable
    public abstract BtsPubAreaItem[][] buildAreaItems(T info);

    public void setSelectedNumber(int number) {
        selectedNumber = number;
    }
}
