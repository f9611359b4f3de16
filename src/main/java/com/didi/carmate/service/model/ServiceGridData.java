package com.didi.carmate.service.model;

import java.util.List;

/**
 * Wraps the grid entries of one service card with an enabled flag and a reported flag.
 */
public class ServiceGridData implements ServiceItem {

    private boolean enabled;
    private List<GridEntity> gridEntities;
    /**
     * Backs both isReported/setReported and isReportShow/setReportShow, so either pair reads and
     * writes the same flag.
     */
    private boolean reported;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<GridEntity> getGridEntities() {
        return gridEntities;
    }

    public void setGridEntities(List<GridEntity> gridEntities) {
        this.gridEntities = gridEntities;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    /**
     * Returns the same list as getGridEntities(), not a copy.
     */
    public List<GridEntity> getGridList() {
        return gridEntities;
    }

    public boolean isReportShow() {
        return reported;
    }

    public void setReportShow(boolean reportShow) {
        this.reported = reportShow;
    }
}
