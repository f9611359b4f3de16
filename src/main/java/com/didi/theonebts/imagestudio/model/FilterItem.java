/*
 * Holds one filter choice as a name, an integer index and an ImageFilterTools.FilterType. The
 * constructor sets all three and setters can change them, with no checking, so a null name or type
 * passed in is kept as given.
 */
package com.didi.theonebts.imagestudio.model;

import com.didi.theonebts.imagestudio.filter.util.ImageFilterTools;

public class FilterItem {

    private String filterName = "";

    private int filterIndex = 0;

    private ImageFilterTools.FilterType filterType;

    public FilterItem(String filterName, int filterIndex, ImageFilterTools.FilterType filterType) {
        this.filterName = filterName;
        this.filterIndex = filterIndex;
        this.filterType = filterType;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public ImageFilterTools.FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(ImageFilterTools.FilterType filterType) {
        this.filterType = filterType;
    }
}
