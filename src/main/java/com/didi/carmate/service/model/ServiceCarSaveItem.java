/*
 * Holds the money-saving card. On top of the ThirdServiceItem fields, Gson fills a "more" entry
 * from save_more and a SaveEntity list from save_list, and either stays null when its key is
 * absent.
 */
package com.didi.carmate.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 省钱卡片
 */
public class ServiceCarSaveItem extends ThirdServiceItem {

    @SerializedName("save_more")
    private ThirdServiceMore saveMore;

    @SerializedName("save_list")
    private List<SaveEntity> saveList;

    private boolean carAdded;

    private boolean reportShowMore;

    private boolean reportShowList;

    public ThirdServiceMore getSaveMore() {
        return saveMore;
    }

    public void setSaveMore(ThirdServiceMore saveMore) {
        this.saveMore = saveMore;
    }

    public List<SaveEntity> getSaveList() {
        return saveList;
    }

    public void setSaveList(List<SaveEntity> saveList) {
        this.saveList = saveList;
    }

    public boolean isCarAdded() {
        return carAdded;
    }

    public void setCarAdded(boolean carAdded) {
        this.carAdded = carAdded;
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
