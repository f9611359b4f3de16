/*
 * Gson-mapped station data: start and end Station objects, a title string, a search detail and a
 * default selected index, all read and written through plain accessors with no derived logic.
 */
package com.didi.carmate.list.spr.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

public final class SprListDrvSitesModel extends BtsBaseObject {

    /**
     * Primitive int, so it is 0 when the key is missing; nothing here checks it against the size
     * of any station list.
     */
    @SerializedName("default_selected_index")
    private int defaultSelectedIndex;

    /**
     * Holds a single Station despite the plural key; start_stations maps the same way.
     */
    @SerializedName("end_stations")
    private Station endStations;

    @SerializedName("search_detail")
    private SearchDetail searchDetail;

    @SerializedName("start_stations")
    private Station startStations;

    @SerializedName("title_stations")
    private String titleStations;

    public final int getDefaultSelectedIndex() {
        return this.defaultSelectedIndex;
    }

    public final void setDefaultSelectedIndex(int defaultSelectedIndex) {
        this.defaultSelectedIndex = defaultSelectedIndex;
    }

    public final String getTitleStations() {
        return this.titleStations;
    }

    public final void setTitleStations(String titleStations) {
        this.titleStations = titleStations;
    }

    public final SearchDetail getSearchDetail() {
        return this.searchDetail;
    }

    public final void setSearchDetail(SearchDetail searchDetail) {
        this.searchDetail = searchDetail;
    }

    public final Station getStartStations() {
        return this.startStations;
    }

    public final void setStartStations(Station station) {
        this.startStations = station;
    }

    public final Station getEndStations() {
        return this.endStations;
    }

    public final void setEndStations(Station station) {
        this.endStations = station;
    }
}
