package com.didi.galrotra.framework.api.order;

import android.support.annotation.NonNull;

import com.didi.sdk.address.address.entity.Address;

/**
 * 公共存储
 */
public interface OrderStore {

    /**
     * Address reads and writes go through one shared store, so a value set here is what any other
     * reader of that store sees next.
     */
    Address getFromAddress();

    void setFromAddress(Address address);

    Address getToAddress();

    void setToAddress(Address address);

    /**
     * Departure time is a millisecond value, matching the parameter name of the setter.
     */
    long getDepartureTime();

    void setDepartureTime(long millis);

    /**
     * @param sendOrderBizId bizId
     */
    void setSendOrderBizId(String sendOrderBizId);


    /**
     * 设置恢复订单开关
     *
     * @param isSuccess 恢复订单是否成功
     */
    void setRecoverSuccess(boolean isSuccess);

    /**
     * 是否为新订单恢复
     *
     * @return 是否为新订单恢复
     */
    boolean isNewOrderRecover();

    /**
     * 判断是否可以恢复订单
     *
     * @return 是否可以恢复订单
     */
    boolean canRecover();

    /**
     * 获取cityId
     *
     * @return cityId
     */
    int getCityId();

    /** Same as getCityId (the name that other callers use). */
    default int getCityId2() {
        return getCityId();
    }

    /**
     * 设置临时国家码
     *
     * @param code 国家码
     */
    void setTempCountryIsoCode(String code);

    void addCityChangeListener(@NonNull CityChangeListener listener);

    void removeCityChangeListener(@NonNull CityChangeListener listener);

    /**
     * Notified with both the previous and the new city id, so a subscriber can tell what changed
     * without keeping its own copy.
     */
    interface CityChangeListener {

        void onCityChange(int oldCityId, int newCityId);
    }
}
