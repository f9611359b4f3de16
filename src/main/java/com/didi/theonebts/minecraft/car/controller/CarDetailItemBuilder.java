/*
 * Builds the flat item list for the car series detail page from one McCarSeriesData: the valuation
 * block, the driving record, then the related cars framed by a header item and a footer item. The
 * constructor prepares the related cars, bindView assembles the list and keeps the view, and
 * render pushes the list to the view once, so bindView has to run before render.
 */
package com.didi.theonebts.minecraft.car.controller;

import android.app.Activity;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.model.McAdapterObject;
import com.didi.theonebts.minecraft.car.model.McAnaValInfo;
import com.didi.theonebts.minecraft.car.model.McCarRelativeItem;
import com.didi.theonebts.minecraft.car.model.McCarSeriesData;
import com.didi.theonebts.minecraft.car.model.McDrvRecInfo;
import com.didi.theonebts.minecraft.car.ui.view.AnalysisListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系详情页内容构造类
 */
public class CarDetailItemBuilder {
    /**
     * Filled by bindView and null until then; render hands this list to the view.
     */
    private List<McAdapterObject> items;
    protected Activity activity;
    /**
     * 视图
     */
    private AnalysisListView view;
    /**
     * 首次渲染标识
     */
    private boolean firstRender = true;
    /**
     * 车系评估
     */
    private McAnaValInfo valuationInfo;
    /**
     * 行驶记录
     */
    private McDrvRecInfo drivingRecord;
    /**
     * 相关车型
     */
    private List<McCarRelativeItem> relativeItems = new ArrayList<>();

    public CarDetailItemBuilder(Activity activity, McCarSeriesData series) {
        this.activity = activity;
        this.valuationInfo = series.anaValInfo;
        this.drivingRecord = series.getDrvRecInfo();
        // Related cars are numbered from 1 and tagged with the series id, written into the series'
        // own items. With two cars the page list becomes valuation, record, header, car 1, car 2,
        // footer: six items. With a null or empty list, neither the header nor the footer is
        // added.
        if (series.relativeCarList != null && series.relativeCarList.size() > 0) {
            for (int i=0 ; i<series.relativeCarList.size() ; i++) {
                series.relativeCarList.get(i).relatedCarId = series.carSeriesInfo.seriesId;
                series.relativeCarList.get(i).position = i + 1;
            }
            // 3：顶部项，5：底部项
            this.relativeItems.add(new McCarRelativeItem(3));
            this.relativeItems.addAll(series.relativeCarList);
            this.relativeItems.add(new McCarRelativeItem(5));
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void bindView(AnalysisListView view) {
        this.view = view;
        this.items = new ArrayList<>();
        this.items.add(this.valuationInfo);
        this.items.add(this.drivingRecord);
        this.items.addAll(this.relativeItems);
    }

    /**
     * Only the first call reaches the view; later calls do nothing, even after bindView rebuilds
     * items.
     */
    public void render() {
        if (this.firstRender) {
            this.firstRender = false;
            this.view.setData(this.items);
        }
    }

    public void onCleared() {
    }
}
