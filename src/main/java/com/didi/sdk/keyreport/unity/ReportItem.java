/*
 * Groups a panel entry, its derived extra info and an optional map position into one item to
 * report.
 */
package com.didi.sdk.keyreport.unity;

import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.reportparameter.extra.ItemExtraInfo;
import com.didi.sdk.keyreport.ui.MapParameter;


/**
 * 一条待上报的内容：面板上的事件、附加信息（截图、图片、录音、描述）与地图上的位置
 */
public class ReportItem {
    public final ItemShowInfo showInfo;
    public final ItemExtraInfo extraInfo;
    public MapParameter mapParameter;

    public ReportItem(ItemShowInfo showInfo, MapParameter mapParameter) {
        this.showInfo = showInfo;
        this.mapParameter = mapParameter;
        // The extra info is derived once from the show info's screenshot, update and description
        // fields, so showInfo must not be null. toString leaves out the map position.
        this.extraInfo = new ItemExtraInfo(showInfo.screen_shot_type, showInfo.update_type, showInfo.need_description);
    }

    @Override
    public String toString() {
        return "ReportItem{showInfo=" + showInfo + ", extraInfo=" + extraInfo + "}";
    }
}
