/*
 * Holds the car upgrade card. Besides the inherited title, action and loading status, Gson fills a
 * ThirdServiceMore from upgrade_more and a CarEntity list from car_list, and each is left null if
 * its key is missing.
 */
package com.didi.carmate.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 换车卡片
 */
public class ServiceCarUpgradeItem extends ThirdServiceItem {

    @SerializedName("upgrade_more")
    private ThirdServiceMore upgradeMore;

    @SerializedName("car_list")
    private List<CarEntity> carList;

    private boolean reportShowMore;

    private boolean reportShowList;

    public ThirdServiceMore getUpgradeMore() {
        return upgradeMore;
    }

    public void setUpgradeMore(ThirdServiceMore upgradeMore) {
        this.upgradeMore = upgradeMore;
    }

    public List<CarEntity> getCarList() {
        return carList;
    }

    public void setCarList(List<CarEntity> carList) {
        this.carList = carList;
    }

    public boolean isReportShowMore() {
        return reportShowMore;
    }

    public void setReportShowMore(boolean reportShowMore) {
        this.reportShowMore = reportShowMore;
    }

    public boolean isReportShowList() {
        return reportShowList;
    }

    public void setReportShowList(boolean reportShowList) {
        this.reportShowList = reportShowList;
    }
}
