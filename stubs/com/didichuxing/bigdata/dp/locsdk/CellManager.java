/*
 * Stand-in for the maker's location SDK cell reader (com.didichuxing.bigdata.dp.locsdk.CellManager).
 * No radio is read in this build: the phone sees no cell and has no device id.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class CellManager {

    public CellManager(Context context, Object listener) {
    }

    public void init() {
    }

    public boolean cgiNeedUpdate(boolean airPlaneModeOn) {
        return false;
    }

    public void requestCgiLocationUpdate() {
    }

    public void refresh() {
    }

    public void reset() {
    }

    public void refineCellT() {
    }

    public List<Cgi> getDetectedCgiList() {
        return Collections.emptyList();
    }

    public String getDeviceId() {
        return "";
    }

    public void destroy() {
    }
}
