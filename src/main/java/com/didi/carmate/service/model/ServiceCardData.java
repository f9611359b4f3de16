package com.didi.carmate.service.model;

/**
 * Groups one card's car info, grid data and notify item into a single list entry; each of the
 * three stays null until its setter is called.
 */
public class ServiceCardData implements ServiceItem {

    private ServiceCarInfo carInfo;
    private ServiceGridData gridData;
    private ServiceNotifyItem notify;

    public ServiceCarInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(ServiceCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public ServiceGridData getGridData() {
        return gridData;
    }

    public void setGridData(ServiceGridData gridData) {
        this.gridData = gridData;
    }

    public ServiceNotifyItem getNotify() {
        return notify;
    }

    public void setNotify(ServiceNotifyItem notify) {
        this.notify = notify;
    }
}
