/*
 * Data holder for an auto-match card row. It carries the match info entity plus the route id,
 * stations, route info, country code, avatar urls and a button background, and it reports
 * TYPE_AUTO_MATCH (9). Every field is public and also has a plain setter, so callers may fill it
 * either way. Nothing is validated or derived.
 */
package com.didi.theonebts.business.list.item;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.api.BtsOrderListRouteInfo;
import com.didi.theonebts.business.list.model.BtsAutoMatchInfoEntity;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;

import java.util.List;

public class AutoMatchItem implements ListItem {

    public BtsAutoMatchInfoEntity autoMatchInfo;
    public String title;
    public String subtitle;
    public int count;
    public boolean selected;

    public AutoMatchItem() {
        // Boolean.FALSE unboxes to false, so this block never runs and the constructor leaves
        // every field at its default.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * This constructor sets only autoMatchInfo; the route fields stay null until their setters
     * run.
     */
    public AutoMatchItem(BtsAutoMatchInfoEntity info) {
        this.autoMatchInfo = info;
    }

    /**
     * 自动匹配卡片所属线路的数据: 线路id, 站点, 起终点, 国家码, 头像与按钮背景.
     */
    public String routeId;
    public BtsDriverCommonRouteListInfo.Stations stations;
    public BtsOrderListRouteInfo routeInfo;
    public String countryIso;
    public List<String> headImages;
    public int buttonBackground;

    public void setAutoMatchInfo(BtsAutoMatchInfoEntity autoMatchInfo) {
        this.autoMatchInfo = autoMatchInfo;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setStations(BtsDriverCommonRouteListInfo.Stations stations) {
        this.stations = stations;
    }

    public void setRouteInfo(BtsOrderListRouteInfo routeInfo) {
        this.routeInfo = routeInfo;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public void setHeadImages(List<String> headImages) {
        this.headImages = headImages;
    }

    public void setButtonBackground(int buttonBackground) {
        this.buttonBackground = buttonBackground;
    }

    @Override
    public int getType() {
        return TYPE_AUTO_MATCH;
    }
}
